package alrinor.vjia.yek.bean;

/**
 * Both id and reason are strings, matching the quoted sample below.
 */
public class OrderCancelReasonBean {

	/*"id": "10001",
	"reason": "寄贺卡、发票、赠品、保修单等,不方便送货时间"*/
	
	public String id,reason;
}
