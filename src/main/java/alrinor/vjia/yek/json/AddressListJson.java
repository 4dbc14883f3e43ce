/*
 * Builds a list of AddressPojo from data.address, one entry per array element, copying nine text
 * fields and a numeric status. A missing data or address node returns the list unchanged. A
 * JSONException partway through keeps the entries added before it.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import org.json.JSONException;

import alrinor.vjia.yek.bean.AddressPojo;
import alrinor.vjia.yek.tools.yLog;

public class AddressListJson implements JsonParse {

	/**
	 * Held as a field, so a second parse call on the same instance appends to this list and
	 * returns it again.
	 */
	private ArrayList<AddressPojo> addresspojo = new ArrayList<AddressPojo>();
	
	public Object parse(Object mData) {
		CXJsonNode node = (CXJsonNode)mData;
		try {
			CXJsonNode data = node.GetSubNode("data");
			if(null == data){
				return addresspojo;
			}
			CXJsonNode address = data.getArray("address");
			if(null == address){
				return addresspojo;
			}
			int num = address.GetArrayLength();
			for(int i=0;i<num;i++){
				// getJSONObject throws JSONException for an element that is not an object, which
				// ends the loop through the catch below.
				CXJsonNode cxjs = address.GetSubNode(i);
				AddressPojo pojo = new AddressPojo();
				pojo.addressid = cxjs.GetValue("addressid");
				pojo.fullname = cxjs.GetValue("fullname");
				pojo.province = cxjs.GetValue("province");
				pojo.city = cxjs.GetValue("city");
				pojo.area = cxjs.GetValue("area");
				pojo.addressdetail = cxjs.GetValue("addressdetail");
				pojo.post = cxjs.GetValue("post");
				pojo.phone = cxjs.GetValue("phone");
				pojo.mobile = cxjs.GetValue("mobile");
				pojo.status = cxjs.GetNumber("status");
				addresspojo.add(pojo);
			}
			
		} catch (JSONException e) {
			yLog.e("JSON", "AddressListJson "+e.getMessage());
		}
		
		return addresspojo;
	}

}
