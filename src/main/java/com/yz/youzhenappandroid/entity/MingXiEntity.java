/*
 * Holds one account entry's date, text and amount. Only the date has a setter, so a caller can
 * reformat it after the entry is filled.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * One account detail row.
 */
public class MingXiEntity implements Serializable {

	private String messageDate;
	private String messageContext;
	private double money;

	public String getMessageDate() {
		return messageDate;
	}
	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}
	public String getMessageContext() {
		return messageContext;
	}
	public double getMoney() {
		return money;
	}

}
