/*
 * Serializable pair of a subject name and its subject id.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class AdviseBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public String subjectname;
	
	public String subjectid;
}
