/*
 * A best-seller entry: name, price strings, product code and image URL.
 */
package alrinor.vjia.yek.bean;

public class SalesRankBean {
	/**
	 *畅销排行
	 */
	
	public String name;
	public String price;
	public String marketprice;
	public String productcode;
	public String imgurl;
}
