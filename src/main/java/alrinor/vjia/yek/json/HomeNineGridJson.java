/*
 * Turns the "product" array under "data" into SalesRankBean entries for the home grid. A missing
 * "data" or "product", or a JSONException, returns the list with whatever was added so far, never
 * null.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import org.json.JSONException;

import alrinor.vjia.yek.bean.SalesRankBean;
import alrinor.vjia.yek.tools.yLog;

/**
 * 首页九宫格数据解析
 */
public class HomeNineGridJson implements JsonParse{

	/**
	 * Held in a field, so repeated parse calls on one instance keep appending products to the same
	 * list.
	 */
	ArrayList<SalesRankBean> salesRanksList=new ArrayList<SalesRankBean>();
	
	@Override
	public Object parse(Object obj) {
		CXJsonNode json =(CXJsonNode)obj;
		try {
			CXJsonNode data=json.GetSubNode("data");
			if(data==null)
			{
				return salesRanksList;
			}
			CXJsonNode product=data.getArray("product");
			if (product==null) {
				return salesRanksList;
			}
			int num=product.GetArrayLength();
			if(num>0){
				for (int i = 0; i < num; i++) {
					CXJsonNode cxjs=product.GetSubNode(i);
					SalesRankBean srb=new SalesRankBean();
					srb.productcode=cxjs.GetValue("productcode");
					// The display name is read from "productname", not "name".
					srb.name=cxjs.GetValue("productname");
					srb.price=cxjs.GetValue("price");
					srb.marketprice=cxjs.GetValue("marketprice");
					srb.imgurl=cxjs.GetValue("imgurl");
					salesRanksList.add(srb);
				}
			}
			
		} catch (JSONException e) {
			yLog.e("JSON", "HomeNineGridJson "+e.getMessage());
		}
		return salesRanksList;
	}

}
