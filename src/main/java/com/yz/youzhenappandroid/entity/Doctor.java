/*
 * Bean for a doctor's profile and account: identity and login fields, contact details, ratings and
 * money totals, each exposed through a getter and setter. It declares no constructor, so a new
 * instance starts with null references, 0.0 amounts and false flags until set. toString prints
 * every field on one line.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

public class Doctor implements Serializable {

	/**
	 * Fixed at 1 so serialized Doctor objects still read back after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	
	@Override
	public String toString() {
		// String concatenation renders each null reference as "null", so this never throws on
		// unset fields.
		return "Doctor [isDoctorHealper=" + isDoctorHealper + ", outMoney="
				+ outMoney + ", doctorRealName=" + doctorRealName
				+ ", doctorPwd=" + doctorPwd + ", regDate=" + regDate
				+ ", inviterCode=" + inviterCode + ", isSendMsg=" + isSendMsg
				+ ", detailsDescription=" + detailsDescription
				+ ", doctorPhone=" + doctorPhone + ", code=" + code
				+ ", starLevel=" + starLevel + ", isRemove=" + isRemove
				+ ", id=" + id + ", invitationCode=" + invitationCode
				+ ", skill=" + skill + ", email=" + email + ", doctorAccout="
				+ doctorAccout + ", doctorId=" + doctorId + ", orders="
				+ orders + ", headImag=" + headImag + ", inComeMoney="
				+ inComeMoney + ", isHotDoctor=" + isHotDoctor + ", titleLeval="
				+ titleLeval + "]";
	}

	/**
	 * Boolean flags default to false and use is-style getters paired with set-style setters, e.g.
	 * isDoctorHealper() and setDoctorHealper().
	 */
	private boolean isDoctorHealper;
	/**
	 * Money amounts are primitive doubles and read 0.0 until set, never null.
	 */
	private double outMoney;
	private String doctorRealName;
	private String doctorPwd;
	/**
	 * The registration date is kept as text and never parsed in this class.
	 */
	private String regDate;
	private String inviterCode;
	private boolean isSendMsg;
	private String detailsDescription;
	private String doctorPhone;
	private String code;
	/**
	 * Star level is a String, so any numeric use needs parsing by the caller.
	 */
	private String starLevel;
	private boolean isRemove;
	/**
	 * Integer wrapper, so id can be null, unlike the primitive fields; unboxing a null id into an
	 * int throws NullPointerException.
	 */
	private Integer id;
	private String invitationCode;
	private String skill;
	private String email;
	private double doctorAccout;
	

	/**
	 * A Long kept separately from id; neither value is derived from the other in this class.
	 */
	private Long doctorId;
	/**
	 * Integer wrapper, null until set, so it can tell "unset" apart from 0.
	 */
	private Integer orders;
	/**
	 * Head image reference kept as a plain string.
	 */
	private String headImag;
	private double inComeMoney;
	private boolean isHotDoctor;
	/**
	 * Title level is stored as text with no fixed set of values enforced here.
	 */
	private String titleLeval;
	
	
	
	public Long getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Long doctorId) {
		this.doctorId = doctorId;
	}

	public boolean isDoctorHealper() {
		return isDoctorHealper;
	}
	public void setDoctorHealper(boolean isDoctorHealper) {
		this.isDoctorHealper = isDoctorHealper;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public double getDoctorAccout() {
		return doctorAccout;
	}
	public void setDoctorAccout(double doctorAccout) {
		this.doctorAccout = doctorAccout;
	}

	public double getOutMoney() {
		return outMoney;
	}
	public void setOutMoney(double outMoney) {
		this.outMoney = outMoney;
	}
	public String getDoctorRealName() {
		return doctorRealName;
	}
	public void setDoctorRealName(String doctorRealName) {
		this.doctorRealName = doctorRealName;
	}
	public String getDoctorPwd() {
		return doctorPwd;
	}
	public void setDoctorPwd(String doctorPwd) {
		this.doctorPwd = doctorPwd;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getInviterCode() {
		return inviterCode;
	}
	public void setInviterCode(String inviterCode) {
		this.inviterCode = inviterCode;
	}
	public boolean isSendMsg() {
		return isSendMsg;
	}
	public void setSendMsg(boolean isSendMsg) {
		this.isSendMsg = isSendMsg;
	}
	public String getDetailsDescription() {
		return detailsDescription;
	}
	public void setDetailsDescription(String detailsDescription) {
		this.detailsDescription = detailsDescription;
	}
	public String getDoctorPhone() {
		return doctorPhone;
	}
	public void setDoctorPhone(String doctorPhone) {
		this.doctorPhone = doctorPhone;
	}
	public String getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}
	public boolean isRemove() {
		return isRemove;
	}
	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getInvitationCode() {
		return invitationCode;
	}
	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}


	public String getHeadImag() {
		return headImag;
	}

	public void setHeadImag(String headImag) {
		this.headImag = headImag;
	}

	public double getInComeMoney() {
		return inComeMoney;
	}

	public void setInComeMoney(double inComeMoney) {
		this.inComeMoney = inComeMoney;
	}

	public boolean isHotDoctor() {
		return isHotDoctor;
	}

	public void setHotDoctor(boolean isHotDoctor) {
		this.isHotDoctor = isHotDoctor;
	}

	public String getTitleLeval() {
		return titleLeval;
	}

	public void setTitleLeval(String titleLeval) {
		this.titleLeval = titleLeval;
	}
	
	
}
