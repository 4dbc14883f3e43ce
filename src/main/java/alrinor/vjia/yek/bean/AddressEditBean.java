/*
 * Serializable result of an address edit: status, title, address id and the add-or-update flag.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class AddressEditBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public int status;
	public String title;
	public String addressid;
	public int addOrupdate;//0更新1添加
	
}
