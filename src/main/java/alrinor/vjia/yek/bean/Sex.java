/*
 * A sex filter option in Products.sex: display label, matching product count and a value string.
 */
package alrinor.vjia.yek.bean;

public class Sex {
	/**
	 * 性别
	 */
	public String sex;
	/**
	 * 商品数目
	 */
	public int totalproducts;
	/**
	 * 值
	 */
	public String value;

	/**
	 * Prints all three fields.
	 */
	@Override
	public String toString() {
		return "Sex [sex=" + sex + ", totalproducts=" + totalproducts
				+ ", value=" + value + "]";
	}
}
