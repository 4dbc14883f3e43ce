package alrinor.vjia.yek.bean;

import java.io.Serializable;

/**
 * Serializable so a whole address can be passed along. DataBridge.initData resets every field of
 * its shared instance in place.
 */
public class AddressPojo  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**地址ID*/
	  public String addressid ;
	   /**省*/
	  public String province ;
	   /**市*/
	  public String city ;
	   /**区*/
	  public String area ;
	   /**地址*/
	  public String addressdetail;
	   /**邮政编码*/
	  public String post;
	   /**固定电话*/
	  public String phone ;
	   /**移动电话*/
	  public String mobile;
	   /**收货人*/
	  public String fullname;
	   /**是否默认收货地址 1 默认 0不是*/
	  public int status;	
	  /**填充值*/
	  public int num;
}
