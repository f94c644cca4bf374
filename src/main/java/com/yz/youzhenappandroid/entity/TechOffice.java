package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Tech office (department) of a doctor.
 */
public class TechOffice implements Serializable {

	private String techOfficeName;

	public String getTechOfficeName() {
		return techOfficeName;
	}

}
