/*
 * Serializable delivery record holding a time and a description, matching one element of the order
 * state list in the sample below.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class OrderStateBean implements Serializable{
	public String deliveryTime;
	public String deliveryRecord;
	
	/* "orderStateList": [
                       {"deliveryRecord": "您的订单已提交成功，请耐心等待快递员的派送",
                        "deliveryTime": "2011.11.07 14:33:35"}]
                                            */
}
