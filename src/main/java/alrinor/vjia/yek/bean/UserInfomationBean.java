/*
 * Account summary counts and a stored-value total, all kept as Strings that start as "0" rather
 * than null.
 */
package alrinor.vjia.yek.bean;

public class UserInfomationBean {
	public String orderrecordcount = "0";//用户订单总数 
	
	public String nonarrivalorderrecordcount = "0";//未到货订单总数 
	public String favoraterecordcount = "0";//用户收藏总数 
	public String addresseerecordcount = "0";//用户收件地址总数 
	
	public String giftcardrecordcount = "0";//用户储值总额 
	
	public String questionrecordcount = "0";//用户常用问题条数
}
