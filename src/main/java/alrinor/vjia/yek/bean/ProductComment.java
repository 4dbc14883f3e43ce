package alrinor.vjia.yek.bean;

/**
 * One user review. Every field is a string as received, including the date.
 */
public class ProductComment {
	
	/**
	 * 商品点评
	 */
	/**
	 * 购买颜色
	 */
	public String color;
	/**
	 * 购买日期
	 */
	public String date;
	/**
	 * from
	 */
	public String from;
	/**
	 * 点评正文
	 */
	public String text;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 购买尺码
	 */
	public String Size;
		
}
