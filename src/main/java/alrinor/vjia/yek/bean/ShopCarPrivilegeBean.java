/*
 * A serializable privilege line in the cart. It holds product name, color, amount, size, code,
 * image, price, discount note and subtotal strings, plus gift-present markers.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class ShopCarPrivilegeBean implements Serializable{
	/**
	 * 购物车优惠信息bean
	 */
	private static final long serialVersionUID = 1L;
	public String productname;
	public String color;
	public String amount;
	public String size;
	public String productcode;
	public String imageurl;
	public String price;
	public String discountNote;
	public String discountedSubtotal;
	public String sku;
	public boolean ispresent;
	public String presentindex;
	public String promoteename;		
	public String promoteeid;
	public String presentid;


	/**
	 * Prints most fields; productcode and presentid are left out.
	 */
	@Override
	public String toString() {
		return "ShopCarPrivilegeBean [amount=" + amount + ", color=" + color + ", discountNote="
				+ discountNote + ", discountedSubtotal=" + discountedSubtotal 
				+ ", imageurl=" + imageurl + ", ispresent=" + ispresent
				+ ", presentindex=" + presentindex + ", price=" + price
				+ ", productname=" + productname + ", promoteeid="
				+ promoteeid + ", promoteename=" + promoteename + ", size="
				+ size + ", sku=" + sku + "]";
	}

}
