/*
 * Describes one file part of a multipart upload: the form field name, the filename sent to the
 * server, the file whose bytes are read, and its content type. Passing a null content type keeps
 * application/octet-stream.
 */
package com.yz.youzhenappandroid.util;

import java.io.File;

/**
 * 类描述：上传的文件
 */
public class FormFile {

	/** 文件名称. */
	private String filename;

	/** 文件. */
	private File file;

	/** 请求参数名称. */
	private String parameterName;

	/** 内容类型. */
	private String contentType = "application/octet-stream";

	public FormFile(String filename, File file, String parameterName, String contentType) {
		this.filename = filename;
		this.file = file;
		this.parameterName = parameterName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

	public String getFilename() {
		return filename;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
