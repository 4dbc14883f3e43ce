/*
 * Plain data for one category, filled field by field through public access.
 */
package alrinor.vjia.yek.bean;

/** 商品分类 */
public class Category {
	public String cateId;
	public String icon;
	public String name;
	/** 父分类id，"0"为一级分类 */
	public String parentId;
	/** 此分类的product数 */
	public int productscount;
}
