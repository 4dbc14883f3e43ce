/*
 * Message page: text page index and count, and a message list that stays null until it is set.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class MessageBeans {
	public String pageindex;
	public String pagecount;
	private ArrayList<MessageBean> mesgList;
	public ArrayList<MessageBean> getMesgList() {
		return mesgList;
	}
	public void setMesgList(ArrayList<MessageBean> mesgList) {
		this.mesgList = mesgList;
	}
	
}
