/*
 * Serializable result of adding a favorite: a success flag and message text.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

/** 添加收藏返回 */
public class AddFavoriteBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**状态*/
	public boolean state;
	/**提示信息*/
	public String msg;
	
}
