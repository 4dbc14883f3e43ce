/*
 * Parses a product-comment page into a fresh ProductComments: paging numbers from data, then one
 * ProductComment per entry of data.comment, holding color, date, from, size, title and the text of
 * its content node. A missing data node or comment array returns the partial result, and an
 * exception returns null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.ProductComment;
import alrinor.vjia.yek.bean.ProductComments;

//***********************************************************************************************************
//类名:ProductCommentJson
//类别:ProductCommentJson
//功能:关于产品评论的解析
//*********************************************************************************************************** 
public class ProductCommentJson implements JsonParse{

	ProductComments productComments;
	CXJsonNode data;
	
	@Override
	public Object parse(Object obj) {
		CXJsonNode node = (CXJsonNode)obj;
		try{
			productComments = new ProductComments();
			data = node.GetSubNode("data");
			if(data == null){
				return productComments;
			}
			productComments.pagecount = data.GetNumber("total_pages");
			productComments.pageindex = data.GetNumber("current_page");
			productComments.totalcount = data.GetNumber("total_count");
			CXJsonNode comment = data.getArray("comment");
			if(comment == null){
				return productComments;
			}
			int comLen = comment.GetArrayLength();
			for(int i = 0; i<comLen; i++){
				CXJsonNode temp = comment.GetSubNode(i);
				ProductComment p = new ProductComment();
				p.color = temp.GetValue("color");
				p.date = temp.GetValue("date");
				p.from = temp.GetValue("from");
				p.Size = temp.GetValue("size");
				p.title = temp.GetValue("title");
				// A comment with no content node stops the loop, so that comment and all later
				// ones are left out. For example, if the third of five comments lacks content,
				// only two are returned.
				CXJsonNode contentNode = temp.GetSubNode("content");
				if(contentNode == null)
					return productComments;
				p.text = contentNode.GetValue("text");
				productComments.getCommentList().add(p);
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return productComments;
	}

}
