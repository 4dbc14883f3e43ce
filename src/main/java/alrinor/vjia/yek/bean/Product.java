/*
 * A serializable product record holding brand, price strings, sale flags, an image URL and a list
 * of color styles. Prices, counts and the date are Strings, so callers must parse them before
 * doing arithmetic. Every field is public, and accessors exist for only some of them; reading the
 * field or calling its getter gives the same value.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable{
	/**
	 * 商品信息
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 品牌名
	 */
	public String brandName;
	/**
	 * 品牌ID
	 */
	public int brandid;
	/**
	 * 颜色数量
	 */
	public String colorcount;
	/**
	 * 收藏时间
	 */
	public String date;
	/**
	 * 商品图片
	 */
	public String imgurl;
	/**
	 * 是否特价
	 */
	public boolean isBargain;
	/**
	 * 是否是新品
	 */
	public boolean isnew;
	/**
	 * 是否可以用积分
	 */
	public boolean ispoint;
	/**
	 * 是否是特惠
	 */
	public boolean istehui;
	/**
	 * 市场价格
	 */
	public String marketprice;
	/**
	 * 商品名
	 */
	public String name;
	/**
	 * 老价格
	 */
	public String oldprice;
	/**
	 * 价格
	 */
	public String price;
	/**
	 * 商品代码
	 */
	public String productcode;
	/**
	 * 售价
	 */
	public String saleprice;

	/**
	 * 尺码数量
	 */
	public String stylecount;
	/**
	 * 单位
	 */
	public String unit;
	/**
	 * Has no getter or setter and is not printed by toString, so it can only be read or set
	 * directly.
	 */
	public boolean isoptional;
	/**
	 * Starts empty rather than null, so entries can be appended at once. Each entry is one color
	 * style, and Product4Sale.reset indexes it by colorIndex.
	 */
	public ArrayList<ProductstylesBean> productstyles = new ArrayList<ProductstylesBean>();

	/**
	 * Boolean getters put is in front of the field name, which gives names such as isIsnew and
	 * isIspoint.
	 */
	public boolean isIsnew() {
		return isnew;
	}

	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean isIstehui() {
		return istehui;
	}

	public void setIstehui(boolean istehui) {
		this.istehui = istehui;
	}

	public boolean isIspoint() {
		return ispoint;
	}

	public void setIspoint(boolean ispoint) {
		this.ispoint = ispoint;
	}

	/**
	 * The method and the field share the name isBargain; Java keeps method and field names apart,
	 * so both can be used.
	 */
	public boolean isBargain() {
		return isBargain;
	}

	public void setIsBargain(boolean isBargain) {
		this.isBargain = isBargain;
	}

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public String getStylecount() {
		return stylecount;
	}

	public void setStylecount(String stylecount) {
		this.stylecount = stylecount;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	/**
	 * Prints the brand name, color count, date, image, the four flags, the price strings, code,
	 * name and style count; brandid, oldprice, unit, isoptional and productstyles do not appear.
	 */
	@Override
	public String toString() {
		return "Product [brandName=" + brandName + ", colorcount="
				+ colorcount + ", date=" + date + ", imgurl=" + imgurl
				+ ", isBargain=" + isBargain + ", isnew=" + isnew
				+ ", ispoint=" + ispoint + ", istehui=" + istehui
				+ ", marketprice=" + marketprice + ", name=" + name
				+ ", price=" + price + ", productcode=" + productcode
				+ ", saleprice=" + saleprice + ", stylecount=" + stylecount
				+ "]";
	}
}
