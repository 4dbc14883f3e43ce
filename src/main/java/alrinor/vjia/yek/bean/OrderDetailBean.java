/*
 * Full order detail: delivery address and contact, delivery and invoice info, every price as text,
 * pay type, status, transfer days, and two private lists of product lines and delivery state
 * records reached through accessors. Both lists start empty, and their setters replace the stored
 * reference rather than adding to it.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class  OrderDetailBean {

	public String address;
	public String addresser;
	public String deliveryRequire;
	public String deliveryType;
	public String expandInfo;
	public String freightPrice;
	public String goodsSendOutTime;
	
	public boolean hasInvoice;
	public String invoiceTitle;
	private ArrayList<OrderProductBean> orderDetailList = new ArrayList<OrderProductBean>();
	public String orderMakedTime;
	private ArrayList<OrderStateBean> orderStateList = new ArrayList<OrderStateBean>();
	public String orderstatus;
	public String paidPoint;
	public String paidPrice;
	public String payType;
	public String phone;
	public String postalcode;
	public String preferentialPrice;
	
	/**
	 * realTotalPrice and totalPrice are separate text fields; nothing here computes one from the
	 * other.
	 */
	public String realTotalPrice;
	public String totalPrice;
	public String maxTransferday;
	public String transferday;
	
	
//	"orderStateList": [{
//		"deliveryRecord": "您的订单已提交成功，请耐心等待快递员的派送",
//		"deliveryTime": "2011.11.07 14:33:35"
//	}]}

	@Override
	public String toString() {
		// Debug text covering most fields, goodsSendOutTime included. maxTransferday and
		// transferday are left out, and both lists print through their elements' toString.
		return "OrderDetailBean [address=" + address + ", addresser="
				+ addresser + ", deliveryRequire=" + deliveryRequire
				+ ", deliveryType=" + deliveryType
				+ ", expandInfo=" + expandInfo + ", freightPrice="
				+ freightPrice + ", goodsSendOutTime=" + goodsSendOutTime
				+ ", hasInvoice=" + hasInvoice + ", invoiceTitle="
				+ invoiceTitle + ", orderDetailList=" + orderDetailList
				+ ", orderMakedTime=" + orderMakedTime + ", orderStateList="
				+ orderStateList + ", orderstatus=" + orderstatus
				+ ", paidPoint=" + paidPoint + ", paidPrice=" + paidPrice
				+ ", payType=" + payType + ", phone=" + phone
				+ ", postalcode=" + postalcode + ", preferentialPrice="
				+ preferentialPrice 
				+ ", realTotalPrice=" + realTotalPrice
				+ ", totalPrice=" + totalPrice + "]";
	}

	
	

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this bean.
	 */
	public ArrayList<OrderProductBean> getOrderDetailList() {
		return orderDetailList;
	}
	public void setOrderDetailList(ArrayList<OrderProductBean> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}
	public ArrayList<OrderStateBean> getOrderStateList() {
		return orderStateList;
	}
	public void setOrderStateList(ArrayList<OrderStateBean> orderStateList) {
		this.orderStateList = orderStateList;
	}

	
	
}
