/*
 * Reads addressid, status and title from the "data" object of a response into one AddressEditBean.
 * A missing or null "data", or a JSONException, returns the bean with only the fields set so far.
 * The bean is a field, so each call on an instance returns the same object.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.AddressEditBean;
import alrinor.vjia.yek.tools.yLog;

public class AddressEditJson implements JsonParse {

	private AddressEditBean addresseditbean = new AddressEditBean();
	
	public Object parse(Object mData) {
		CXJsonNode node = (CXJsonNode)mData;
		try {
			CXJsonNode data = node.GetSubNode("data");
			if (null == data){
				return addresseditbean;
			}else{
				addresseditbean.addressid = data.GetValue("addressid");
				// A missing or null status gives 0.
				addresseditbean.status = data.GetNumber("status");
				addresseditbean.title = data.GetValue("title");
			}
		} catch (JSONException e) {
			yLog.e("JSON", "AddressEditJson "+e.getMessage());
		}
		
		return addresseditbean;
	}

}
