/*
 * One page of comments with page count, index and total; commentList starts empty and its getter
 * gives the live list for filling.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/** 商品评论列表（分页） */
public class ProductComments {
	public int pagecount;
	public int pageindex;
	public int totalcount;
	private ArrayList<ProductComment> commentList = new ArrayList<ProductComment>();

	public ArrayList<ProductComment> getCommentList() {
		return commentList;
	}
}
