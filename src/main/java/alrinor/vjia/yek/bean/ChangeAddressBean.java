/*
 * Serializable result of an address change: a numeric status and message text.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class ChangeAddressBean implements Serializable {

	// 0为默认1添加成功2添加失败-1其他异常
	public int status;
	// 提示内容
	public String msg;
	
}
