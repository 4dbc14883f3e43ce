/*
 * Reads addressid, status and title from data into the instance's UpdataCenterAddressBean. The
 * bean is returned in every case, unchanged if data is missing and partly set after a
 * JSONException.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.UpdataCenterAddressBean;
import alrinor.vjia.yek.tools.yLog;

public class UpdateCenterAddressJson implements JsonParse{

	private UpdataCenterAddressBean ucab = new UpdataCenterAddressBean();

	@Override
	public Object parse(Object param) {
		CXJsonNode node = (CXJsonNode) param;
		try {
			CXJsonNode data = node.GetSubNode("data");
			if(data==null){
				return ucab;
			}
			ucab.addressid = data.GetNumber("addressid");
			ucab.status = data.GetNumber("status");
			ucab.title = data.GetValue("title");
		}  catch (JSONException e) {
			// The log message names AddressListJson rather than this class.
			yLog.e("JSON", "AddressListJson " + e.getMessage());
		}
		return ucab;
	}
	

}
