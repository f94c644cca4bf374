package com.yz.youzhenappandroid.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Patient detail of one apply, with the doctor's and the customer's report images.
 */
public class BingRenXinXiXiangXi implements Serializable {

	private String customerState;
	private String applyDate;
	private String diseaseDesc;
	private boolean isAdded;
	private List<ReportImage> reportImages;
	private Customer customer;

	public String getCustomerState() {
		return customerState;
	}
	public String getApplyDate() {
		return applyDate;
	}
	public String getDiseaseDesc() {
		return diseaseDesc;
	}
	public boolean isAdded() {
		return isAdded;
	}
	public List<ReportImage> getReportImages() {
		return reportImages;
	}
	public Customer getCustomer() {
		return customer;
	}

	/**
	 * Report image; the url is server-relative.
	 */
	public static class ReportImage implements Serializable {

		private String reportImageUrl;

		public String getReportImageUrl() {
			return reportImageUrl;
		}

	}

}
