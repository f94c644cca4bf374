/*
 * Plain serializable record of one city: an id, a display name, the letter it is grouped under,
 * and flags for removal, hot-city status and order, each with a getter and setter.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

public class City implements Serializable{
	/**
	 * Fixed at 1 so a serialized City still reads back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private boolean isRemove;
	private boolean isHotCity;
	private boolean order;
	private String groupLetter;
	private String cityName;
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
	public boolean isHotCity() {
		return isHotCity;
	}
	public void setHotCity(boolean isHotCity) {
		this.isHotCity = isHotCity;
	}
	public boolean isOrder() {
		return order;
	}
	public void setOrder(boolean order) {
		this.order = order;
	}
	public String getGroupLetter() {
		return groupLetter;
	}
	public void setGroupLetter(String groupLetter) {
		this.groupLetter = groupLetter;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	
	
}
