package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * One share record: who registered through the doctor's share, and the money it earned.
 */
public class FenXinagEntity implements Serializable {

	private String name;
	private double money;
	private String headImage;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getMoney() {
		return money;
	}
	public String getHeadImage() {
		return headImage;
	}

}
