/*
 * Serializable gift card entry with id, password, two used flags, money, note and validity fields,
 * all kept as text.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

/**礼品卡列表*/
public class GiftCardListBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String cardid;
	public String cardpassword;
	public String isused;
	public String isusednew;
	public String money;
	public String endtime;
	public String note;
	public String starttime;
	public String validinfodesc;
	
}
