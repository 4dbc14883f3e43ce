/*
 * A news item holding title, content and date as text.
 */
package alrinor.vjia.yek.bean;

public class NewsBean {
	
	public String title, content, date;
	
}
