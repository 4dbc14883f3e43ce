/*
 * One page of a product listing: the styles on the page, filter lists for brands, price ranges,
 * colors, sizes and sexes, and paging counters. Some counters are Strings and others are ints, so
 * they are read differently. The filter lists start empty, but productList is private and stays
 * null until setProductList is called.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class Products {
	/**
	 * 包含商品信息的页面Bean
	 */
	/**
	 * 商品款式列表
	 */
	public ArrayList<StyleBean> styles = new ArrayList<StyleBean>();
	/**
	 * 品牌列表
	 */
	public ArrayList<BrandBean> brands = new ArrayList<BrandBean>();
	/**
	 * 价格区间列表
	 */
	public ArrayList<Sprice> sprices = new ArrayList<Sprice>();
	/**
	 * 商品颜色列表
	 */
	public ArrayList<ProductColor> productColors = new ArrayList<ProductColor>();
	/**
	 * 总商品数
	 */
	public String totalcount;
	/**
	 * 总页数
	 */
	public int totalpages;
	/**
	 * 当前页码
	 */
	public String pageindex;
	/**
	 * 请求总页数
	 */
	public String pagecount;
	/**
	 * 当前页
	 */
	public int currentpage;
	/**
	 * 尺寸列表
	 */
	public ArrayList<Size> size = new ArrayList<Size>();
	/**
	 * 性别列表
	 */
	public ArrayList<Sex> sex = new ArrayList<Sex>();
	/**
	 * 商品信息
	 */
	private ArrayList<Product> productList;

	/**
	 * Returns null if setProductList was never called.
	 */
	public ArrayList<Product> getProductList() {
		return productList;
	}

	/**
	 * Stores the given list itself in place of any earlier one.
	 */
	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}

	/**
	 * Nested lists are printed through their elements' own toString, so Product, StyleBean and the
	 * filter types all show up in full.
	 */
	@Override
	public String toString() {
		return "Products [brands=" + brands + ", currentpage=" + currentpage
				+ ", pagecount=" + pagecount + ", pageindex=" + pageindex
				+ ", productColors=" + productColors + ", productList="
				+ productList + ", sex=" + sex + ", size=" + size
				+ ", sprices=" + sprices + ", styles=" + styles
				+ ", totalcount=" + totalcount + ", totalpages=" + totalpages
				+ "]";
	}
}
