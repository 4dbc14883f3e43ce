/*
 * Hot brand entry: brand id, brand name and image URL.
 */
package alrinor.vjia.yek.bean;

public class HotBrandBean {

	public String brandid;
	public String brandname;
	public String imageurl;
	
}
