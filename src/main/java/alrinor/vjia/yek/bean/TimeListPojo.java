/*
 * An id paired with a time description string, reachable both as public fields and through getters
 * and setters.
 */
package alrinor.vjia.yek.bean;

public class TimeListPojo {
	public String id;
	public String timedes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimedes() {
		return timedes;
	}

	public void setTimedes(String timedes) {
		this.timedes = timedes;
	}
}
