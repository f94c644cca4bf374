/*
 * Keeps a request's text fields and file fields in two insertion-ordered maps, which the getters
 * hand out directly. Putting an existing key again replaces its value but keeps its original
 * position.
 */
package com.yz.youzhenappandroid.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类描述：http请求参数. Keys are sent exactly as given.
 */
public class AbRequestParams {

	/** 文本参数. */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	/** 文件参数. */
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AbRequestParams() {
	}

	public AbRequestParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void put(String key, File file) {
		fileParams.put(key, file);
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
