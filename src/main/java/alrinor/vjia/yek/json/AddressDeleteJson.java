/*
 * Ignores its input and returns null on every call.
 */
package alrinor.vjia.yek.json;

public class AddressDeleteJson implements JsonParse {

	public Object parse(Object mData) {
		return null;
	}

}
