/*
 * Returns the top-level "msg" string, or null after printing any exception.
 */
package alrinor.vjia.yek.json;

public class FeedbackJson implements JsonParse {
	
	@Override
	public Object parse(Object obj) {
		String msg=null;
		try {
			CXJsonNode root=(CXJsonNode)obj;
			msg=root.GetValue("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

}
