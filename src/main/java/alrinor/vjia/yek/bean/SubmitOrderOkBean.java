/*
 * The reply after an order is submitted: status name, min and max amounts, order total and order
 * id, all Strings; the doc comment below lists the name codes.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class SubmitOrderOkBean implements Serializable{
	/**
	 * 提交订单后返回值 
	 */
	/**
	 *  <Name>E---正常;S---缺货；D----停止销售</Name>
        <Min>对应的金额</Min>
        <Max>对应的金额</Max>
        <Money>订单总金额</Money> 
	 */
	private static final long serialVersionUID = 1L;
	public String name;
	public String min;
	public String max; 
	public String money;
	public String orderid;
}
