package alrinor.vjia.yek.bean;

/**
 * A promotion shown on the detail page; url is the link it opens.
 */
public class PromotionBean {
	/**
	 * 促销Bean
	 */
	/**促销ID*/
	public String id;
	/**促销文字说明*/
	public String message;
	/**促销地址*/
	public String url;
}
