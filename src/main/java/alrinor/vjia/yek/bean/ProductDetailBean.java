/*
 * A product's detail data: score strings, style id, description, comment count and size detail. It
 * also holds lists of color variants, discount texts, attribute key/value pairs, promotions and
 * styles. Every list starts empty, so a parser can fill them directly.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductDetailBean implements Serializable {
	/**
	 * 商品详情Bean
	 */
	private static final long serialVersionUID = 1L;
	/**外观分*/
	public String appearance;
	/**舒适分*/
	public String comfort;
	/**综合分*/
	public String colligation;
	/**商品款式编号*/
	public String styleid;
	/**商品描述*/
	public String description;
	/**商品评论数*/
	public String commentnum;
	/**商品尺寸细节*/
	public String sizedetail;
	/**商品颜色列表*/
	public ArrayList<ProductColorBean> colorList=new ArrayList<ProductColorBean>();
	/**商品活动列表*/
	public ArrayList<String> discounts=new ArrayList<String>();
	/**商品的属性，key是属性类型，value是属性信息*/
	public ArrayList<KVBean> styleattributelist=new ArrayList<KVBean>();
	/**商品促销列表（自定义类）*/
	public ArrayList<PromotionBean> promotionList=new ArrayList<PromotionBean>();
	/**
	 * Key/value entries like styleattributelist; it also starts empty.
	 */
	public ArrayList<KVBean> styleList=new ArrayList<KVBean>();
}
