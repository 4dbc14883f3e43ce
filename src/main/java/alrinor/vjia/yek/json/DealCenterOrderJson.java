/*
 * Reads data.splitorder into a list of SubmitOrderOkBean, taking max, min, money, name and orderid
 * as text from each element. A missing data or splitorder returns the list unchanged. A
 * JSONException keeps the beans added before it. The list is a field, so repeated calls on one
 * instance add to the same list.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import org.json.JSONException;

import alrinor.vjia.yek.bean.SubmitOrderOkBean;
import alrinor.vjia.yek.tools.yLog;

public class DealCenterOrderJson implements JsonParse {

	private ArrayList<SubmitOrderOkBean> orderOkList = new ArrayList<SubmitOrderOkBean>();
	
	public Object parse(Object mData) {
		CXJsonNode node = (CXJsonNode)mData;
		try {
			CXJsonNode data = node.GetSubNode("data");
			if(null == data ){
				return orderOkList;
			}else{
				data.GetValue("ordercount");
				data.GetValue("usecard");
				CXJsonNode splitorder = data.getArray("splitorder");
				if (null == splitorder){
					return orderOkList;
				}else{
					int num = splitorder.GetArrayLength();
					if(num>0){
						for(int i=0;i < num;i++){
							CXJsonNode cxjs = splitorder.GetSubNode(i);
							SubmitOrderOkBean sb = new SubmitOrderOkBean();
							sb.max = cxjs.GetValue("max");
							sb.min = cxjs.GetValue("min");
							sb.money = cxjs.GetValue("money");
							sb.name = cxjs.GetValue("name");
							sb.orderid = cxjs.GetValue("orderid");
							orderOkList.add(sb);
						}
					}
				}
			}
			
		} catch (JSONException e) {
			yLog.e("JSON", "DealCenterOrderJson "+e.getMessage());
		}

		return orderOkList;
		
		
	}

}
