/*
 * Hot search data: a brand list of HotSearch items and a plain word list. Both stay null until
 * their setters run, and each getter returns the stored list itself.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/**
 * 热门搜索，品牌
 */
public class HotSearchs {

	private ArrayList<HotSearch> hotBrandList;
	
	private ArrayList<String> hotWordList;

	public ArrayList<HotSearch> getHotBrandList() {
		return hotBrandList;
	}

	public void setHotBrandList(ArrayList<HotSearch> hotBrandList) {
		this.hotBrandList = hotBrandList;
	}

	public ArrayList<String> getHotWordList() {
		return hotWordList;
	}

	public void setHotWordList(ArrayList<String> hotWordList) {
		this.hotWordList = hotWordList;
	}
	
}
