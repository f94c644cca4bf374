/*
 * Wraps one rule text behind a getter.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * One points rule.
 */
public class JiFenGuiZe implements Serializable {

	private String rule;

	public String getRule() {
		return rule;
	}

}
