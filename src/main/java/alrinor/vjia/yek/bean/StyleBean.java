/*
 * A style on a listing page, held in Products.styles: its id, int scores, a default Product and
 * its color swatches. Both defaultProduct and styleColors start non-null.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class StyleBean {
	/**
	 * 颜色对应商品Bean
	 */
	/**
	 * 款式ID 
	 */
	public String styleId;
	/**
	 * 外观分
	 */
	public int appearance;
	/**
	 * 舒适分
	 */
	public int comfort;
	/**
	 * 综合分
	 */
	public int colligationscore;
	/**
	 * 商品对象 
	 */
	public Product defaultProduct = new Product();
	/**
	 * 商品颜色对象列表
	 */
	public ArrayList<ProductStyleColorBean> styleColors = new ArrayList<ProductStyleColorBean>();
	

	public ArrayList<ProductStyleColorBean> getStyleColors() {
		return styleColors;
	}

	/**
	 * Replaces the list as a whole; a null argument would leave styleColors null.
	 */
	public void setStyleColors(ArrayList<ProductStyleColorBean> styleColors) {
		this.styleColors = styleColors;
	}

	/**
	 * Nests the default product's and the swatches' own toString output.
	 */
	@Override
	public String toString() {
		return "StyleBean [appearance=" + appearance + ", colligationscore="
				+ colligationscore + ", comfort=" + comfort
				+ ", defaultProduct=" + defaultProduct + ", styleColors="
				+ styleColors + ", styleId=" + styleId + "]";
	}

}
