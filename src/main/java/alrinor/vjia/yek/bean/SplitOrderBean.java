/*
 * A serializable part of a split order: a name, min and max amounts as Strings, its cart lines and
 * its key/value price entries.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SplitOrderBean implements Serializable{
	/**
	 * 拆分订单 
	 */
	private static final long serialVersionUID = 1L;

	public String min;  // 最小值
	
	public String name;
	
	public String max; // 最大值

	/**
	 * Starts empty; setProductList replaces it outright, so an earlier list passed in stays with
	 * its caller.
	 */
	public ArrayList<ShopCarItemBean> productList = new ArrayList<ShopCarItemBean>();
 
	/**
	 * Starts empty; setPriceList replaces it in the same way.
	 */
	public ArrayList<KVBean> priceList = new ArrayList<KVBean>();

	public ArrayList<ShopCarItemBean> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<ShopCarItemBean> productList) {
		this.productList = productList;
	}

	public ArrayList<KVBean> getPriceList() {
		return priceList;
	}

	public void setPriceList(ArrayList<KVBean> priceList) {
		this.priceList = priceList;
	}

}
