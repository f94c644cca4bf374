/*
 * Carries three home-page totals, income, order count and evaluation count, read from a JSON
 * object or set one by one.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageSum implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * All three keys are required. The income total keeps its cents; the counts are read as ints.
	 */
	public HomePageSum(JSONObject d) throws JSONException{
		setSumInComeMoney(d.getDouble("sumInComeMoney"));
		setOrdersSumCount(d.getInt("ordersSumCount"));
		// Each int from getInt widens to double through the double setters, so a count of 12 is
		// stored and returned as 12.0.
		setEvaluationSumCount(d.getInt("evaluationSumCount"));
		
	}
	/**
	 * Empty constructor leaves all three totals at 0.0.
	 */
	public HomePageSum() {
	}
	private double sumInComeMoney;
	private double ordersSumCount;
	private double evaluationSumCount;
	
	public double getSumInComeMoney() {
		return sumInComeMoney;
	}
	public void setSumInComeMoney(double sumInComeMoney) {
		this.sumInComeMoney = sumInComeMoney;
	}
	public double getOrdersSumCount() {
		return ordersSumCount;
	}
	public void setOrdersSumCount(double ordersSumCount) {
		this.ordersSumCount = ordersSumCount;
	}
	public double getEvaluationSumCount() {
		return evaluationSumCount;
	}
	public void setEvaluationSumCount(double evaluationSumCount) {
		this.evaluationSumCount = evaluationSumCount;
	}
	
	
}
