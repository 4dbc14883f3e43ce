/*
 * Fills a field-held GiftCardListBeans from "data", storing the paging values and one
 * GiftCardListBean per "giftcard" entry. Optional keys are checked with has, so an absent key
 * leaves that bean field at its default. A JSONException is logged and null is returned. Because
 * the list bean is a field, the entries added before a failure stay in it, and any later call
 * appends to them.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.GiftCardListBean;
import alrinor.vjia.yek.bean.GiftCardListBeans;
import alrinor.vjia.yek.tools.yLog;

public class GerusergiftcardJson implements JsonParse {
	
	/**
	 * Shared by every call on this instance; each call appends to its giftCardList.
	 */
	private GiftCardListBeans giftcartlistbean=new GiftCardListBeans();
	private int length;
	@Override
	public Object parse(Object obj) {
		CXJsonNode node=(CXJsonNode)obj;
		
		try {
			CXJsonNode objdata=node.GetSubNode("data");
			if(null==objdata)
			{
				return giftcartlistbean;
			}
			giftcartlistbean.pagecount=objdata.GetValue("total_pages");
			giftcartlistbean.totalcount=objdata.GetValue("total_count");
			giftcartlistbean.current_page=objdata.GetValue("current_page");
			CXJsonNode objarraydata=objdata.getArray("giftcard");
			if(null==objarraydata)
			{
				return giftcartlistbean;
			}
			// Stored in a field, so it keeps the last array length after parse returns.
			length=objarraydata.GetArrayLength();
			if(null!=objarraydata&&length >0)
			{
				for (int i = 0; i < length; i++) {
					CXJsonNode objnodearray=objarraydata.GetSubNode(i);
					//礼品劵信息
					GiftCardListBean giftcartbean=new GiftCardListBean();
					giftcartbean.cardid=objnodearray.GetValue("cardid");
					giftcartbean.cardpassword=objnodearray.GetValue("cardpassword");
					// isused, isusednew and validinfodesc are read only when present. The other
					// card fields are read unconditionally.
					if(objnodearray.has("isused"))
					{
						giftcartbean.isused=objnodearray.GetValue("isused");
					}
					if(objnodearray.has("isusednew"))
					{
						giftcartbean.isusednew=objnodearray.GetValue("isusednew");
					}
					giftcartbean.starttime=objnodearray.GetValue("starttime");
					giftcartbean.endtime=objnodearray.GetValue("endtime");
					giftcartbean.note=objnodearray.GetValue("note");
					if(objnodearray.has("validinfodesc"))
					{
						giftcartbean.validinfodesc=objnodearray.GetValue("validinfodesc");
					}
					 // The amount is read from the key "monoey" as spelled in the response.
					 giftcartbean.money=objnodearray.GetValue("monoey");
					 giftcartlistbean.giftCardList.add(giftcartbean);
				}
			}
		} catch (JSONException e) {
			yLog.e("JSON", "GerusergiftcardJson "+e.getMessage());
			return null;
		}
		return giftcartlistbean;
	}

}
