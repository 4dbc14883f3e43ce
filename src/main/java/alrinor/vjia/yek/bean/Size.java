/*
 * A size filter option in Products.size: name, matching product count and a value string.
 */
package alrinor.vjia.yek.bean;

public class Size {
	/**
	 * 尺寸
	 */
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 商品数
	 */
	public int totalproducts;
	public String value;

	/**
	 * Prints all three fields.
	 */
	@Override
	public String toString() {
		return "Size [name=" + name + ", totalproducts=" + totalproducts
				+ ", value=" + value + "]";
	}
}
