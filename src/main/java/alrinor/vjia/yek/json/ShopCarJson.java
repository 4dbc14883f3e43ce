/*
 * Parses a shopping-cart response into one ShopCarBean in a fixed order: summary values, rows
 * under products, rows under offproducts, discount rows, then promotion entries. Each missing
 * section returns the bean at once, so every section after it stays empty. The bean is created
 * with the instance and never reset, so a second parse appends to its lists. root is kept for
 * toString, and a JSONException returns the partly filled bean, never null.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ShopCarBean;
import alrinor.vjia.yek.bean.ShopCarItemBean;
import alrinor.vjia.yek.bean.ShopCarPromotion;
import alrinor.vjia.yek.tools.yLog;

public class ShopCarJson implements JsonParse {

	private ShopCarBean shopCarBean = new ShopCarBean();
	CXJsonNode root = null;

	@Override
	public Object parse(Object param) {
		// Stored before parsing, so toString can print the last input even when parsing fails.
		root = (CXJsonNode) param;
		try {
			
			CXJsonNode data = root.GetSubNode("data");
			if(data==null){
				return shopCarBean;
			}
			
			shopCarBean.productcount = data.GetValue("productcount");
			shopCarBean.givenpoint = data.GetValue("givenpoint");
			shopCarBean.discountedproductTotal = data.GetValue("discountedproducttotal");
			
			CXJsonNode products = data.GetSubNode("products");
			if(products==null){
				return shopCarBean;
			}
			
			CXJsonNode items = products.getArray("item");
			if(items==null){
				return shopCarBean;
			}
			int num = items.GetArrayLength();
			// Rows from products go to provilegeList, while rows from offproducts, read the same
			// way, go to productNumList.
			if (items != null&&num>0) {
				if(num>0){
					for(int i=0; i<num;i++){
						CXJsonNode cxjs = items.GetSubNode(i);
						ShopCarItemBean sb = new ShopCarItemBean();
						sb.productCode = cxjs.GetValue("productcode");
						sb.sku = cxjs.GetValue("sku");
						sb.discountedSubtotal = cxjs.GetValue("discountedsubtotal");
						sb.discountNote = cxjs.GetValue("discountnote");
						sb.name = cxjs.GetValue("productname");
						sb.size = cxjs.GetValue("size");
						sb.count = cxjs.GetValue("amount");
						sb.color = cxjs.GetValue("color");
						sb.price = cxjs.GetValue("price");
						sb.ispresent = cxjs.GetBool("ispresent");
						sb.promoteename = cxjs.GetValue("promoteename");
						sb.promoteeid = cxjs.GetValue("promoteeid");
						sb.imageURL=cxjs.GetValue("imageurl");
						sb.presentindex=cxjs.GetValue("presentindex");
						sb.presentid=cxjs.GetValue("presentid");
						sb.willpresent=cxjs.GetValue("willpresent");
						shopCarBean.provilegeList.add(sb);
						
					}
				}
			}
			
			// Reached only when data, products and its item array all exist; otherwise
			// offproducts, discounts and promotions are never read.
			CXJsonNode offproducts = data.GetSubNode("offproducts");
			if(offproducts==null){
				return shopCarBean;
			}
			CXJsonNode item = offproducts.getArray("item");
			if(item==null){
				return shopCarBean;
			}
			int num2 = item.GetArrayLength();
			if (item != null&&num2>0) {
				if(num2>0){
					for(int i=0; i<num2;i++){
						CXJsonNode cxjs = item.GetSubNode(i);
						ShopCarItemBean sb = new ShopCarItemBean();
						sb.productCode = cxjs.GetValue("productcode");
						sb.sku = cxjs.GetValue("sku");
						sb.discountedSubtotal = cxjs.GetValue("discountedsubtotal");
						sb.discountNote = cxjs.GetValue("discountnote");
						sb.name = cxjs.GetValue("productname");
						sb.size = cxjs.GetValue("size");
						sb.count = cxjs.GetValue("amount");
						sb.color = cxjs.GetValue("color");
						sb.price = cxjs.GetValue("price");
						sb.ispresent = cxjs.GetBool("ispresent");
						sb.promoteename = cxjs.GetValue("promoteename");
						sb.promoteeid = cxjs.GetValue("promoteeid");
						sb.imageURL=cxjs.GetValue("imageurl");
						sb.presentindex=cxjs.GetValue("presentindex");
						sb.presentid=cxjs.GetValue("presentid");
						// Unlike the products rows, willpresent is not read for these rows and
						// keeps its default.
						shopCarBean.productNumList.add(sb);
						
					}
				}
			}
			

			
			CXJsonNode discounts = data.GetSubNode("discounts");
			if(discounts==null){
				return shopCarBean;
			}
			
			CXJsonNode discount = discounts.getArray("discount");
			if(discount==null){
				return shopCarBean;
			}
			
			
			int num3 = discount.GetArrayLength();
			if (discount != null&&num3>0) {
				if(num3>0){
					for(int i=0; i<num3;i++){
						CXJsonNode cxjs = discount.GetSubNode(i);
						KVBean kv = new KVBean();
						// Each discount row stores k and v as key and value, plus amount,
						// ispresent and presentindex on the same KVBean.
						kv.amount = cxjs.GetValue("amount");
						kv.ispresent = cxjs.GetBool("ispresent");
						kv.presentindex = cxjs.GetValue("presentindex");
						kv.key = cxjs.GetValue("k");
						kv.value = cxjs.GetValue("v");
						shopCarBean.discountList.add(kv);
					}
				}
			}
			
			 //shopcarpromotion
			CXJsonNode promotionproducts = data.getArray("promotionproducts");
			if(promotionproducts==null){
				return shopCarBean;
			}
			int num4 = promotionproducts.GetArrayLength();
			
			if(promotionproducts != null&&num4>0){
				if(num4>0){
					for(int i=0; i<num4;i++){
						CXJsonNode cxjs = promotionproducts.GetSubNode(i);
						ShopCarPromotion shopcarmotion = new ShopCarPromotion();
						shopcarmotion.promoteeid = cxjs.GetValue("promoteeid");
						shopcarmotion.promoteename = cxjs.GetValue("promoteename");
						shopcarmotion.presentid = cxjs.GetValue("presentid");
						shopcarmotion.index = cxjs.GetNumber("index");
						shopcarmotion.selectid = cxjs.GetValue("selectid");
						shopcarmotion.selectsku = cxjs.GetValue("selectsku");
						shopcarmotion.willpresent = cxjs.GetValue("willpresent");
						shopcarmotion.givenpointsubtotal = cxjs.GetNumber("givenpointsubtotal");
						shopCarBean.shopcarpromotion.add(shopcarmotion);
					}
				}
				
			}
			 //shopcarpromotion end
			
			
			
		 return shopCarBean;
		} catch (JSONException e) {
			yLog.e("JSON", "ShopCarJson " + e.getMessage());
		}

		return shopCarBean;
	}
	@Override
	public String toString() {
		if (root != null) {
			return root.toNodeString();
		}
		return "";
	}
}
