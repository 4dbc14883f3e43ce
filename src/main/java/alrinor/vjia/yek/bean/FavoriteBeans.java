/*
 * Favorites page: a numeric total, text paging fields, and a list that starts empty.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class FavoriteBeans {
	public int totalCount;
	public String pageindex;
	public String pagecount;
	
	public ArrayList<FavoriteBean> favoriteList=new ArrayList<FavoriteBean>();
}
