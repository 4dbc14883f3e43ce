/*
 * One order summary: a cancel flag, ids, status, time, price and pay type, plus its product lines.
 * Prices and times are kept as server text and are not parsed.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class  OrderBean {
		
	//orderlist": [{
	//		"orderid": "431512",
	//		"status": "待配货",
	//		"time": "2011.11.08 18:33:29",
	//		"totalprice": "￥177.10"
	//	  	 }]
	public boolean isCanCancel;
	public String orderid;
	public String parentOrderId;
	public String relatedOrderIds;
	public String status;
	public String time;
	public String totalprice;
	public String paytype;
    /**
     * Starts empty; setOrderProductList replaces the reference, so passing null makes the getter
     * return null.
     */
    private ArrayList<OrderProductBean> orderProductList = new ArrayList<OrderProductBean>();
    
	public ArrayList<OrderProductBean> getOrderProductList() {
		return orderProductList;
	}
	public void setOrderProductList(ArrayList<OrderProductBean> orderProductList) {
		this.orderProductList = orderProductList;
	}

}
