/*
 * Serializable pair of a uid string and a message string.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class ActiveBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String uid;
	public String message;
	
}
