/*
 * App update notice: version, info text, update URL, message and an int update method.
 */
package alrinor.vjia.yek.bean;

public class UpdateAppBean {

	public String version;
	public String versionInfo;
	public String updateUrl;
	public String updateMess;

	/**
	 * 0：提示更新 1：强制更新
	 */
	public int updateMethod;
}
