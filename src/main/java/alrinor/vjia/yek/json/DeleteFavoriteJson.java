/*
 * Returns the top-level "msg" string; any exception, including a failed cast, is printed and null
 * is returned.
 */
package alrinor.vjia.yek.json;

public class DeleteFavoriteJson implements JsonParse {
	
	@Override
	public Object parse(Object obj) {
		String msg=null;
		try {
			CXJsonNode jsonObj=(CXJsonNode)obj;
			msg=jsonObj.GetValue("msg");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

}
