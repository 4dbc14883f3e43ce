package alrinor.vjia.yek.bean;

/**一级分类与二级分类父子关系*/
public class CategorySortBean {
	/**分类名*/
	public String cateName;
	/**分类id*/
	public String cateid;
	/**分类索引*/
	public int sortIndex;

}
