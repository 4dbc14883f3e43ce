/*
 * Serializable holder for one question with its answers, so it can travel in an Intent or Bundle;
 * all fields are private behind plain getters and setters. answerList starts as an empty list, and
 * setAnswerList replaces it by reference without copying.
 */
package alrinor.vjia.yek.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 顾客提问及其答复
 */
public class FAQbean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed objects readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 提问者 */
	private String askName;
	/** 提问内容 */
	private String askText;
	/** 标题 */
	private String title;
	/** 提问时间 */
	private String date;
	/** 答复列表，不为null */
	private ArrayList<AnswerBean> answerList = new ArrayList<AnswerBean>();

	public String getAskName() {
		return askName;
	}

	public void setAskName(String askName) {
		this.askName = askName;
	}

	public String getAskText() {
		return askText;
	}

	public void setAskText(String askText) {
		this.askText = askText;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<AnswerBean> getAnswerList() {
		return answerList;
	}

	/**
	 * The given list is kept as is, so later changes the caller makes to it show here too.
	 */
	public void setAnswerList(ArrayList<AnswerBean> answerList) {
		this.answerList = answerList;
	}
}
