/*
 * A serializable gift promotion that offers Product4Sale items to choose from; willpresent, index
 * and givenpointsubtotal are ints here.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SalePromotionBean implements Serializable{
	/**
	 * 赠品活动
	 */
	
	private static final long serialVersionUID = 1L;
	public String promoteename;
	public String promoteeid;
	public String presentid;
	public int willpresent;
	public int index;
	public String selectsku;
	public String state;
	public int givenpointsubtotal;
	public String selectid;
	/**
	 * Starts empty; each item keeps its own color and size selection indexes.
	 */
	public ArrayList<Product4Sale> products = new ArrayList<Product4Sale>();

}
