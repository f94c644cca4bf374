package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Evaluation of the doctor by a customer; startLeval is the number of stars.
 */
public class PingLunEntity implements Serializable {

	private String context;
	private String addDate;
	private int startLeval;
	private Customer customer;

	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getAddDate() {
		return addDate;
	}
	public int getStartLeval() {
		return startLeval;
	}
	public Customer getCustomer() {
		return customer;
	}

}
