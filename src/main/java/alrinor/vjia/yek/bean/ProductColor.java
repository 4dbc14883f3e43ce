/*
 * A color filter option held in Products.productColors, with its label, a code string and the
 * count of matching products.
 */
package alrinor.vjia.yek.bean;

public class ProductColor {
	/**
	 * 颜色
	 */
	public String color;
	/**
	 * 产品代码
	 */
	public String stylecolor;
	/**
	 * 商品总数
	 */
	public int totalproducts;

	@Override
	public String toString() {
		return "ProductColor [color=" + color + ", stylecolr=" + stylecolor
				+ ", totalproducts=" + totalproducts + "]";
	}
}
