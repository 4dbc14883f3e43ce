/*
 * Reads "state" and "msg" from the response node into one AddFavoriteBean. The bean is a field, so
 * every call on an instance returns the same object, with whatever fields were set before any
 * exception.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.AddFavoriteBean;

public class AddFavoriteJson implements JsonParse {

	private AddFavoriteBean addBean = new AddFavoriteBean();
	
	public Object parse(Object mData) {
		try{
			CXJsonNode cxjs = (CXJsonNode) mData;
			addBean.state = cxjs.GetBool("state");
			addBean.msg = cxjs.GetValue("msg");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return addBean;
	} 

}
