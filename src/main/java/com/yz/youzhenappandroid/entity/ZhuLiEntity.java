/*
 * Holds a team member's name, phone and head image; only the name can be changed after the object
 * is filled.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Team member (assistant) of the doctor.
 */
public class ZhuLiEntity implements Serializable {

	private String name;
	private String phone;
	private String headImage;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public String getHeadImage() {
		return headImage;
	}

}
