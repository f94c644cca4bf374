package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Week day of a template day; id 1 to 5 is Monday to Friday.
 */
public class Week implements Serializable {

	private int id;

	public int getId() {
		return id;
	}

}
