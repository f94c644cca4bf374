/*
 * Home-page order record built from a JSON object. The constructor copies fifteen keys through the
 * setters. The three Date fields, hospital, customer state and customer are not assigned by it.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Any missing or unconvertible key makes org.json throw JSONException, so a partly filled
	 * order is never returned.
	 */
	public HomePageOrder(JSONObject d) throws JSONException {
		// setCarFree is overloaded: this boolean form fills the isCarFree flag from "isCarFree",
		// while the later double form fills the carFree amount from "carFree". Both calls are
		// needed, and neither overwrites the other.
		setCarFree(d.getBoolean("isCarFree"));
		setQuestionCharge(d.getDouble("questionCharge"));
		setApplyDetailsAddress(d.getString("applyDetailsAddress"));
		setDiseaseDesc(d.getString("diseaseDesc"));
		// applyDate, addDate and pickUpTime arrive as strings; the Date fields are set only
		// through their own setters.
		setApplyDate(d.getString("applyDate"));
		setApplyState(d.getString("applyState"));
		// getInt is autoboxed into the Integer field, so id and questionNum are non-null after
		// JSON construction.
		setId(d.getInt("id"));
		setOnlineQuestionPackage(d.getBoolean("isOnlineQuestionPackage"));
		setRemove(d.getBoolean("isRemove"));
		setQuestionNum(d.getInt("questionNum"));
		setAppNum(d.getString("appNum"));
		setPickUpTime(d.getString("pickUpTime"));
		setCarFree(d.getDouble("carFree"));
		setAddDate(d.getString("addDate"));
		setServiceCharge(d.getDouble("serviceCharge"));

	}

	/**
	 * Empty constructor: references null, amounts 0.0 and flags false.
	 */
	public HomePageOrder() {
	}

	private String applyState;
	private boolean isCarFree;
	private double questionCharge;
	/**
	 * Date fields hold the caller's instance by reference; the getters and setters pass the same
	 * object through.
	 */
	private Date visitTime;
	private String applyDetailsAddress;
	private String diseaseDesc;
	private String applyDate;
	private Integer id;
	private boolean isOnlineQuestionPackage;
	private boolean isRemove;
	private String hospital;
	private Integer questionNum;
	private String appNum;
	private String pickUpTime;
	private double carFree;

	private Date secondApplyDate;
	private String addDate;
	private Date thirdApplyDate;
	private double serviceCharge;
	private String customerState;
	/**
	 * These have getters but no setters, and no constructor here assigns them, so they read null
	 * unless filled from outside the class, for example by reflection.
	 */
	private Customer customer;

	public String getApplyState() {
		return applyState;
	}

	public void setApplyState(String applyState) {
		this.applyState = applyState;
	}

	public boolean isCarFree() {
		return isCarFree;
	}

	public void setCarFree(boolean isCarFree) {
		this.isCarFree = isCarFree;
	}

	public double getQuestionCharge() {
		return questionCharge;
	}

	public void setQuestionCharge(double questionCharge) {
		this.questionCharge = questionCharge;
	}

	public Date getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(Date visitTime) {
		this.visitTime = visitTime;
	}

	public String getApplyDetailsAddress() {
		return applyDetailsAddress;
	}

	public void setApplyDetailsAddress(String applyDetailsAddress) {
		this.applyDetailsAddress = applyDetailsAddress;
	}

	public String getDiseaseDesc() {
		return diseaseDesc;
	}

	public void setDiseaseDesc(String diseaseDesc) {
		this.diseaseDesc = diseaseDesc;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isOnlineQuestionPackage() {
		return isOnlineQuestionPackage;
	}

	public void setOnlineQuestionPackage(boolean isOnlineQuestionPackage) {
		this.isOnlineQuestionPackage = isOnlineQuestionPackage;
	}

	public boolean isRemove() {
		return isRemove;
	}

	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}

	public Integer getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(Integer questionNum) {
		this.questionNum = questionNum;
	}

	public String getAppNum() {
		return appNum;
	}

	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}

	public String getPickUpTime() {
		return pickUpTime;
	}

	public void setPickUpTime(String pickUpTime) {
		this.pickUpTime = pickUpTime;
	}

	/**
	 * Returns the double amount; the same-named flag is read with isCarFree instead.
	 */
	public double getCarFree() {
		return carFree;
	}

	public void setCarFree(double carFree) {
		this.carFree = carFree;
	}

	public Date getSecondApplyDate() {
		return secondApplyDate;
	}

	public void setSecondApplyDate(Date secondApplyDate) {
		this.secondApplyDate = secondApplyDate;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public Date getThirdApplyDate() {
		return thirdApplyDate;
	}

	public void setThirdApplyDate(Date thirdApplyDate) {
		this.thirdApplyDate = thirdApplyDate;
	}

	public double getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public String getCustomerState() {
		return customerState;
	}

	public Customer getCustomer() {
		return customer;
	}

}
