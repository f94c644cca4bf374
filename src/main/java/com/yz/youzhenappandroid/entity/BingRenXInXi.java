package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Patient apply row of the doctor's patient list; also the apply nested in a question.
 */
public class BingRenXInXi implements Serializable {

	private int id;
	private String applyDate;
	private String customerState;
	private String diseaseDesc;
	private boolean isAdded;
	private Customer customer;

	public int getId() {
		return id;
	}
	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}
	public String getCustomerState() {
		return customerState;
	}
	public String getDiseaseDesc() {
		return diseaseDesc;
	}
	public boolean isAdded() {
		return isAdded;
	}
	public Customer getCustomer() {
		return customer;
	}

}
