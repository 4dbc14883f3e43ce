/*
 * A price range filter option in Products.sprices, with its range strings and matching product
 * count.
 */
package alrinor.vjia.yek.bean;

public class Sprice {
	/**
	 * 价格区间
	 */
	/**
	 * 价格数据集
	 */
	public String sprice;
	/**
	 * 商品型号
	 */
	public String stylesprice;
	/**
	 * 商品总量
	 */
	public int totalproducts;

	/**
	 * Prints all three fields.
	 */
	@Override
	public String toString() {
		return "Sprice [sprice=" + sprice + ", stylesprice=" + stylesprice
				+ ", totalproducts=" + totalproducts + "]";
	}
}
