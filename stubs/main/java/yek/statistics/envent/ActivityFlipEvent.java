// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package yek.statistics.envent;

/** 页面跳转事件：从 previousId 页到 activityId 页 */
public class ActivityFlipEvent {
	public short previousId;
	public short activityId;
	public String extendParam;

	public ActivityFlipEvent(short previousId) {
		this.previousId = previousId;
	}

	public void setActivityId(short activityId) {
		this.activityId = activityId;
	}

	public void setExtendParam(String extendParam) {
		this.extendParam = extendParam;
	}

	@Override
	public String toString() {
		return "ActivityFlipEvent " + previousId + " -> " + activityId + " [" + extendParam + "]";
	}
}
