/*
 * Turns data.firstcode into a list of BrandBeans groups. Each group holds a code, a count and the
 * BrandBean entries from its "brand" array, mapping imageurl to brandimg and brandname to name. A
 * new list is built on each call. Any exception makes parse return null instead of a partial list,
 * so callers must check for null.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import alrinor.vjia.yek.bean.BrandBean;
import alrinor.vjia.yek.bean.BrandBeans;

public class BrandJson implements JsonParse {

	public Object parse(Object mData) {

		ArrayList<BrandBeans> brandBeansList = new ArrayList<BrandBeans>();
		CXJsonNode cxjs = (CXJsonNode) mData;
		try {
			CXJsonNode data = cxjs.GetSubNode("data");
			if(data != null){
				CXJsonNode firstcode = data.getArray("firstcode");
				
				if(firstcode != null){
					int firstcodeLen = firstcode.GetArrayLength();
					for(int i=0; i<firstcodeLen; i++){
						CXJsonNode temp = firstcode.GetSubNode(i);
						BrandBeans brandBeans = new BrandBeans();
						brandBeans.code = temp.GetValue("code");
						// The size comes from the server's "count" field, not from the number of
						// brands read below.
						brandBeans.size = temp.GetNumber("count");
						CXJsonNode brand = temp.getArray("brand");
						// A group without a "brand" array is skipped; the groups after it are read.
						if(brand == null){continue;}
						int brandLen = brand.GetArrayLength();
						for(int j=0; j<brandLen; j++){
							CXJsonNode tempBrand = brand.GetSubNode(j);
							BrandBean b  =new BrandBean();
							b.brandid = tempBrand.GetValue("brandid");
							b.brandimg = tempBrand.GetValue("imageurl");
							b.name = tempBrand.GetValue("brandname");
							brandBeans.getBrandList().add(b);
						}
						// A group is added only after all of its brands are read.
						brandBeansList.add(brandBeans);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				brandBeansList = null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return brandBeansList;
	}
	
	
}
