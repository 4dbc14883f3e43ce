/*
 * Serializable pair with extra amount, gift flag and gift index fields; all fields are public, and
 * getkey and getvalue only return key and value.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

/**
 * 键值对（尺码-sku、小图-大图、价格明细等），要放进Bundle传递
 */
public class KVBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String value;
	/** 金额 */
	public String amount;
	/** 是否赠品 */
	public boolean ispresent;
	public String presentindex;

	public String getkey() {
		return key;
	}

	public String getvalue() {
		return value;
	}
}
