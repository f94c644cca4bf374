/*
 * Builds a doctor-assistant record either from a JSON object or empty for manual filling. The JSON
 * constructor copies each named key into its field through the setters; the remaining members are
 * plain getters and setters.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public  class DoctorAssistant implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every key read here must be present with a convertible value, or org.json throws
	 * JSONException and no object is produced, so callers have to catch it. Values are coerced:
	 * getInt truncates 3.7 to 3, getBoolean also accepts the strings "true" and "false", and
	 * getString returns a number's text form.
	 */
	public DoctorAssistant(JSONObject d) throws JSONException {
		setDoctorHealper(d.getBoolean("isDoctorHealper"));
		setOutMoney(d.getDouble("outMoney"));
		setDoctorRealName(d.getString("doctorRealName"));
		setDoctorPwd(d.getString("doctorPwd"));
		setRegDate(d.getString("regDate"));
		setInviterCode(d.getString("inviterCode"));
		setSendMsg(d.getBoolean("isSendMsg"));
		setDetailsDescription(d.getString("detailsDescription"));
		setDoctorPhone(d.getString("doctorPhone"));
		setStarLevel(d.getString("starLevel"));
		setRemove(d.getBoolean("isRemove"));
		// The int from getInt is autoboxed into the Integer field, so id is never null after JSON
		// construction.
		setId(d.getInt("id"));
		setInvitationCode(d.getString("invitationCode"));
		setSkill(d.getString("skill"));
		setEmail(d.getString("email"));
		setDoctorAccout(d.getDouble("doctorAccout"));
		setHeadImag(d.getString("headImag"));
		// Same autoboxing as id, so orders is non-null after JSON construction.
		setOrders(d.getInt("orders"));
		setHotDoctor(d.getBoolean("isHotDoctor"));
		// isReged is filled only by this constructor or its setter; Doctor has no matching field.
		setReged(d.getBoolean("isReged"));
	}

	/**
	 * Leaves references null, numbers 0 and flags false until the setters are called.
	 */
	public DoctorAssistant() {
	}
	private boolean isDoctorHealper;
	private double outMoney;
	private String doctorRealName;
	private String doctorPwd;
	private String regDate;
	private String inviterCode;
	private boolean isSendMsg;
	private String detailsDescription;
	private String doctorPhone;
	private String starLevel;
	private boolean isRemove;
	private Integer id;
	private String invitationCode;
	private String skill;
	private String email;
	private double doctorAccout;
	
	private String headImag;
	private Integer orders;
	/**
	 * Not read by the JSON constructor, so it stays 0.0 unless setInComeMoney is called.
	 */
	private double inComeMoney;
	private boolean isHotDoctor;
	/**
	 * Set from the "isReged" key; getter and setter are isReged and setReged.
	 */
	private boolean isReged;
	private String hospital;

	public boolean isDoctorHealper() {
		return isDoctorHealper;
	}
	public void setDoctorHealper(boolean isDoctorHealper) {
		this.isDoctorHealper = isDoctorHealper;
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
	public double getDoctorAccout() {
		return doctorAccout;
	}
	public void setDoctorAccout(double doctorAccout) {
		this.doctorAccout = doctorAccout;
	}
	public String getHeadImag() {
		return headImag;
	}
	public void setHeadImag(String headImag) {
		this.headImag = headImag;
	}
	public Integer getOrders() {
		return orders;
	}
	public void setOrders(Integer orders) {
		this.orders = orders;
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
	public boolean isReged() {
		return isReged;
	}
	public void setReged(boolean isReged) {
		this.isReged = isReged;
	}
	
	
}
