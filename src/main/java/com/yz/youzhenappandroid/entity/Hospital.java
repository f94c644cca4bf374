/*
 * Holds a hospital's name and detailed address, exposed only through getters.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Hospital of a doctor.
 */
public class Hospital implements Serializable {

	private String hospitalName;
	private String detailAddress;

	public String getHospitalName() {
		return hospitalName;
	}
	public String getDetailAddress() {
		return detailAddress;
	}

}
