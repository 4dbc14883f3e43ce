/*
 * Wraps a brand list with a code and size; the list starts empty, and setBrandList swaps in the
 * given reference.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class BrandBeans {
	
	public String code;
	
	
	public int size;
	/**
	 * 品牌
	 */
	private ArrayList<BrandBean> brandList=new ArrayList<BrandBean>();
	public ArrayList<BrandBean> getBrandList() {
		return brandList;
	}
	public void setBrandList(ArrayList<BrandBean> brandList) {
		this.brandList = brandList;
	}

	
}
