/*
 * Best-seller entry; the prices are text, while count and product code are ints.
 */
package alrinor.vjia.yek.bean;

public class HotSaleBean {

	public int count;
	public String imgurl;
	public String maketPrice;
	public String salePrice;
	public String name;
	public int productcode;
	
}
