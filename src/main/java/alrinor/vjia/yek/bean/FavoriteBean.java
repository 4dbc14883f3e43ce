/*
 * One favorite item; the prices, date and color count are all kept as text.
 */
package alrinor.vjia.yek.bean;

public class FavoriteBean {
	/**图片*/
	public String imgurl;
	public String date;
	public String marketprice;
	/**正常价格*/
	public String price;
	public String colorcount;
	public String name;
	public String productcode;
	
}
