package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * One day of the doctor's free-time template; am and pm are 1 when that half-day is free.
 */
public class DataEntity implements Serializable {

	private int id;
	private String doctorDate;
	private Week week;
	private int am;
	private int pm;

	public int getId() {
		return id;
	}
	public String getDoctorDate() {
		return doctorDate;
	}
	public Week getWeek() {
		return week;
	}
	public int getAm() {
		return am;
	}
	public int getPm() {
		return pm;
	}

}
