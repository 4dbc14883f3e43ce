/*
 * One hot search word with its URL.
 */
package alrinor.vjia.yek.bean;

public class NewHotSearchWord {
	public String word;
	public String url;
	
}
