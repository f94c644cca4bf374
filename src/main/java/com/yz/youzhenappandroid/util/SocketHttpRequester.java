/*
 * Sends form fields and files to a URL as one multipart/form-data POST. post opens the connection,
 * declares CONTENT_TYPE, hands the request stream to writeMultipart and compares the response code
 * with AbHttpStatus.SUCCESS_CODE. The connection is disconnected on every path, including
 * exceptions.
 */
package com.yz.youzhenappandroid.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import com.yz.youzhenappandroid.http.AbHttpStatus;

/**
 * 类描述：multipart/form-data 表单上传
 */
public class SocketHttpRequester {

	private static final String BOUNDARY = "---------7d4a6d158c9";

	/** 请求头Content-Type. */
	public static final String CONTENT_TYPE = "multipart/form-data; boundary=" + BOUNDARY;

	/**
	 * 上传表单和文件.
	 * @return 服务器返回200时为true
	 */
	public static boolean post(String path, Map<String, String> params, FormFile[] files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE);
			OutputStream out = conn.getOutputStream();
			writeMultipart(out, params, files);
			out.close();
			// getResponseCode waits for the reply. Any other status gives false, while I/O errors
			// propagate as exceptions.
			return conn.getResponseCode() == AbHttpStatus.SUCCESS_CODE;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Writes the fields, then the files, as a multipart/form-data body (see CONTENT_TYPE).
	 */
	public static void writeMultipart(OutputStream out, Map<String, String> params, FormFile[] files) throws IOException {
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (FormFile file : files) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFilename() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file.getFile());
			byte[] buffer = new byte[4096];
			// Copies each file in 4096-byte chunks, so a whole file is never held in memory.
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing delimiter is the separator followed by two dashes. With no fields and no
		// files, the body is only this line.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}
}
