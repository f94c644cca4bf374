/*
 * Serializable account summary holding income received, income pending, total paid out and current
 * balance, plus a code and message string, each with a plain getter and setter.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

public class ZhangHu implements Serializable{

	/**
	 * Amounts are primitive doubles and read 0.0 until set; code and msg start as null.
	 */
	private double inSumComeMoney;
	private double willInComeMoney;
	private double outSumMoney;
	private double myAccountMoney;
	/**
	 * code is a String, so comparisons against it need equals rather than ==.
	 */
	private String code;
	private String msg;

	public double getInSumComeMoney() {
		return inSumComeMoney;
	}
	public void setInSumComeMoney(double inSumComeMoney) {
		this.inSumComeMoney = inSumComeMoney;
	}
	public double getMyAccountMoney() {
		return myAccountMoney;
	}
	public void setMyAccountMoney(double myAccountMoney) {
		this.myAccountMoney = myAccountMoney;
	}
	public double getOutSumMoney() {
		return outSumMoney;
	}
	public void setOutSumMoney(double outSumMoney) {
		this.outSumMoney = outSumMoney;
	}
	public double getWillInComeMoney() {
		return willInComeMoney;
	}
	public void setWillInComeMoney(double willInComeMoney) {
		this.willInComeMoney = willInComeMoney;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	
	
}
