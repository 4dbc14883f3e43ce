/*
 * A message with a title and content text.
 */
package alrinor.vjia.yek.bean;

public class MessageBean {
	/**标题*/
	public String title;
	/**内容*/
	public String content;
}
