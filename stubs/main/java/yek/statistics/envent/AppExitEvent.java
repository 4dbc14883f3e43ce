// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package yek.statistics.envent;

/** 应用退出事件 */
public class AppExitEvent {
	/** 正常退出 */
	public static final byte App_ExitNormal = 0;

	public short eventId;
	public byte state;

	public AppExitEvent(short eventId) {
		this.eventId = eventId;
	}

	public void setState(byte state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "AppExitEvent " + eventId + " state " + state;
	}
}
