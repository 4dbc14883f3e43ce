/*
 * Fills a ProductDetailBean from a detail response. It reads score and description strings and
 * key/value attributes from data, then one ProductColorBean per entry of defaultproducts with its
 * sizes and paired small/big images, then sizedetail and the discount strings. Parsing stops at
 * the first missing required array and returns the bean as filled so far; exceptions are logged
 * and also return it. The bean is made once per instance, so calling parse again appends to its
 * lists.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.KVBean;
import alrinor.vjia.yek.bean.ProductColorBean;
import alrinor.vjia.yek.bean.ProductDetailBean;
import alrinor.vjia.yek.tools.yLog;

//***********************************************************************************************************
//类名:ProductDetailJson
//类别:关于产品详细信息的json解析
//功能:该类用于对"获取搭配详情"这一接口的数据进行解析
//*********************************************************************************************************** 


public class ProductDetailJson implements JsonParse
{
	ProductDetailBean productDatailBean = null;

	public ProductDetailJson()
	{
		 productDatailBean = new ProductDetailBean();
	}
	
	/**
	 * JsonParse导来的方法，用于解析json具体解析格式的派发点
	 */
	@Override
	public Object parse(Object obj) 
	{
		try 
		{
			CXJsonNode cxjs = (CXJsonNode)obj;
			//"data"包含整个搭配详情的json串
			CXJsonNode data = cxjs.GetSubNode("data");
			
			if(data==null)
				return productDatailBean;
			
			/**
			 * 将type直接从"data"里面获取值，然后赋给bean
			 */
			productDatailBean.styleid = data.GetValue("styleid");
			productDatailBean.colligation = data.GetValue("colligationscore");
			productDatailBean.appearance = data.GetValue("appearance");
			productDatailBean.comfort = data.GetValue("comfort");
			productDatailBean.description = data.GetValue("styledescription");
			productDatailBean.commentnum = data.GetValue("commcount");
			CXJsonNode attributes = data.getArray("styleattributelist");
			// The null check sits in the loop condition, so a missing attribute list is skipped
			// instead of ending the parse.
			for(int i=0;attributes!=null&&i<attributes.GetArrayLength();i++)
			{
				KVBean kv = new KVBean();
				kv.key = attributes.GetSubNode(i).GetValue("key");
				kv.value = attributes.GetSubNode(i).GetValue("value");
				productDatailBean.styleattributelist.add(kv);
			}
			
			/**
			 * 从data里面获取到"defaultproducts"串，将值赋给productcolorbean
			 * 而且productcolorbean里某一些字段有本身的json串，需要继续解析成自己的bean
			 */
			CXJsonNode defaultproduct = data.getArray("defaultproducts");
			
			// Without defaultproducts, sizedetail and discounts are not read either.
			if(defaultproduct==null)
				return productDatailBean;
			
			/**
			 * 获取搭配详情中的商品清单
			 */
			int num = defaultproduct.GetArrayLength();
			if(num>0)
			{
				for(int i=0;i<num;i++)
				{
					CXJsonNode item = defaultproduct.GetSubNode(i);
					ProductColorBean productcolorbean = new ProductColorBean();
					
					productcolorbean.productcode = item.GetValue("productcode");
					productcolorbean.productname = item.GetValue("productname");
					productcolorbean.marketPrice = item.GetValue("marketprice");
					productcolorbean.price = item.GetValue("price");
					productcolorbean.saleprice = item.GetValue("saleprice");
					productcolorbean.gavepoints = item.GetValue("gavepoints");
					// The imgurl value is stored in Img80.
					productcolorbean.Img80 = item.GetValue("imgurl");
					productcolorbean.color = item.GetValue("color");
					productcolorbean.isnew = item.GetBool("isnew");
					productcolorbean.isbargain = item.GetBool("isbargain");
					productcolorbean.ispoint = item.GetBool("ispoint");
					productcolorbean.stylecount = item.GetValue("stylecount");
					
					
					/**
					 * 从item中获取到sizes串
					 */
					CXJsonNode sizes = item.getArray("sizes");
					
					// A missing sizes, smallimages or bigimages array returns at once. The current
					// color is not added, and later colors, sizedetail and discounts are skipped.
					if(sizes==null)
						return productDatailBean;
					
					for(int j=0;j<sizes.GetArrayLength();j++)
					{
						CXJsonNode cxjs_sizes = sizes.GetSubNode(j);
						KVBean kv = new KVBean();
						kv.key = cxjs_sizes.GetValue("size");
						// Each size is stored with its sku as a key/value pair.
						kv.value = cxjs_sizes.GetValue("sku");
						productcolorbean.colorSizeList.add(kv);
					}
					
					
					/**
					 * 从item中获取到"smallimages"串
					 */
					CXJsonNode smallimages = item.getArray("smallimages");
					
					if(smallimages==null)
						return productDatailBean;
					
					/**
					 * 从item中获取到"bigimages"串
					 */
					CXJsonNode bigimages = item.getArray("bigimages");
					
					if(bigimages==null)
						return productDatailBean;
					
					// Images are paired by index over the small list's length: the k-th small URL
					// is the key and the k-th big URL the value. For example, three small images
					// give three pairs using big entries 0 to 2.
					for(int k=0;k<smallimages.GetArrayLength();k++)
					{
						
						KVBean kv = new KVBean();
						kv.key = smallimages.GetValue(k);
						kv.value = bigimages.GetValue(k);
						productcolorbean.imageList.add(kv);
					}
					
					productDatailBean.colorList.add(productcolorbean);
				}
			}
			
			// Guarded by has(), so an absent sizedetail does not end parsing.
			if(data.has("sizedetail")){
				productDatailBean.sizedetail = data.GetValue("sizedetail");
			}
			
			// Discounts are the last section, so a missing array leaves only that list empty.
			CXJsonNode discounts = data.getArray("discounts");
			if(discounts==null)
				return productDatailBean;
			
			for(int i=0;i<discounts.GetArrayLength();i++)
			{
				productDatailBean.discounts.add(discounts.GetValue(i));
			}
			
		} catch (Exception e) {
			yLog.e("JSON","ProductDetailJson "+e.getMessage());
		}
		return productDatailBean;
	}
}
