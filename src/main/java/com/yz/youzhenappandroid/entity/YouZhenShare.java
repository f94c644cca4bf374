package com.yz.youzhenappandroid.entity;

import java.io.Serializable;

/**
 * Share text; the invitation code is appended to linkUrl, and image is server-relative.
 */
public class YouZhenShare implements Serializable {

	private String title;
	private String linkUrl;
	private String context;
	private String image;

	public String getTitle() {
		return title;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getContext() {
		return context;
	}
	public String getImage() {
		return image;
	}

}
