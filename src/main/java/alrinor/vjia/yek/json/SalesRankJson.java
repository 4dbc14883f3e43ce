/*
 * Reads data.product into a list of SalesRankBean with code, name, price, market price and image
 * URL. The list belongs to the instance, so repeated parse calls append to it. A missing data node
 * or product array returns the list as is, while any exception, including a param that is not a
 * CXJsonNode, returns null.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.tools.yLog;

public class SalesRankJson implements JsonParse {
	ArrayList<SalesRankBean> salesRandkList = new ArrayList<SalesRankBean>();
	@Override
	public Object parse(Object param) {
		try {
			CXJsonNode object = (CXJsonNode) param;
			CXJsonNode data = object.GetSubNode("data");
			if(data==null){
				return salesRandkList;
			}
			CXJsonNode product = data.getArray("product");
			if(product!=null){
				int num = product.GetArrayLength();
				for(int i=0;i<num;i++){
					CXJsonNode cxjs = product.GetSubNode(i);
					SalesRankBean salerank = new SalesRankBean();
					salerank.productcode = cxjs.GetValue("productcode");
					salerank.name = cxjs.GetValue("productname");
					salerank.price = cxjs.GetValue("price");
					salerank.marketprice = cxjs.GetValue("marketprice");
					salerank.imgurl = cxjs.GetValue("imgurl");
					salesRandkList.add(salerank);	
				}
				return salesRandkList;
			}
			return salesRandkList;

		} catch (Exception e) {
			yLog.e("JSON", "SalesRankJson " + e.getMessage());
		}

		// Reached only from the catch, since every path through the try returns the list.
		return null;
		

	}

}
