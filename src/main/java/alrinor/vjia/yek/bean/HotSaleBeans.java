/*
 * Ranking with an int id, a name and its best-seller list. The list starts empty and is swapped
 * whole by the setter, which assigns the given reference.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/**
 * 热销商品排行bean列表
 */
public class HotSaleBeans {
	
	/**
	 * 热销商品排行
	 */
	private ArrayList<HotSaleBean> hotSaleList=new ArrayList<HotSaleBean>();

	public ArrayList<HotSaleBean> getHotSaleList() {
		return hotSaleList;
	}

	public void setHotSaleList(ArrayList<HotSaleBean> hotSaleList) {
		this.hotSaleList = hotSaleList;
	}
	public int id;
	public String name;//排行榜名字
	
	@Override
	public String toString() {
		return "HotSaleBeans [hotSaleList=" + hotSaleList + ", id=" + id
				+ ", name=" + name + "]";
	}

	
}
