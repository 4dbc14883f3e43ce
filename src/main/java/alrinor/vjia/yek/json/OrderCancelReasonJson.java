/*
 * Builds a list of OrderCancelReasonBean from data.cancelreason, mapping reasonid to id and
 * reasonname to reason.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.OrderCancelReasonBean;

public class OrderCancelReasonJson implements JsonParse{

	@Override
	public Object parse(Object obj) {
		ArrayList<OrderCancelReasonBean> list = new ArrayList<OrderCancelReasonBean>();
		try{
			CXJsonNode dataNode = ((CXJsonNode) obj).GetSubNode("data");
			if(dataNode != null){
				CXJsonNode array = dataNode.getArray("cancelreason");
				if(array != null){
					int len = array.GetArrayLength();
					for (int i = 0; i < len; i++) {
						CXJsonNode temp = array.GetSubNode(i);
						OrderCancelReasonBean ocrb = new OrderCancelReasonBean();
						ocrb.id = temp.GetValue("reasonid");
						ocrb.reason = temp.GetValue("reasonname");
						list.add(ocrb);
					}
				}
			}
			// A missing data node or array gives an empty list; only an exception gives null, so
			// callers must handle both.
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
