/*
 * Converts the "brand" array under "data" into HotBrandBean entries in a field-held list. Missing
 * nodes return that list as it stands, and any exception returns null. The list is never cleared,
 * so repeated calls on one instance accumulate brands.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.HotBrandBean;
import alrinor.vjia.yek.tools.yLog;

/**
 * 热卖品牌json解析
 */
public class HotSaleBrandJson implements JsonParse{

	/**
	 * Shared across calls and returned directly to the caller.
	 */
	ArrayList<HotBrandBean> hotBrandList=new ArrayList<HotBrandBean>();
	@Override
	public Object parse(Object obj) {
		try {
			CXJsonNode object=(CXJsonNode)obj;
			CXJsonNode data=object.GetSubNode("data");
			if (data==null) {
				return hotBrandList;
			}
			CXJsonNode brand=data.getArray("brand");
			if (brand==null) {
				return hotBrandList;
			}
			int num=brand.GetArrayLength();
			for (int i = 0; i < num; i++) {
				CXJsonNode cxjs=brand.GetSubNode(i);
				HotBrandBean homebrandbean=new HotBrandBean();
				homebrandbean.brandid=cxjs.GetValue("brandid");
				homebrandbean.brandname=cxjs.GetValue("brandname");
				homebrandbean.imageurl=cxjs.GetValue("imageurl");
				hotBrandList.add(homebrandbean);
			}
		}
		catch (Exception e) {
			yLog.e("JSON", "HotSaleBrandJson "+e.getMessage());
			return null;
		}
		return hotBrandList;
	}

}
