/*
 * Holds a question's chat lines as a list of CustomerQuestion. Each line carries a speaker marker,
 * a head image, the text and a name, all read-only.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Chat thread of one question.
 */
public class LiaoTianEntity implements Serializable {

	private List<CustomerQuestion> customerQuestion;

	public List<CustomerQuestion> getCustomerQuestion() {
		return customerQuestion;
	}

	/**
	 * One chat line; isHealper is "customer" for the customer's lines.
	 */
	public static class CustomerQuestion implements Serializable {

		/**
		 * This is a String, not a boolean, so callers must compare it with "customer" rather than
		 * test it as a flag.
		 */
		private String isHealper;
		private String custHeadImage;
		private String custQuestion;
		private String custName;

		public String getIsHealper() {
			return isHealper;
		}
		public String getCustHeadImage() {
			return custHeadImage;
		}
		public String getCustQuestion() {
			return custQuestion;
		}
		public String getCustName() {
			return custName;
		}

	}

}
