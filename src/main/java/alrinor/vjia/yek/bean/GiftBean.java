/*
 * Serializable gift card result: a result prompt, a note and an amount kept as text.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class GiftBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**提示*/
	public  String result;
	/**提示内容*/
	public String note;
	/**金额*/
	public String monoey;
	
}
