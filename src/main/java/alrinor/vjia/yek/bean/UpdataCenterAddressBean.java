/*
 * Reply for an address edit: address id, title, an AddressPojo and an int status whose codes are
 * given below.
 */
package alrinor.vjia.yek.bean;

public class UpdataCenterAddressBean {
	/**
	 * 最下一层修改收货地址 
	 */
	public int addressid;
	
	public String title;
	
	public AddressPojo address;
	
	/**
	 * 0----当前用户不唯一，未经用户确认不对此地址做任何修改
        1----存在同一用户 
	 */
	public int status;
}
