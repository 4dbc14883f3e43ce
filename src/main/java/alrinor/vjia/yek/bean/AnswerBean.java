/*
 * Serializable holder for one reply to a product question: the reply text, the replier's name and
 * the reply time. All three are private strings reached only through getter and setter pairs.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;

public class AnswerBean implements Serializable {
	/**
	 * 序列化接口
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 商品答复
	 */
	private String answerText;
	
	/**
	 * 答复者名字
	 */
	private String answerName;
	
	/**
	 * 答复时间
	 */
	private String answertime;

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	/**
	 * The reply time is stored as text and never parsed here.
	 */
	public String getAnswertime() {
		return answertime;
	}

	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}

	public String getAnswerName() {
		return answerName;
	}

	public void setAnswerName(String answerName) {
		this.answerName = answerName;
	}
	
}
