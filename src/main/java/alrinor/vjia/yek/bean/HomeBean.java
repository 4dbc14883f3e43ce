/*
 * Home screen data: focus images, brand tiles and plain buttons, each in a list that starts empty,
 * plus an id and a URL.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

/**首页模块信息*/
public class HomeBean {
	/**自动切换焦点图*/
	public ArrayList<HomeFocusBean> homeFocusList = new ArrayList<HomeFocusBean>();
	
	/**品牌专卖区*/
	public ArrayList<HomeBrandBean> homeBrandList = new ArrayList<HomeBrandBean>();
	
	/**普通按钮*/
	public ArrayList<HomeListBean> homeList = new ArrayList<HomeListBean>();

	
	public String id;
	public String url;
	
	
	@Override
	public String toString() {
		// Each list prints through its elements' toString.
		return "HomeBean [homeBrandList=" + homeBrandList
				+ ", homeFocusList=" + homeFocusList + ", homeList="
				+ homeList + ", id=" + id + ", url=" + url + "]";
	}
	
}
