// Stand-in for the maker's statistics SDK, which can't be had: it keeps what it is handed in
// memory (for tests to read) and logs it; it sends nothing over the network.
package com.yek.order.statics;

import java.util.List;

/** 订单信息 */
public class DefaultOrder {
	public String cellphone;
	public String fullname;
	public String address;
	public String province;
	public String city;
	public String county;
	public String amount;
	public String orderid;
	public String ordermessage;
	public String username;
	public List<DefaultOrderItem> orderItemsList;

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setOrdermessage(String ordermessage) {
		this.ordermessage = ordermessage;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setOrderItemsList(List<DefaultOrderItem> orderItemsList) {
		this.orderItemsList = orderItemsList;
	}

	@Override
	public String toString() {
		return "DefaultOrder [orderid=" + orderid + ", amount=" + amount + ", username=" + username
				+ ", fullname=" + fullname + ", cellphone=" + cellphone + ", " + province + "-" + city
				+ "-" + county + " " + address + ", message=" + ordermessage + ", items=" + orderItemsList + "]";
	}
}
