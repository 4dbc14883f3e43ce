/*
 * Topic entry with method, type and news text, wrapping one HomeItem that stays null until it is
 * set.
 */
package alrinor.vjia.yek.bean;

/**专题*/
public class HomeTopic {

    public String method;
	private HomeItem homeItem;

	public String type;
	public String news;
	
	public HomeItem getHomeItem() {
		return homeItem;
	}

	public void setHomeItem(HomeItem homeItem) {
		this.homeItem = homeItem;
	}
	
	
}
