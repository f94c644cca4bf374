package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * One points detail row: the customer and the points earned.
 */
public class JiFenMingXiEntity implements Serializable {

	private String name;
	private int intergral;
	private String headImage;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getIntergral() {
		return intergral;
	}
	public String getHeadImage() {
		return headImage;
	}

}
