/*
 * A serializable cart summary. It holds totals, freight, stored-value and gift card amounts and
 * points, all as Strings. It also holds lists of cart lines, privilege lines, discount key/value
 * pairs and gift promotions, and each list starts empty.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCarBean implements Serializable{
	/**
	 * 购物车单品信息bean
	 */
	private static final long serialVersionUID = 1L;

	public String SuitName;  // 组合商品名称  
	
	public String product_sku;  // 商品SKU
	
	public String sku;

	public String k;
	public String TotalPrice; // 小计 
	

	public String size;

	public String color;
	
	public String accountmoney;
	
	public String storagemoney;
	public String paymoney;
	public String discountedproductTotal;
	/**
	 * Holds ShopCarItemBean lines; provilegeList below holds the same type.
	 */
	public ArrayList<ShopCarItemBean> productNumList = new ArrayList<ShopCarItemBean>(); 
	public ArrayList<KVBean> discountList = new ArrayList<KVBean>(); //优惠信息数组
	public ArrayList<ShopCarItemBean> provilegeList = new ArrayList<ShopCarItemBean>(); //优惠信息数组
	/**
	 * Each entry is a ShopCarPromotion; in that type willpresent is a String, not an int as in
	 * SalePromotionBean.
	 */
	public ArrayList<ShopCarPromotion> shopcarpromotion = new ArrayList<ShopCarPromotion>(); // 赠品活动
	public String priceNum ;//总金额 
	public String product_count;  // 商品数量
	public String productcount;
	public String Freig;// 运费
	public String Price;  // 金额
	public String storage; // 储值付款
	public String images;
	public String GifCardmoney;
	
	public String givenpoint;
}
