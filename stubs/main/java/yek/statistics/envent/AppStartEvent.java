// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package yek.statistics.envent;

/** 应用启动事件 */
public class AppStartEvent {
	public short eventId;
	public int runNum;
	public String appVersion;

	public AppStartEvent(short eventId) {
		this.eventId = eventId;
	}

	public void setRunNum(int runNum) {
		this.runNum = runNum;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	@Override
	public String toString() {
		return "AppStartEvent " + eventId + " run " + runNum + " version " + appVersion;
	}
}
