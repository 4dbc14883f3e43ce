// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package yek.statistics.envent;

/** 用户点击事件：在 activityId 页上的操作 operateId */
public class UserActionEvent {
	public short activityId;
	public short operateId;
	public String extendParam;

	public UserActionEvent(short activityId) {
		this.activityId = activityId;
	}

	public void setOperateId(short operateId) {
		this.operateId = operateId;
	}

	public void setExtendParam(String extendParam) {
		this.extendParam = extendParam;
	}

	@Override
	public String toString() {
		return "UserActionEvent " + activityId + " op " + operateId + " [" + extendParam + "]";
	}
}
