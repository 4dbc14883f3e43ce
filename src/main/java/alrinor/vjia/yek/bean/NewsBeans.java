/*
 * Wraps a news list that starts empty.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class NewsBeans {
	
	public ArrayList<NewsBean> newsBeans = new ArrayList<NewsBean>();
	
}
