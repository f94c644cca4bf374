/*
 * Serializable record of one district with its id, name and removal flag, plus a nested city
 * snapshot whose fields mirror City but have no accessors.
 */
package com.yz.youzhenappandroid.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class District implements Serializable{
	/**
	 * Transient, so Java serialization skips it and it is null after deserialization; Gson skips
	 * transient fields too.
	 */
	private transient Gson gson=new Gson();
	private static final long serialVersionUID = 1L;
	private static class Cityt {
		private int id;
		private boolean isRemove;
		private boolean isHotCity;
		private boolean order;
		private String groupLetter;
		private String cityName;
	}
	private Cityt city;
	private int id;
	private boolean isRemove;
	private String districtName;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isRemove() {
		return isRemove;
	}
	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	
	
	
	
}
