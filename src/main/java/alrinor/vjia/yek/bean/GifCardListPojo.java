/*
 * Serializable gift card row. Id, card number and password, display text, note, face value and
 * validity dates are public strings. The private usersign and sessionid fields are reachable only
 * through their accessors.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

/**礼品卡列表项*/
public class GifCardListPojo implements Serializable{
	
	 /**ID*/
	public  String id;
	 /**卡号*/
	public String cardnum;
	 /**卡密码*/
	public String cardpass;
	 /**值*/
	public String Text;
	 /**提示*/
	public String note;
	 /**面值*/
	public String value;
	 /**有效期*/
	public String validinfodesc;
	 /**生效开始时间*/
	public String starttime;
	 /**生效结束时间*/
	 public String endtime;

	 private String usersign;
	 
	 private String sessionid;
	 
	 
	 /**
	  * The lowercase accessors cover id, cardnum, cardpass and value; note and the time fields
	  * have no accessors and are read directly.
	  */
	 public String getid() {
			return id;
		}
		public void setid(String id) {
			this.id = id;
		}
		public String getcardnum() {
			return cardnum;
		}
		public void setcardnum(String cardnum) {
			this.cardnum = cardnum;
		}
		public String getcardpass() {
			return cardpass;
		}
		public void setcardpass(String cardpass) {
			this.cardpass = cardpass;
		}
		/**
		 * getText and setText work on the capitalized field Text.
		 */
		public String getText() {
			return Text;
		}
		public void setText(String Text) {
			this.Text = Text;
		}
		public String getvalue() {
			return value;
		}
		public void setvalue(String value) {
			this.value = value;
		}

		public String getUsersign() {
			return usersign;
		}
		public void setUsersign(String usersign) {
			this.usersign = usersign;
		}
		public String getSessionid() {
			return sessionid;
		}
		public void setSessionid(String sessionid) {
			this.sessionid = sessionid;
		}
	
}
