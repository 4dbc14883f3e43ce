/*
 * One color style of a product, with its sizes as key/value pairs. Product4Sale.reset reads
 * productsizes to pick a lone size on its own.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class ProductstylesBean { 
	public ArrayList<KVBean> productsizes = new ArrayList<KVBean>();
	public String color;
	public int styleid;
	public String image;
	public String listimages;
	public String productcode;
	public int salesflag;
	/**
	 * 颜色图片地址
	 */
	public String colorurl;
}
