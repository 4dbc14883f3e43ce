/*
 * Fills an UpdateAppBean with update URL, version, message and update method from data. A missing
 * data node gives the bean with defaults only, and any exception gives null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.UpdateAppBean;

public class UpdateAppJson implements JsonParse{
	UpdateAppBean uab = new UpdateAppBean();
	@Override
	public Object parse(Object param) {
		try {
			CXJsonNode root = (CXJsonNode) param;
			
			CXJsonNode data = root.GetSubNode("data");
			if (data == null) {
				return uab;
			} else {
				// A fixed value set on every read with data, not taken from the response.
				uab.versionInfo = "88";
				uab.updateUrl = data.GetValue("updateurl");
				uab.version = data.GetValue("version");
				uab.updateMess = data.GetValue("updatemess");
				uab.updateMethod = data.GetNumber("updatemethod");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return uab;
	}
	
	
	
}
