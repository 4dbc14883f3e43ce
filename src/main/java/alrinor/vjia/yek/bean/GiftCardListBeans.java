/*
 * Serializable page of gift cards: page count, current page and total as text, with a card list
 * that starts empty.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**礼品卡列表*/
public class GiftCardListBeans implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**总页数*/
	public String pagecount;
	/**当前页数*/
	public String current_page;
	/**总数*/
	public String totalcount;
	
	/**礼品卡列表*/
	public ArrayList<GiftCardListBean> giftCardList=new ArrayList<GiftCardListBean>();

}
