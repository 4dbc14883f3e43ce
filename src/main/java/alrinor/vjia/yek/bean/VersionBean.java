/*
 * Version check result whose fields are all Strings, while UpdateAppBean keeps its update method
 * as an int.
 */
package alrinor.vjia.yek.bean;

public class VersionBean {
	public String version;
	public String updateurl;
	public String updatemethod;
	public String updatemess;
}
