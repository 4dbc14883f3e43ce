/*
 * Serializable checkout snapshot: user balance, gift-card use, order count, and lists of invoices,
 * delivery slots, addresses, split orders, items with delivery problems and price breakdowns, plus
 * an error message and an invoice display flag. Every list starts empty, so callers can iterate
 * without a null check unless something assigns null.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**结算中心*/
public class DealCentreBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**用户余额*/
	public String usermoney;
	/**用户礼品卡*/
	public int usecard;
	/**一共有多少个订单*/
	public String ordercout;
	/**发票列表*/
	public ArrayList<KVBean> invoiceList=new ArrayList<KVBean>();
	/**发送时间段*/
	public ArrayList<TimeListPojo> timeList=new ArrayList<TimeListPojo>();
    /**收货人列表*/
	public ArrayList<AddressPojo> addressList=new ArrayList<AddressPojo>();
	/**订单信息*/
	public ArrayList<KVBean> spilitInfoList=new ArrayList<KVBean>();
    /**配送有误的商品列表*/
	public ArrayList<ShopCarItemBean> stockoutList=new ArrayList<ShopCarItemBean>();	
	/**对应配送区的订单商品列表*/
	public ArrayList<SplitOrderBean> spilitOrderList=new ArrayList<SplitOrderBean>();
	/**订单的各个总价格*/
	public ArrayList<KVBean> AllPriceList=new ArrayList<KVBean>();
	/**刷新礼品卡结算价格*/
	public ArrayList<KVBean> priceinfoList =new ArrayList<KVBean>();
    /**错误内容*/
	public String errmsg;
	/**是否显示发票*/
	public String isshow ;
	@Override
	public String toString() {
		// Debug text; each list prints through its elements' toString, so the output grows with
		// the lists.
		return "DealCentreBean [AllPriceList=" + AllPriceList
				+ ", addressList=" + addressList + ", errmsg=" + errmsg
				+ ", invoiceList=" + invoiceList
				+ ", isshow=" + isshow + ", ordercout="
				+ ordercout + ", priceinfoList=" + priceinfoList
				+ ", spilitInfoList=" + spilitInfoList + ", spilitOrderList="
				+ spilitOrderList + ", stockoutList="
				+ stockoutList + ", timeList="
				+ timeList + ", usecard="
				+ usecard + ", usermoney=" + usermoney + "]";
	}

	
	
}
