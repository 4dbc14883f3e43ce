/*
 * One color variant of a product, collected in ProductDetailBean.colorList. It holds name, code,
 * icon and price strings, stock and point strings and new, point and bargain flags. Images and
 * per-size stock are kept as KVBean key/value lists.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both list fields start empty rather than null, so a parser can append to them without a null
 * check.
 */
public class ProductColorBean implements Serializable{
	/**
	 * 商品Style颜色Bean
	 */
	private static final long serialVersionUID = 1L;
	/**商品工厂编号*/
	public String productcode;
	/**商品颜色*/
	public String color;
	/**商品名称*/
	public String name;
	/**商品品牌图标*/
	public String icon;
	/**商品名称*/
	public String productname;
	/**价格*/
	public String price; 
	/**售价*/
	public String saleprice; 
	/**市场价格*/
	public String marketPrice;
	/**可给的积分*/
	public String gavepoints; 
	/**商品库存数*/
	public String stylecount;
	/**是否新到品*/
	public boolean isnew;
	/**是否可以用积分购买*/
	public boolean ispoint;
	/**是否特价*/
	public boolean isbargain;
	/**商品图片列表KV集合,key为图片序号（1~3张）,value为图片url*/
	public ArrayList<KVBean> imageList=new ArrayList<KVBean>();
	/**商品图片Url*/
	public String Img80;
	/**商品尺码，库存KV集合,key为尺码，value为库存数*/
	public ArrayList<KVBean> colorSizeList=new ArrayList<KVBean>(); 
}
