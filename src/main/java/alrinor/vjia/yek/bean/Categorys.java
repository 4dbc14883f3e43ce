/*
 * A titled group of second-level categories and their parent-child sort records; both lists start
 * empty.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class Categorys {
	public String title;
	/**二级分类属性*/
	public ArrayList<Category> twoCateList=new ArrayList<Category>();
	/**一级和二级的相关关系*/
	public ArrayList<CategorySortBean> sortArray=new ArrayList<CategorySortBean>();
	

}
