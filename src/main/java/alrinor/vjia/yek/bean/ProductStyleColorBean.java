/*
 * One color swatch of a style, held in StyleBean.styleColors, with its image URL and the product
 * id for that color.
 */
package alrinor.vjia.yek.bean;

public class ProductStyleColorBean { 
	/**
	 * 颜色
	 */
	public String color;
	/**
	 * 图片Url
	 */
	public String imgUrl;
	/**
	 * 有货的颜色的商品
	 */
	public String productId; 
	
	@Override
	public String toString() {
		return "ProductStyleColorBean [color=" + color + ", imgUrl=" + imgUrl
				+ ", productId=" + productId + "]";
	}
}
