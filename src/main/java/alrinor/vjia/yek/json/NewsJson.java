/*
 * Reads the root array "new" into a fresh NewsBeans, one NewsBean per entry. A missing array gives
 * an empty result, while an exception gives null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.NewsBean;
import alrinor.vjia.yek.bean.NewsBeans;

/**
 * 产品资讯demo
 * @ClassName: NewsJson 
 */
public class NewsJson implements JsonParse
{
	NewsBeans newsBeans;
	CXJsonNode data;

	@Override
	public Object parse(Object obj) 
	{
		newsBeans = new NewsBeans();
		CXJsonNode node = (CXJsonNode)obj;
		try{
			// The array is taken from the root node, not from a data sub-node as the other parsers
			// do.
			data = node.getArray("new");
			if (data == null) {
				return newsBeans;
			}
			int len = data.GetArrayLength();
			for (int i = 0; i < len; i++) {
				CXJsonNode temp = data.GetSubNode(i);
				NewsBean nb = new NewsBean();
				nb.content = temp.GetValue("content");
				nb.title = temp.GetValue("title");
				nb.date = temp.GetValue("date");
				newsBeans.newsBeans.add(nb);
			}
			return newsBeans;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
