/*
 * One brand entry with name, image, id, product count and a click flag that starts false.
 */
package alrinor.vjia.yek.bean;

public class BrandBean {

	public String name;//品牌名字
	public String brandimg;//品牌图片
	public String brandid;//品牌id
	public int totalproducts;//品牌商品数量;
	public boolean isOnclick=false;
	public int systemTime;
	
	
	@Override
	public String toString() {
		// systemTime is left out of this text.
		return "BrandBean [brandid=" + brandid + ", brandimg=" + brandimg
				+ ", isOnclick=" + isOnclick + ", name=" + name
				+ ", totalproducts=" + totalproducts + "]";
	}
	
	
}
