/*
 * Builds a new FavoriteBeans on each call from the "data" node, storing the paging fields and then
 * one FavoriteBean per entry of the "product" array. A missing "data" or "product" returns the
 * bean as filled so far, whereas any exception returns null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.FavoriteBean;
import alrinor.vjia.yek.bean.FavoriteBeans;

public class FavoriteProductJson implements JsonParse {
	
	@Override
	public Object parse(Object obj) {
		FavoriteBeans favoritebeans=new FavoriteBeans();
		try {
			CXJsonNode node=(CXJsonNode)obj;
			CXJsonNode objdata=node.GetSubNode("data");
			if(null==objdata)
			{
				return favoritebeans;
			}
			favoritebeans.pagecount=objdata.GetValue("total_pages");
			favoritebeans.pageindex=objdata.GetValue("current_page");
			// Total count is read as a number, but page count and page index are read as values.
			favoritebeans.totalCount=objdata.GetNumber("total_count");
			CXJsonNode objarray=objdata.getArray("product");
			if(null==objarray)
			{
				return favoritebeans;
			}
			int length=objarray.GetArrayLength();
			for(int i=0;i<length;i++)
			{
				CXJsonNode objdatafavorite=objarray.GetSubNode(i);
				FavoriteBean favorite=new FavoriteBean();
				favorite.colorcount=objdatafavorite.GetValue("colorcount");
				// The date field is filled from the "onlinetime" key.
				favorite.date=objdatafavorite.GetValue("onlinetime");
				favorite.imgurl=objdatafavorite.GetValue("imgurl");
				favorite.marketprice=objdatafavorite.GetValue("marketprice");
				favorite.name=objdatafavorite.GetValue("name");
				favorite.price=objdatafavorite.GetValue("price");
				favorite.productcode=objdatafavorite.GetValue("productcode");
				favoritebeans.favoriteList.add(favorite);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			// Unlike the early returns above, a failure discards the partly built result, so
			// callers must handle null.
			return null;
		}
		return favoritebeans;
	}

}
