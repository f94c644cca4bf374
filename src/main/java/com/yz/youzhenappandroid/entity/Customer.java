/*
 * Holds one patient's id, name, sex, age, phone, head image and report images. It has only
 * getters, so every value comes from deserialization.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Customer (patient) nested in applies, orders and evaluations; filled by Gson.
 */
public class Customer implements Serializable {

	private int id;
	private String realName;
	private String sex;
	private String age;
	private String customerPhone;
	private String headImage;
	/**
	 * Uses the ReportImage type of BingRenXinXiXiangXi, so a patient's reports and an apply's
	 * reports share one shape.
	 */
	private List<BingRenXinXiXiangXi.ReportImage> reportImages;

	public int getId() {
		return id;
	}
	public String getRealName() {
		return realName;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getCustomerPhone() {
		return customerPhone;
	}
	public String getHeadImage() {
		return headImage;
	}
	public List<BingRenXinXiXiangXi.ReportImage> getReportImages() {
		return reportImages;
	}

}
