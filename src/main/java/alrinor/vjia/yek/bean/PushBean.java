package alrinor.vjia.yek.bean;

/**
 * One push message, identified by msgid.
 */
public class PushBean {
	/**
	 * 推送消息
	 */
	/**
	 * 消息ID
	 */
	public String msgid;
	/**
	 * 消息内容
	 */
	public String message;
}
