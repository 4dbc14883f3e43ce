/*
 * Builds one Products result from a search response: paging counts, the style list with each
 * style's default product and colour variants, and filter facets read from categoryattrlist. A
 * fresh Products is made on every call and kept in a field along with the data node. A missing
 * required node returns the partly filled result, and a JSONException returns null.
 */
package alrinor.vjia.yek.json;

import org.json.JSONException;

import alrinor.vjia.yek.bean.BrandBean;
import alrinor.vjia.yek.bean.ProductColor;
import alrinor.vjia.yek.bean.ProductStyleColorBean;
import alrinor.vjia.yek.bean.Products;
import alrinor.vjia.yek.bean.Sex;
import alrinor.vjia.yek.bean.Size;
import alrinor.vjia.yek.bean.Sprice;
import alrinor.vjia.yek.bean.StyleBean;
import alrinor.vjia.yek.tools.yLog;

public class SearchStyleJson implements JsonParse {
	CXJsonNode data;
	Products products;

	@Override
	public Object parse(Object param) {
		CXJsonNode root = (CXJsonNode) param;
		try {
			// Made new on each call, so nothing from an earlier parse carries over.
			products = new Products();
			data = root.GetSubNode("data");
			if(data==null){
				return products;
			}
			products.totalcount = data.GetValue("total_count");
			// A null or empty total_count is taken as no results: paging, styles and facets all
			// stay unset.
			if(products.totalcount==null||"".equals(products.totalcount)){
				return products;
			}
			products.currentpage = data.GetNumber("current_page");
			products.totalpages = data.GetNumber("total_pages");
			CXJsonNode styles = data.getArray("styles");
			
			if(styles==null){
				return products;
			}
			// Both arrays are checked before either is read, so a response with styles but no
			// categoryattrlist comes back with no styles at all.
			CXJsonNode categoryattrlist = data.getArray("categoryattrlist");
			if(categoryattrlist==null){
				return products;
			}
			int length = styles.GetArrayLength();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					CXJsonNode tempNode = styles.GetSubNode(i);
					StyleBean styleBean = new StyleBean();
					styleBean.colligationscore = tempNode.GetNumber("colligationscore");
					styleBean.styleId = tempNode.GetValue("styleid");
					styleBean.appearance = tempNode.GetNumber("appearance");
					styleBean.comfort = tempNode.GetNumber("comfort");
					CXJsonNode defaultProduct = tempNode.GetSubNode("defaultproduct");
					// A style without defaultproduct ends parsing: styles added before it stay,
					// while it, later styles and all facets are lost.
					if(defaultProduct==null){
						return products;
					}
					styleBean.defaultProduct.setProductcode(defaultProduct.GetValue("productcode"));
					styleBean.defaultProduct.setName(defaultProduct.GetValue("productname"));
					styleBean.defaultProduct.setMarketprice(defaultProduct.GetValue("marketprice"));
					styleBean.defaultProduct.setPrice(defaultProduct.GetValue("price"));
					styleBean.defaultProduct.setSaleprice(defaultProduct.GetValue("saleprice"));
					styleBean.defaultProduct.setStylecount(defaultProduct.GetValue("stylecount"));
					styleBean.defaultProduct.setImgurl(defaultProduct.GetValue("imgurl"));
					styleBean.defaultProduct.setIsnew(defaultProduct.GetBool("isnew"));
					styleBean.defaultProduct.setIsBargain(defaultProduct.GetBool("isbargain"));
					styleBean.defaultProduct.setIspoint(defaultProduct.GetBool("ispoint"));
					// Colour variants are read only when stylecount parses to 1 or more, so "3"
					// reads stylecolors and "0" skips them. A null or non-numeric count throws
					// NumberFormatException, which the JSONException handler does not catch, so it
					// leaves parse.
					if (Integer.parseInt(styleBean.defaultProduct.getStylecount()) >= 1) {
						CXJsonNode productsStyleColors = tempNode.getArray("stylecolors");
						if(productsStyleColors==null){
							return products;
						}
						
						for (int j = 0; j < productsStyleColors.GetArrayLength(); j++) {
							CXJsonNode styleColor = productsStyleColors.GetSubNode(j);
							ProductStyleColorBean colorBean = new ProductStyleColorBean();
							colorBean.color = styleColor.GetValue("color");
							colorBean.imgUrl = styleColor.GetValue("imgurl");
							colorBean.productId = styleColor.GetValue("productid");
							styleBean.styleColors.add(colorBean);
						}

					}
					products.styles.add(styleBean);
				}
			}
			
			int length2 = categoryattrlist.GetArrayLength();
			if (length2 > 0) {
				for (int i = 0; i < length2; i++) {
					CXJsonNode tempNode = categoryattrlist.GetSubNode(i);
					// Each facet entry is routed by attributekey. In every branch itemname goes to
					// the label-like field, itemvalue to the id or value field, and totalproducts
					// to the count.
					String key = tempNode.GetValue("attributekey");
					
					if ("brandid".equals(key)) {
						
						CXJsonNode brandArray = tempNode.getArray("itemlist");
						// A facet missing its itemlist returns at once, so any facet entries after
						// it are skipped.
						if(brandArray==null){
							return products;
						}
						for (int j = 0; j < brandArray.GetArrayLength(); j++) {
							CXJsonNode item = brandArray.GetSubNode(j);
							BrandBean b = new BrandBean();
							b.brandid = item.GetValue("itemvalue");
							b.name = item.GetValue("itemname");
							b.totalproducts = item.GetNumber("totalproducts");
							products.brands.add(b);
						}

					} else if ("productcolor".equals(key)) {
						CXJsonNode productColors = tempNode.getArray("itemlist");
						if(productColors==null){
							return products;
						}
						for (int j = 0; j < productColors.GetArrayLength(); j++) {
							CXJsonNode item = productColors.GetSubNode(j);
							ProductColor pc = new ProductColor();
							pc.color = item.GetValue("itemname");
							pc.stylecolor = item.GetValue("itemvalue");
							pc.totalproducts = item.GetNumber("totalproducts");
							products.productColors.add(pc);
						}
					} else if ("sprice".equals(key)) {
						CXJsonNode sprices = tempNode.getArray("itemlist");
						if(sprices==null){
							return products;
						}
						for (int j = 0; j < sprices.GetArrayLength(); j++) {
							CXJsonNode item = sprices.GetSubNode(j);
							Sprice s = new Sprice();
							s.sprice = item.GetValue("itemname");
							s.stylesprice = item.GetValue("itemvalue");
							s.totalproducts = item.GetNumber("totalproducts");
							products.sprices.add(s);
						}
					} else if ("size".equals(key)) {
						CXJsonNode size = tempNode.getArray("itemlist");
						if(size==null){
							return products;
						}
						for (int j = 0; j < size.GetArrayLength(); j++) {
							CXJsonNode item = size.GetSubNode(j);
							Size sizes = new Size();
							sizes.name = item.GetValue("itemname");
							sizes.value = item.GetValue("itemvalue");
							sizes.totalproducts = item.GetNumber("totalproducts");
							
							products.size.add(sizes);
						}
					} else if ("sex".equals(key)) {
						CXJsonNode sex = tempNode.getArray("itemlist");
						if(sex==null){
							return products;
						}
						for (int j = 0; j < sex.GetArrayLength(); j++) {
							CXJsonNode item = sex.GetSubNode(j);
							Sex s = new Sex();
							s.sex = item.GetValue("itemname");
							s.value = item.GetValue("itemvalue");
							s.totalproducts = item.GetNumber("totalproducts");
							products.sex.add(s);
						}
					} else {
						// Unknown keys are only logged and skipped, under the IndexJson message
						// text.
						yLog.e("JSON", "IndexJson  NO Data");
					}
				}
			}

			return products;
		} catch (JSONException e) {
			yLog.e("JSON", "IndexJson " + e.getMessage());
		}
		// Null comes only after a JSONException, because every early exit returns the object.
		return null;
	}
}
