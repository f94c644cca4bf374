package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Customer question in the message tab; isQuestionState is true once it is read.
 */
public class MyXiaoXiEntity implements Serializable {

	private int id;
	private String context;
	private String addDate;
	private boolean isQuestionState;
	private BingRenXInXi apply;

	public int getId() {
		return id;
	}
	public String getContext() {
		return context;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public boolean isQuestionState() {
		return isQuestionState;
	}
	public BingRenXInXi getApply() {
		return apply;
	}

}
