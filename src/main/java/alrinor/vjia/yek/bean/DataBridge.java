/*
 * Static state shared by the cart and checkout screens. Every field belongs to the class, so all
 * callers see one value until it is overwritten, reset by initData, or the process ends.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/**作为购物车和结算中心的通信部分*/
public class DataBridge {
	public static String type;//判断是刷新还是加载更多
	public static String carddata;//判断是否使用礼品卡
	public static ArrayList<ShopCarItemBean> shopCaralllist;
	public static int resultCode=0;//购物车到结算中心的跳转标示
	public static String typeorderreutrn;//结算中心到购物车的跳转标示
	/**
	 * Created once; initData calls setId and setTimedes with null instead of replacing the object.
	 */
	public static TimeListPojo sendTimePojo=new TimeListPojo();//发货时间
	public static String timeid;//时间id
	public static String invoicetitle;//发票抬头
	public static String invoiceid;//发票id
	public static String invoicetype;//发票类型
	public static String summary;//发票
	/**
	 * initData nulls the fields of this same instance and zeroes num and status, so a held
	 * reference sees the cleared address.
	 */
	public static AddressPojo addressPojo=new AddressPojo();//选择地址
	public static String addressid;//地址id
	public static String cashondelivertype;//是否选择货到付款
	public static String cardnum;//点卡卡号
	public static String cardpass;//点卡密码
	public static String gifcardpass;//礼品卡密码
	public static String gifcardid;//礼品卡id
	public static String gifcardnotetotal;//礼品卡余额
	public static String deliverytime;//发送时间
	public static String giveaways;//赠品
	public static String deal_selectorder_msg;//订单索引
	public static String deal_word_msg;//结算中心的错误提示
	public static String deal_money_msg;//余额的错误提示
	/**
	 * The three filter indexes start at -1, outside any list position, and initData leaves them
	 * alone.
	 */
	public static int priceIndex=-1;
	public static int colorIndex=-1;
	public static int brandIndex=-1;
	/**选择的礼品卡*/
	public static String gifcardsku;
	
	public static AddressEditBean addressEditBean=new AddressEditBean();//地址编辑
	
	 /**
	  * Clears checkout choices: result code back to 0, return flag, order message, time, address,
	  * point card, gift card id, password and balance, the newer logistics type and the money
	  * message. Invoice, type, payment, gift-card sku and address-edit fields keep their values.
	  */
	 public static void initData(){
		 resultCode=0;
		 typeorderreutrn=null;//结算中心到购物车的跳转标示
		 deal_selectorder_msg=null;
		 sendTimePojo.setId(null);
		 sendTimePojo.setTimedes(null);//发货时间
		 timeid=null;//发送时间id
		 addressPojo.addressdetail=null;
		 addressPojo.addressid=null;
		 addressPojo.area=null;
		 addressPojo.city=null;
		 addressPojo.fullname=null;
		 addressPojo.mobile=null;
		 addressPojo.num=0;
		 addressPojo.phone=null;
		 addressPojo.post=null;
		 addressPojo.province=null;
		 addressPojo.status=0;
		 cardnum=null;//点卡卡号
		 cardpass=null;//点卡密码
		 gifcardid=null;
		 gifcardpass=null;//礼品卡密码
		 gifcardnotetotal=null;//礼品卡余额
		 feighttypecardnew=null;
		 deal_money_msg=null;
	 }
	public static String feighttypecard;//物流类型
	public static String feighttypecardnew;//物流类型  添加了次字段
	
}
