/*
 * One page of orders with page count, total and current page; orderList starts empty and its
 * getter gives the live list for filling.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/** 订单列表（分页） */
public class OrderBeans {
	public int pagecount;
	public int totalcount;
	public int currentPage;
	private ArrayList<OrderBean> orderList = new ArrayList<OrderBean>();

	public ArrayList<OrderBean> getOrderList() {
		return orderList;
	}
}
