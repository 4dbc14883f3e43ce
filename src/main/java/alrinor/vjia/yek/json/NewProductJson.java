/*
 * Fills a NewProductBean from a new-arrivals response: the three day labels from data.day, paging
 * totals from data.productlist, and one Product per entry of productlist.product. A missing data,
 * day, productlist or product node stops parsing at that point and returns the bean as filled so
 * far. Exceptions are logged and handled the same way. The bean is made once per instance, so
 * repeated calls append to productList.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.NewProductBean;
import alrinor.vjia.yek.bean.Product;
import alrinor.vjia.yek.tools.yLog;

//***********************************************************************************************************
//类名:NewProductJson
//功能:新品上市的json解析
//*********************************************************************************************************** 
public class NewProductJson implements JsonParse
{
	private NewProductBean newproducts = null;

	public NewProductJson()
	{
		newproducts = new NewProductBean();
	}
	
	/**
	 * 获取新品上市的json串
	 */
	@Override
	public Object parse(Object obj)
	{
		try {
			CXJsonNode cxjs = (CXJsonNode)obj;
			CXJsonNode data = cxjs.GetSubNode("data");
			if(data==null)
				return newproducts;
			else
			{
				CXJsonNode day = data.GetSubNode("day");
				// Without day the product list is never read, even if it is present.
				if(day==null)
				{
					return newproducts;
				}
				else
				{
					newproducts.today = day.GetValue("today");
					newproducts.before = day.GetValue("before");
					newproducts.yesterday = day.GetValue("yesterday");
				}
				CXJsonNode productlist = data.GetSubNode("productlist");
				if(productlist==null)
					return newproducts;
				else {
					// Paging values are kept as the strings GetValue returns, not read with
					// GetNumber as in the order and comment parsers.
					newproducts.pagecount = productlist.GetValue("total_pages");
					newproducts.pageindex = productlist.GetValue("current_page");
					newproducts.totalcount = productlist.GetValue("total_count");
					CXJsonNode products = productlist.getArray("product");
					if(products==null)				
						return newproducts;				
					else
					{
						int count = products.GetArrayLength();
						if(count>0)
						{
							for(int i=0;i<count;i++)
							{
								CXJsonNode cxjs1 = products.GetSubNode(i);
								Product nn = new Product();
								nn.productcode = cxjs1.GetValue("productcode");
								nn.name = cxjs1.GetValue("name");
								nn.marketprice = cxjs1.GetValue("marketprice");
								nn.price = cxjs1.GetValue("price");
								nn.stylecount = cxjs1.GetValue("stylecount");
								nn.imgurl= cxjs1.GetValue("imgurl");
								// The response key onlinetime is stored as date.
								nn.date = cxjs1.GetValue("onlinetime");
								nn.colorcount = cxjs1.GetValue("colorcount");
								newproducts.productList.add(nn);
							}
						}
					}
				}
			}	
		}
		catch (Exception e) 
		{
			yLog.e("JSON","NewProductJson "+e.getMessage());
		}
        return newproducts;
	}
}
