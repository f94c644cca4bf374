/*
 * Groups a doctor's profile into one read-only object: identity, phone, skill, description, head
 * image and title, with the hospital and tech office nested as their own objects. There are no
 * constructors or setters apart from the default ones, so every field is filled by
 * deserialization, and a nested object is null when its data is absent.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Doctor detail with the hospital and tech office; headImag is server-relative.
 */
public class DoctorXiangXi implements Serializable {

	private int id;
	private String doctorRealName;
	private String sex;
	private String age;
	private String doctorPhone;
	private Hospital hospital;
	private TechOffice techOffice;
	private String skill;
	private String detailsDescription;
	private String headImag;
	private String titleLeval;

	public int getId() {
		return id;
	}
	public String getDoctorRealName() {
		return doctorRealName;
	}
	public String getSex() {
		return sex;
	}
	public String getAge() {
		return age;
	}
	public String getDoctorPhone() {
		return doctorPhone;
	}
	public Hospital getHospital() {
		return hospital;
	}
	public TechOffice getTechOffice() {
		return techOffice;
	}
	public String getSkill() {
		return skill;
	}
	public String getDetailsDescription() {
		return detailsDescription;
	}
	public String getHeadImag() {
		return headImag;
	}
	public String getTitleLeval() {
		return titleLeval;
	}

}
