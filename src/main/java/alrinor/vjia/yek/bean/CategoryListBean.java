/*
 * One category with id, icon, name, parent id, product count and a child Category list that starts
 * empty.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class CategoryListBean {
	public ArrayList<Category> cateList = new ArrayList<Category>();
	/** 此分类的product数 */
	public int count;
	public String cateId;
	public String icon;
	public String name;
	public String parentId;

	@Override
	public String toString() {
		// cateList is left out of this text.
		return "CategoryListBean [cateId=" + cateId + ",  count=" + count
		+ ", icon=" + icon + ", name=" + name + ", parentId=" + parentId + "]";
	}

}
