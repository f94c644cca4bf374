/*
 * Holds one message's text and date. The text is the only field with a setter, so a caller can
 * replace the shown text after the object is filled.
 */
package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * System message sent to the doctor.
 */
public class DoctorMessage implements Serializable {

	private String messageContext;
	private String messageDate;

	public String getMessageContext() {
		return messageContext;
	}
	public void setMessageContext(String messageContext) {
		this.messageContext = messageContext;
	}
	public String getMessageDate() {
		return messageDate;
	}

}
