/*
 * Wraps the top-level uid value in a new ActiveBean; any exception yields null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.ActiveBean;
import alrinor.vjia.yek.tools.yLog;

public class UserActiveJson implements JsonParse {

	@Override
	public Object parse(Object param) {

		try {
			CXJsonNode root = (CXJsonNode) param;
			ActiveBean bean = new ActiveBean();
		// Read from the root itself, not from a data child as the other parsers do.
		String uid = root.GetValue("uid");
		
		yLog.i("msg", "uid"+uid);
		
			bean.uid=uid;
			
			
		return bean;
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
