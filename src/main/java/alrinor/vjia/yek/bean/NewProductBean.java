/*
 * Serializable new-arrivals page: a product list that starts empty, plus total, paging, today,
 * yesterday and before fields, all kept as text.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**新品上市*/
public class NewProductBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> productList = new ArrayList<Product>();
	public String totalcount , pagecount , pageindex, today,yesterday,before;

	@Override
	public String toString() {
		// productList prints through each element's toString.
		return "NewProductBean [before=" + before + ", pagecount=" + pagecount
				+ ", pageindex=" + pageindex + ", productList=" + productList
				+ ", today=" + today + ", totalcount=" + totalcount
				+ ", yesterday=" + yesterday + "]";
	}
	
	
}
