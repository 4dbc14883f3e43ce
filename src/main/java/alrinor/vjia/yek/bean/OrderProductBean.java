package alrinor.vjia.yek.bean;

public class OrderProductBean {
	
	public String productcode;
	public String size;
	public String color;
	public String name;
	/**
	 * Kept as a string, like price.
	 */
	public String amount;
	public String price;
	public String appImgPath;
	public String unit;
	
}
