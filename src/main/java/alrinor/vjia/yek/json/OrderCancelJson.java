/*
 * Returns the root "msg" string of a cancel response, or null if reading it throws.
 */
package alrinor.vjia.yek.json;

public class OrderCancelJson implements JsonParse{

	@Override
	public Object parse(Object obj) {
		String msg = null;
		try{
			CXJsonNode node = (CXJsonNode) obj;
			msg = node.GetValue("msg");
		}catch(Exception e){
			e.printStackTrace();
		}
		return msg;//返回msg
	}

}
