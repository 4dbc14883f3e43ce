/*
 * A single cart line: name, code, color, size and count, price and subtotal strings, an image URL
 * and a local image path, discount text, and gift-present markers. Every field is public and also
 * has a getter and setter. Only ispresent is a boolean; isPromotion, isOne, isTwo and willpresent
 * are Strings, so they are compared by content. presentid and promoteeid are declared after their
 * accessors at the end of the class.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class ShopCarItemBean  implements Serializable{
	/**
	 * 购物车组合商品信息bean
	 */
	private static final long serialVersionUID = 1L;
	/**商品名称*/
	public String name;
	/**商品工厂编号*/
	public String productCode;
	/**商品颜色*/
	public String color;
	/**商品数量*/
	public String count;
	/**商品价格*/
	public String price;
	/**商品优惠消息*/
	public String privilegeInfo;
	/**商品SKU*/
	public String sku;
	/**商品图片地址*/
	public String imageURL;
	/**本地另存商品图片*/
	public String localImage;
	/**商品尺码*/
	public String size;
	/**折后价钱*/
	public String discountedSubtotal;
	
	/**优惠信息*/
	public String discountNote;
	
	/**
	 * A String rather than a boolean, so tests on it compare text.
	 */
	public String isPromotion;
	
	/** 便于标注索引*/
	public String presentindex;
	
	
	public String isOne;
	
	public String isTwo;
	
	/**
	 * The only boolean field; its getter is isIspresent.
	 */
	public boolean ispresent; //是否是赠品
	
	public String promoteename;
	/**
	 * Held as a String here, while SalePromotionBean keeps willpresent as an int.
	 */
	public String willpresent;
	
	/**
	 * The getter and setter of each field read and write the public field directly.
	 */
	public String getWillpresent() {
		return willpresent;
	}

	public void setWillpresent(String willpresent) {
		this.willpresent = willpresent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrivilegeInfo() {
		return privilegeInfo;
	}

	public void setPrivilegeInfo(String privilegeInfo) {
		this.privilegeInfo = privilegeInfo;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getLocalImage() {
		return localImage;
	}

	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDiscountedSubtotal() {
		return discountedSubtotal;
	}

	public void setDiscountedSubtotal(String discountedSubtotal) {
		this.discountedSubtotal = discountedSubtotal;
	}

	public String getDiscountNote() {
		return discountNote;
	}

	public void setDiscountNote(String discountNote) {
		this.discountNote = discountNote;
	}
	
	public String getIsPromotion() {
		return isPromotion;
	}

	public void setIsPromotion(String isPromotion) {
		this.isPromotion = isPromotion;
	}

	public String getPresentindex() {
		return presentindex;
	}

	public void setPresentindex(String presentindex) {
		this.presentindex = presentindex;
	}

	public String getIsOne() {
		return isOne;
	}

	public void setIsOne(String isOne) {
		this.isOne = isOne;
	}

	public String getIsTwo() {
		return isTwo;
	}

	public void setIsTwo(String isTwo) {
		this.isTwo = isTwo;
	}

	/**
	 * Bean-style boolean getter formed from the field name ispresent.
	 */
	public boolean isIspresent() {
		return ispresent;
	}

	public void setIspresent(boolean ispresent) {
		this.ispresent = ispresent;
	}

	public String getPromoteename() {
		return promoteename;
	}

	public void setPromoteename(String promoteename) {
		this.promoteename = promoteename;
	}

	/**
	 * Reads a field declared lower in the class; a field's position in the class body does not
	 * limit its use in methods.
	 */
	public String getPresentid() {
		return presentid;
	}

	public void setPresentid(String presentid) {
		this.presentid = presentid;
	}

	public String getPromoteeid() {
		return promoteeid;
	}

	public void setPromoteeid(String promoteeid) {
		this.promoteeid = promoteeid;
	}

	/**
	 * Declared after the accessors that use it; field order has no effect on them.
	 */
	public String presentid;
	
	public String promoteeid;
	
	
	
}
