/*
 * Hot search brand item with an id and nuname text.
 */
package alrinor.vjia.yek.bean;

/**
 * 热门搜索列表
 */
public class HotSearch{

	public String id;
	public String nuname;
	
}
