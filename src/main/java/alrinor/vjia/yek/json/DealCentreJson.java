/*
 * Maps a parsed checkout response onto one DealCentreBean, reading sections from the "data" node
 * in a fixed order: scalar totals, delivery times, invoice types, addresses, split-display
 * options, out-of-stock items, split orders with their own products and prices, overall price
 * lines, and discounts. A missing section ends parsing at once, so every section after it stays
 * unfilled. A JSONException is logged, and the partly filled bean is returned rather than null.
 * The bean is a field, so calling parse twice on one instance appends a second copy of every list.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.AddressPojo;
import alrinor.vjia.yek.bean.DealCentreBean;
import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.SplitOrderBean;
import alrinor.vjia.yek.bean.TimeListPojo;
import alrinor.vjia.yek.tools.yLog;

public class DealCentreJson implements JsonParse {
	
	/**
	 * Created once with the parser and returned from every return path of parse, so callers get
	 * this same object each time, not a fresh one.
	 */
	private DealCentreBean deancentrebean= new DealCentreBean();
	
	@Override
	public Object parse(Object obj) {
		// The cast sits outside the try, and the catch below only handles JSONException, so a
		// non-CXJsonNode argument throws ClassCastException to the caller.
		CXJsonNode root=(CXJsonNode)obj;
		try {
			CXJsonNode objdata=root.GetSubNode("data");
			// With no "data" node the bean comes back with none of its fields set here.
			if(null==objdata)
			{
				return deancentrebean;
			}
			deancentrebean.ordercout=objdata.GetValue("ordercount");
			deancentrebean.usermoney=objdata.GetValue("usermoney");
			deancentrebean.usecard=objdata.GetNumber("usecard");
			//送货时间列表
			CXJsonNode objsendlist=objdata.getArray("sendtimes");
			if(null==objsendlist)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objsendlist.GetArrayLength(); i++) {
				CXJsonNode objsenddata=objsendlist.GetSubNode(i);
				TimeListPojo timelist=new TimeListPojo();
				timelist.id=objsenddata.GetValue("sendtimesid");
				timelist.timedes=objsenddata.GetValue("sendtimestimedesc");
				deancentrebean.timeList.add(timelist);
			}
			//发票信息
			CXJsonNode objinvoicedata=objdata.getArray("typelist");
			if(null==objinvoicedata)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objinvoicedata.GetArrayLength(); i++) {
				CXJsonNode objinvoice=objinvoicedata.GetSubNode(i);
				KVBean kvbean=new KVBean();
				kvbean.key=objinvoice.GetValue("key");
				kvbean.value=objinvoice.GetValue("value");
				deancentrebean.invoiceList.add(kvbean);
			}
			//地址信息
			CXJsonNode objaddresslist=objdata.getArray("addresslist");
			if(null==objaddresslist)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objaddresslist.GetArrayLength(); i++) {
				CXJsonNode objdaddress=objaddresslist.GetSubNode(i);
				AddressPojo addressbean=new AddressPojo();
				addressbean.addressid=objdaddress.GetValue("addressid");
				addressbean.fullname=objdaddress.GetValue("fullname");
				addressbean.province=objdaddress.GetValue("province");
				addressbean.city=objdaddress.GetValue("city");
				addressbean.area=objdaddress.GetValue("area");
				addressbean.addressdetail=objdaddress.GetValue("addressdetail");
				addressbean.post=objdaddress.GetValue("post");
				addressbean.phone=objdaddress.GetValue("phone");
				addressbean.mobile=objdaddress.GetValue("mobile");
				// Status is the only address field converted to int. A non-numeric value makes
				// Integer.parseInt throw NumberFormatException, which the JSONException handler
				// does not catch, so it propagates out of parse.
				addressbean.status=Integer.parseInt(objdaddress.GetValue("status"));
				deancentrebean.addressList.add(addressbean);
			}
			// splittype is an object holding the isshow flag and its own "item" array of k/v
			// pairs, which are stored in spilitInfoList.
			CXJsonNode objsplittype=objdata.GetSubNode("splittype");
			if(null==objsplittype)
			{
				return deancentrebean;
			}
			deancentrebean.isshow=objsplittype.GetValue("isshow");
			CXJsonNode objsplititem=objsplittype.getArray("item");
			if(null==objsplititem)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objsplititem.GetArrayLength(); i++) {
				CXJsonNode objitem=objsplititem.GetSubNode(i);
				KVBean kvbean=new KVBean();
				kvbean.key=objitem.GetValue("k");
				kvbean.value=objitem.GetValue("v");
				deancentrebean.spilitInfoList.add(kvbean);
			}
			//缺货商品 
			CXJsonNode objstockouts=objdata.getArray("stockouts");
			if(null==objstockouts)
			{
				return deancentrebean;
			}
			int sockoutnum=objstockouts.GetArrayLength();
			if(sockoutnum>0)
			{
				for (int i = 0; i < sockoutnum; i++) {
					CXJsonNode objsockoutdata=objstockouts.GetSubNode(i);
					ShopCarItemBean shopcaritem=new ShopCarItemBean();
					shopcaritem.sku=objsockoutdata.GetValue("sku");
					// The count is read from the key "amout" as it appears in the response;
					// split-order products below use the same field mapping, including givenpoint
					// into isOne and discount into isTwo.
					shopcaritem.count=objsockoutdata.GetValue("amout");
					shopcaritem.name=objsockoutdata.GetValue("productname");
					shopcaritem.size=objsockoutdata.GetValue("size");
					shopcaritem.color=objsockoutdata.GetValue("color");
					shopcaritem.price=objsockoutdata.GetValue("price");
					shopcaritem.ispresent=objsockoutdata.GetBool("ispresent");//是否赠品
					shopcaritem.promoteename=objsockoutdata.GetValue("promoteename");
					shopcaritem.promoteeid=objsockoutdata.GetValue("promoteeid");
					shopcaritem.imageURL=objsockoutdata.GetValue("imageurl");
					shopcaritem.isOne=objsockoutdata.GetValue("givenpoint");
					shopcaritem.discountedSubtotal=objsockoutdata.GetValue("discountedsubtotal");
					shopcaritem.isTwo=objsockoutdata.GetValue("discount");
					deancentrebean.stockoutList.add(shopcaritem);
		
				}
			}
			//拆单信息
			CXJsonNode objsplitorder=objdata.getArray("splitorder");
			if(null==objsplitorder)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objsplitorder.GetArrayLength(); i++) {
				CXJsonNode objspilt=objsplitorder.GetSubNode(i);
				SplitOrderBean splitorderbean=new SplitOrderBean();
				splitorderbean.min=objspilt.GetValue("min");
				splitorderbean.max=objspilt.GetValue("max");
				splitorderbean.name=objspilt.GetValue("name");
				// A split order without "skus" ends the whole parse. The order is added to
				// spilitOrderList only after both of its inner arrays are read, so this entry is
				// dropped while earlier split orders stay, and the top-level priceinfo and
				// discount sections are skipped.
				CXJsonNode objspiltproduct=objspilt.getArray("skus");
				if(null==objspiltproduct)
				{
					return deancentrebean;
				}
				for (int j = 0; j < objspiltproduct.GetArrayLength(); j++) {
					CXJsonNode objskusdata=objspiltproduct.GetSubNode(j);
					ShopCarItemBean shopcaritemskus=new ShopCarItemBean();
					shopcaritemskus.sku=objskusdata.GetValue("sku");
					shopcaritemskus.count=objskusdata.GetValue("amout");
					shopcaritemskus.name=objskusdata.GetValue("productname");
					shopcaritemskus.size=objskusdata.GetValue("size");
					shopcaritemskus.color=objskusdata.GetValue("color");
					shopcaritemskus.price=objskusdata.GetValue("price");
					shopcaritemskus.ispresent=objskusdata.GetBool("ispresent");//是否赠品
					shopcaritemskus.promoteename=objskusdata.GetValue("promoteename");
					shopcaritemskus.promoteeid=objskusdata.GetValue("promoteeid");
					shopcaritemskus.imageURL=objskusdata.GetValue("imageurl");
					shopcaritemskus.isOne=objskusdata.GetValue("givenpoint");
					shopcaritemskus.discountedSubtotal=objskusdata.GetValue("discountedsubtotal");
					shopcaritemskus.isTwo=objskusdata.GetValue("discount");
					splitorderbean.productList.add(shopcaritemskus);
				}
				// A missing per-order "priceinfo" has the same effect: this order and everything
				// after it are lost.
				CXJsonNode objspiltpric=objspilt.getArray("priceinfo");
				if(null==objspiltpric)
				{
					return deancentrebean;
				}
				for (int k = 0; k < objspiltpric.GetArrayLength(); k++) {
					CXJsonNode objsp=objspiltpric.GetSubNode(k);
					KVBean kvbean=new KVBean();
					kvbean.key=objsp.GetValue("k");
					kvbean.value=objsp.GetValue("v");
					kvbean.amount=objsp.GetValue("amount");
					kvbean.ispresent=objsp.GetBool("ispresent");
					kvbean.presentindex=objsp.GetValue("presentindex");
					splitorderbean.priceList.add(kvbean);
				}
				deancentrebean.spilitOrderList.add(splitorderbean);
			}
			//价格信息
			CXJsonNode objallpirce=objdata.getArray("priceinfo");
			if(null==objallpirce)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objallpirce.GetArrayLength(); i++) {
				CXJsonNode objpirce=objallpirce.GetSubNode(i);
				KVBean kvbean=new KVBean();
				kvbean.key=objpirce.GetValue("k");
				kvbean.value=objpirce.GetValue("v");
				kvbean.amount=objpirce.GetValue("amount");
				kvbean.ispresent=objpirce.GetBool("ispresent");
				kvbean.presentindex=objpirce.GetValue("presentindex");
				deancentrebean.AllPriceList.add(kvbean);
			}
			//优惠劵，代金劵
			CXJsonNode objdiscount=objdata.GetSubNode("discount");
			if(null==objdiscount)
			{
				return deancentrebean;
			}
			CXJsonNode objdis=objdiscount.getArray("discount");
			if(null==objdis)
			{
				return deancentrebean;
			}
			for (int i = 0; i < objdis.GetArrayLength(); i++) {
				CXJsonNode objdisdata=objdis.GetSubNode(i);
				KVBean kvbean=new KVBean();
				kvbean.key=objdisdata.GetValue("k");
				kvbean.value=objdisdata.GetValue("v");
				kvbean.amount=objdisdata.GetValue("amount");
				kvbean.ispresent=objdisdata.GetBool("ispresent");
				kvbean.presentindex=objdisdata.GetValue("presentindex");
				deancentrebean.priceinfoList.add(kvbean);
			}
		} catch (JSONException e) {
			yLog.e("JSON", "DealCentreJson "+e.getMessage());
		}
		return deancentrebean;
	}

	
}
