/*
 * Copies the optional "note", "result" and "monoey" keys from "data" into a field-held GiftBean.
 * Each key is read only when present. A JSONException is logged, and the same bean is still
 * returned.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.GiftBean;
import alrinor.vjia.yek.tools.yLog;

public class GifCardCheckJson implements JsonParse {
	
	private GiftBean giftbean=new GiftBean();
	@Override
	public Object parse(Object obj) {
		CXJsonNode node=(CXJsonNode)obj;
		try {
			CXJsonNode objdata=node.GetSubNode("data");
			if(null==objdata)
			{
				return giftbean;
			}
			if(objdata.has("note"))
			{
				giftbean.note=objdata.GetValue("note");
			}
			if(objdata.has("result"))
			{
				giftbean.result=objdata.GetValue("result");
			}
			if(objdata.has("monoey"))
			{
				giftbean.monoey=objdata.GetValue("monoey");
			}
		} catch (JSONException e) {
			yLog.e("JSON", "GifCardCheckJson "+e.getMessage());
		}
		return giftbean;
	}

}
