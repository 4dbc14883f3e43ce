/*
 * Page of customer questions: page index and count as text, and an FAQ list that stays null until
 * it is set.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/**顾客问题*/
public class FAQbeans {
	public String pageindex;
	public String pagecount;
	
	private ArrayList<FAQbean> faqList;

	public ArrayList<FAQbean> getFaqList() {
		return faqList;
	}

	public void setFaqList(ArrayList<FAQbean> faqList) {
		this.faqList = faqList;
	}
	
	
}
