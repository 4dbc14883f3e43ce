/*
 * Chosen brand, color and price filter strings; the lists have no initializer, so they start null.
 */
package alrinor.vjia.yek.bean;

import java.util.ArrayList;

public class SiftBean {
	public ArrayList<String> siftBrandList;
	public ArrayList<String> siftColorList;
	public ArrayList<String> siftPriceList;
}
