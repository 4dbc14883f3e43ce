/*
 * Builds a list of HotSaleBeans, one per entry of the "cates" array under "data", each holding a
 * fresh list of HotSaleBean products. Missing nodes return the categories collected so far, and
 * any exception returns null.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.HotSaleBean;
import alrinor.vjia.yek.bean.HotSaleBeans;
import alrinor.vjia.yek.tools.yLog;

/**
 * 首页热销json
 */
public class HotSaleJson implements JsonParse{

	/**
	 * Result list of categories. The other three fields are scratch slots that are reassigned for
	 * each category and product.
	 */
	ArrayList<HotSaleBeans> hotSalesList=new ArrayList<HotSaleBeans>();
	ArrayList<HotSaleBean> hotSaleList;
	HotSaleBeans hotSaleBeans;
	HotSaleBean hotSaleBean;
	@Override
	public Object parse(Object obj) {
		try {
			CXJsonNode object=(CXJsonNode)obj;
			CXJsonNode data=object.GetSubNode("data");
			if (data==null) {
				return hotSalesList;
			}
			CXJsonNode cates=data.getArray("cates");
			if (cates==null) {
				return hotSalesList;
			}
			for (int i = 0; i < cates.GetArrayLength(); i++) {
				CXJsonNode json=cates.GetSubNode(i);
				hotSaleBeans=new HotSaleBeans();
				hotSaleBeans.id=json.GetNumber("id");
				hotSaleBeans.name=json.GetValue("name");
				hotSaleList=new ArrayList<HotSaleBean>();
				CXJsonNode array=json.getArray("product");
				// A category without "product" ends parsing: it is not added, later categories are
				// skipped, and earlier ones are kept.
				if (array==null) {
					return hotSalesList;
				}
				for (int j = 0; j < array.GetArrayLength(); j++) {
					CXJsonNode node=array.GetSubNode(j);
					hotSaleBean=new HotSaleBean();
					hotSaleBean.productcode=node.GetNumber("productcode");
					hotSaleBean.name=node.GetValue("name");
					// The "price" key fills maketPrice and "saleprice" fills salePrice.
					hotSaleBean.maketPrice=node.GetValue("price");
					hotSaleBean.imgurl=node.GetValue("imgurl");
					hotSaleBean.count=node.GetNumber("colorcount");
					hotSaleBean.salePrice=node.GetValue("saleprice");
					hotSaleList.add(hotSaleBean);
					// setHotSaleList is called only inside the product loop, so a category with an
					// empty "product" array never has its list set.
					hotSaleBeans.setHotSaleList(hotSaleList);
				}
				hotSalesList.add(hotSaleBeans);
			}
			
		}
		catch (Exception e) {
			yLog.e("JSON", "HotSaleJson "+e.getMessage());
			return null;
		}
		return hotSalesList;
	}

}
