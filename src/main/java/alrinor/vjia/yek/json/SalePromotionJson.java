/*
 * Turns the response's data.promotionproducts array into a list of SalePromotionBean. Each
 * promotion holds its products, each product its styles, and each style its size-to-sku pairs as
 * KVBean, filled by four nested loops. All of it goes into the one list owned by the instance, so
 * a second parse call on the same object appends to the first call's results. A missing data node
 * or array ends the walk early and returns whatever was collected up to that point.
 */
package alrinor.vjia.yek.json;

import java.util.ArrayList;

import org.json.JSONException;

import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.Product4Sale;
import alrinor.vjia.yek.bean.ProductstylesBean;
import alrinor.vjia.yek.bean.SalePromotionBean;
import alrinor.vjia.yek.tools.yLog;

public class SalePromotionJson implements JsonParse{

	/**
	 * Created once per instance, never cleared, and returned by every exit of parse.
	 */
	private ArrayList<SalePromotionBean> saleprotions = new ArrayList<SalePromotionBean>();
	
	@Override
	public Object parse(Object param) {
		CXJsonNode object = (CXJsonNode) param;
		try {
			
			// No data node or no promotionproducts array gives back the list as it stands, empty
			// on a first call.
			CXJsonNode data = object.GetSubNode("data");
			if(data==null){
				return saleprotions;
			}
			CXJsonNode promotionproducts = data.getArray("promotionproducts");
			if(promotionproducts==null){
				return saleprotions;
			}
			if(promotionproducts!=null){
				int length = promotionproducts.GetArrayLength();
				if(length>0){
					for(int i = 0; i < length;i++){
						CXJsonNode cs = promotionproducts.GetSubNode(i);
						SalePromotionBean saleprotion = new SalePromotionBean();
						saleprotion.promoteeid = cs.GetValue("promoteeid");
						saleprotion.promoteename = cs.GetValue("promoteename");
						saleprotion.presentid = cs.GetValue("presentid");
						saleprotion.index = cs.GetNumber("index");
						saleprotion.state = cs.GetValue("state");
						saleprotion.selectid = cs.GetValue("selectid");
						saleprotion.selectsku = cs.GetValue("selectsku");
						saleprotion.willpresent = cs.GetNumber("willpresent");
						saleprotion.givenpointsubtotal = cs.GetNumber("givenpointsubtotal");
						// A missing productlist stops all parsing: the current promotion has not
						// been added yet, so only promotions finished earlier come back.
						CXJsonNode products = cs.getArray("productlist");
						if(products==null){
							return saleprotions;
						}
						int num = products.GetArrayLength();
						if(num>0){
							for(int t=0;t<num;t++){
								CXJsonNode cxjs = products.GetSubNode(t);
								Product4Sale product = new Product4Sale();
								product.productcode = cxjs.GetValue("productcode");
								product.name = cxjs.GetValue("productname");
								product.oldprice = cxjs.GetValue("oldprice");
								product.brandid = cxjs.GetNumber("brandid");
								product.price = cxjs.GetValue("price");
								product.unit = cxjs.GetValue("unit");
								product.isoptional = cxjs.GetBool("isoptional");
								// The same early exit one level down, so the current product and
								// its promotion are dropped while earlier ones stay.
								CXJsonNode productstyles = cxjs.getArray("stylelist");
								if(productstyles==null){
									return saleprotions;
								}
								int productstylesLength = productstyles.GetArrayLength();
								if(productstylesLength>0){
									for(int j = 0; j<productstylesLength;j++){
										CXJsonNode cxj = productstyles.GetSubNode(j);
										ProductstylesBean pb = new ProductstylesBean();
										pb.productcode = cxj.GetValue("productcode");
										pb.styleid = cxj.GetNumber("styleid");
										pb.salesflag = cxj.GetNumber("salesflag");
										pb.image = cxj.GetValue("image");
										pb.listimages = cxj.GetValue("listimages");
										pb.color = cxj.GetValue("color");
										pb.colorurl = cxj.GetValue("colorurl");
										// Despite the variable name this is the sizelist array,
										// and each entry maps size to key and sku to value.
										CXJsonNode color = cxj.getArray("sizelist");
										if(color==null){
											return saleprotions;
										}
										int colorLength = color.GetArrayLength();
										if(colorLength>0){
											for(int k=0;k<colorLength;k++){
												CXJsonNode cx = color.GetSubNode(k);
												KVBean kv = new KVBean();
												kv.key = cx.GetValue("size");
												kv.value = cx.GetValue("sku");
												pb.productsizes.add(kv);
											}
										}
										product.productstyles.add(pb);
									}
								}
								// A product is attached only after all its styles are built, and a
								// style only after its sizes, so an early exit never leaves a
								// half-built child in a list.
								saleprotion.products.add(product);
							}
							
						}
						saleprotions.add(saleprotion);
					}
				}
				
			}
			

			
			
		} catch (JSONException e) {
			// After a JSONException the error is logged and the partly filled list is still
			// returned below, never null.
			yLog.e("JSON", "SalePromotionJson " + e.getMessage());
		}
		return saleprotions;
				
	}

}
