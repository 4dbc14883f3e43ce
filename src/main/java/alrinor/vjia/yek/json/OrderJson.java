/*
 * Parses an order-list page into a fresh OrderBeans: paging numbers from data, then one OrderBean
 * per entry of data.order, each with its OrderProductBean lines. A total count of zero or less
 * returns once the paging fields are set. Exceptions return null.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.OrderBean;
import alrinor.vjia.yek.bean.OrderBeans;
import alrinor.vjia.yek.bean.OrderProductBean;
import alrinor.vjia.yek.tools.yLog;

/**
 * Order的json串解析类
 * @ClassName: OrderJson 
 */
public class OrderJson implements JsonParse{

	OrderBeans orderBeans;
	CXJsonNode data;
	
	@Override
	public Object parse(Object obj) {
		CXJsonNode node = (CXJsonNode) obj;
		// Logs the whole response node at info level on every call.
		yLog.i("fhy", "order:"+node.toNodeString());
		try{
			orderBeans = new OrderBeans();
			data = node.GetSubNode("data");
			if (data == null) {
				return orderBeans;
			}
			orderBeans.pagecount = data.GetNumber("total_pages");
			orderBeans.totalcount = data.GetNumber("total_count");
			orderBeans.currentPage = data.GetNumber("current_page");
			
			if(orderBeans.totalcount<=0){
				return orderBeans;
			}
			CXJsonNode orderlist = data.getArray("order");
			if (orderlist == null) {
				return orderBeans;
			}			
			int len = orderlist.GetArrayLength();
			for (int i = 0; i < len; i++) {
				CXJsonNode temp = orderlist.GetSubNode(i);
				OrderBean o = new OrderBean();
				// This default is overwritten once iscancel is read.
				o.isCanCancel = true;
				o.orderid = temp.GetValue("orderid");
				o.status = temp.GetValue("orderstatus");
				o.time = temp.GetValue("posttime");
				o.totalprice = temp.GetValue("totalprice");
				o.isCanCancel = temp.GetBool("iscancel");
				o.parentOrderId = temp.GetValue("fathercode");
				o.relatedOrderIds = temp.GetValue("relationcode");
				CXJsonNode productlist = temp.getArray("product");
				// An order without a product array ends parsing. That order and every later one
				// are dropped, while earlier orders stay in the list.
				if(productlist == null){
					return orderBeans;
				}
				int len_p = productlist.GetArrayLength();
				for(int j = 0;j<len_p;j++){					
					CXJsonNode product =  productlist.GetSubNode(j);
					OrderProductBean opb = new OrderProductBean();
					opb.name = product.GetValue("suitname");
					opb.appImgPath = product.GetValue("appimgpath");
					opb.amount = product.GetValue("productcount");
					opb.price = product.GetValue("price");
					o.getOrderProductList().add(opb);
				}
				orderBeans.getOrderList().add(o);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return orderBeans;
	}

}
