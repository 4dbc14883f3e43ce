/*
 * Fills one OrderDetailBean from an order-detail response: addressee data, delivery and invoice
 * details, price totals, status tracks and product lines. The data node, its three sections and
 * both arrays are looked up first. If any of them is missing, the bean is returned before a single
 * field is set. The bean is created with the instance, so a second parse appends more tracks and
 * products to the same lists. An exception returns null instead of the bean.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.OrderDetailBean;
import alrinor.vjia.yek.bean.OrderProductBean;
import alrinor.vjia.yek.bean.OrderStateBean;

/**
 * 订单详情json解析类
 * @ClassName: OrderDetailJson 
 */
public class OrderDetailJson implements JsonParse{

	/**
	 * Holds the last parsed data node; only parse reads it.
	 */
	CXJsonNode data;
	OrderDetailBean orderDetailBean = new OrderDetailBean();
	@Override
	public Object parse(Object obj) {
		CXJsonNode node = (CXJsonNode) obj;
		try{
			data = node.GetSubNode("data");//获取data
			if(data == null)
				return orderDetailBean;
			// The section key is spelled addresse, while the name inside it is read from
			// addressee.
			CXJsonNode addresse = data.GetSubNode("addresse");//获取配送方式和支付方式等详情
			if(addresse == null)
				return orderDetailBean;
			CXJsonNode detail = data.GetSubNode("detail");//获取详情
			if(detail == null)
				return orderDetailBean;
			CXJsonNode totals = data.GetSubNode("totals");
			if(totals == null)
				return orderDetailBean;
			CXJsonNode productList = data.getArray("product");//获取商品列表
			if(productList == null)
				return orderDetailBean;
			CXJsonNode tracks = data.getArray("tracks");//订单状态
			// For example, a response with everything except tracks returns a bean whose fields
			// are all unset, because every check runs before any assignment.
			if(tracks == null)
				return orderDetailBean;
			//解析配送方式
			orderDetailBean.addresser = addresse.GetValue("addressee");
			orderDetailBean.address = addresse.GetValue("address");
			orderDetailBean.phone = addresse.GetValue("phoneno");
			orderDetailBean.postalcode = addresse.GetValue("postalcode");
			//解析订单详情
			orderDetailBean.deliveryType = detail.GetValue("deliverytype");
			orderDetailBean.payType = detail.GetValue("paytype");
			orderDetailBean.orderMakedTime = detail.GetValue("ordermakedtime");
			orderDetailBean.goodsSendOutTime = detail.GetValue("goodssendouttime");
			// hasinvoice is read as a boolean, unlike the string fields around it.
			orderDetailBean.hasInvoice = detail.GetBool("hasinvoice");
			orderDetailBean.invoiceTitle = detail.GetValue("invoicetitle");
			orderDetailBean.deliveryRequire = detail.GetValue("deliveryrequire");
			orderDetailBean.expandInfo = detail.GetValue("expandinfo");
			orderDetailBean.transferday = detail.GetValue("transferday");
			// The transfer-day maximum comes from the key max.
			orderDetailBean.maxTransferday = detail.GetValue("max");
			//解析费用详情
			orderDetailBean.totalPrice = totals.GetValue("totalprice");
			orderDetailBean.preferentialPrice = totals.GetValue("preferentialprice");
			orderDetailBean.freightPrice = totals.GetValue("freightprice");
			orderDetailBean.paidPrice = totals.GetValue("paidprice");
			orderDetailBean.paidPoint = totals.GetValue("paidpoint");
			orderDetailBean.realTotalPrice = totals.GetValue("realtotalprice");
			// Tracks are appended to the state list in response order before any product lines are
			// read.
			int len_0 = tracks.GetArrayLength();
			for(int i = 0;i<len_0;i++){
				CXJsonNode temp = tracks.GetSubNode(i);
				OrderStateBean o = new OrderStateBean();
				o.deliveryRecord = temp.GetValue("deliveryrecord");
				o.deliveryTime = temp.GetValue("deliverytime");
				orderDetailBean.getOrderStateList().add(o);
			}
			int len_1 = productList.GetArrayLength();
			for(int i = 0;i<len_1;i++){
				OrderProductBean o = new OrderProductBean();
				CXJsonNode temp = productList.GetSubNode(i);
				// suitname supplies the product name and productcount the amount.
				o.name = temp.GetValue("suitname");
				o.appImgPath = temp.GetValue("appimgpath");
				o.size = temp.GetValue("size");
				o.amount = temp.GetValue("productcount");
				o.price = temp.GetValue("price");
				o.color = temp.GetValue("color");
				o.unit = temp.GetValue("unit");
				o.productcode = temp.GetValue("productcode");
				orderDetailBean.getOrderDetailList().add(o);
				
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return orderDetailBean;
	}

}
