/*
 * Returns null for any input.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.AddressEditBean;

public class AddressUpdateJson implements JsonParse {

	private AddressEditBean addresseditbean;
	
	
	public Object parse(Object mData) {
		return null;
	}

}
