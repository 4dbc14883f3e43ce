/*
 * Hot search words paired with a product list; both lists start empty.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class NewHotSearchBean {
	public ArrayList<NewHotSearchWord> hotsearchwordList = new ArrayList<NewHotSearchWord>();
	public ArrayList<Product> productList = new ArrayList<Product>();

}
