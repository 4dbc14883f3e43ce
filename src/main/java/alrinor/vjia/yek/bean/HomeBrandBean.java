/*
 * Home brand tile: brand id, brand name and image URL.
 */
package alrinor.vjia.yek.bean;

/**首页中间品牌bean*/
public class HomeBrandBean{
	public String brandnid;
	public String brandname;
	public String imageurl;
}
