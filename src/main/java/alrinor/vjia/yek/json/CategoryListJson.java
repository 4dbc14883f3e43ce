/*
 * Fills one Categorys object from two arrays under "data". The "cate" array gives the second-level
 * Category entries, and "catesort" gives the sort entries with their index taken from "number". A
 * missing data, cate or catesort returns categorys holding what was read so far, so a missing
 * catesort still yields the categories. Any exception returns null instead. data and categorys are
 * fields kept across calls.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.Category;
import alrinor.vjia.yek.bean.CategorySortBean;
import alrinor.vjia.yek.bean.Categorys;

public class CategoryListJson implements JsonParse {
	
	CXJsonNode data;
	Categorys categorys = new Categorys();
	
	public Object parse(Object mData) {
		CXJsonNode cxjs = (CXJsonNode)mData;
		try {
			data = cxjs.GetSubNode("data");
			if(data == null){
				return categorys;
			}
			//第一部分，二级分类
			CXJsonNode cate = data.getArray("cate");
			if(cate == null){
				return categorys;
			}
			int length = cate.GetArrayLength();
			for(int i=0; i<length; i++){
				CXJsonNode temp = cate.GetSubNode(i);
				Category c = new Category();
				c.cateId = temp.GetValue("cateid");
				c.icon = temp.GetValue("icon");
				c.name = temp.GetValue("categoryname");
				c.parentId = temp.GetValue("parentid");
				c.productscount = temp.GetNumber("productscount");
				categorys.twoCateList.add(c);
			}
			//第二部分 按照品类的排序
			CXJsonNode sort = data.getArray("catesort");
			if(sort == null){
				return categorys;
			}
			int sortLen = sort.GetArrayLength();
			for(int i=0; i<sortLen; i++){
				CXJsonNode temp = sort.GetSubNode(i);
				CategorySortBean c = new CategorySortBean();
				c.cateid = temp.GetValue("cateid");
				c.cateName = temp.GetValue("categoryname");
				c.sortIndex = temp.GetNumber("number");
				categorys.sortArray.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return categorys;
	}
}
