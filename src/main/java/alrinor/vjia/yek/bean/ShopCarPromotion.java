/*
 * A serializable gift promotion held in ShopCarBean.shopcarpromotion; unlike SalePromotionBean it
 * has no state or product list, and willpresent is a String.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class ShopCarPromotion implements Serializable{
	/**
	 * 购物车的赠品活动信息
	 */
	
	private static final long serialVersionUID = 1L;
	public String promoteename;
	public String promoteeid;
	public String presentid;
	public String willpresent;
	public int index;
	public String selectsku;
	public int givenpointsubtotal;
	public String selectid;

}
