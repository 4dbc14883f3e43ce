/*
 * A user record: id, name, points, session id, VIP level in classs and signature, all Strings.
 */
package alrinor.vjia.yek.bean;

public class User {
	/**
	 * 用户信息
	 */
	/**
	 * 用户id
	 */
	public String userid;
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 积分
	 */
	public String point;
	/**
	 * 会话id
	 */
	public String sessionid;
	/**
	 * 用户VIP等级
	 */
	public String classs;
	/**
	 * 用户签名
	 */
	public String usersign;

	/**
	 * Prints all six fields.
	 */
	@Override
	public String toString() {
		return "User [classs=" + classs + ", point=" + point + ", sessionid="
				+ sessionid + ", userid=" + userid + ", username=" + username
				+ ", usersign=" + usersign + "]";
	}
}
