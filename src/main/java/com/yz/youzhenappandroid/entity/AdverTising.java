package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Home page banner, built from one element of the image list. Missing keys are read as "".
 */
public class AdverTising implements Serializable {

	private String linkUrl;
	private String imageUrl;

	public AdverTising(JSONObject d) {
		linkUrl = d.optString("linkUrl");
		imageUrl = d.optString("imageUrl");
	}

	public String getLinkUrl() {
		return linkUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}

}
