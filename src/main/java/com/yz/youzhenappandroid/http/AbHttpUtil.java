/*
 * Sends form POSTs on a cached thread pool and reports the outcome to an AbHttpResponseListener.
 * post sends the start message on the caller's thread, then the pool thread runs doPost and always
 * sends the finish message afterwards, so onFinish follows onSuccess or onFailure. doPost writes a
 * multipart body when there are file params and a URL-encoded form otherwise. It turns the HTTP
 * status or any exception into an AbHttpStatus code for the failure callback.
 */
package com.yz.youzhenappandroid.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;

import com.yz.youzhenappandroid.util.FormFile;
import com.yz.youzhenappandroid.util.SocketHttpRequester;

/**
 * 类描述：http请求工具类. Requests run on a thread pool; the listener receives
 * onStart, then onSuccess or onFailure, then onFinish, all on the main thread.
 */
public class AbHttpUtil {

	private static AbHttpUtil instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	/** 连接和读取超时（毫秒）. */
	private int timeout = 10000;

	/**
	 * synchronized, so two first calls at the same time still create only one instance.
	 */
	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/**
	 * The instance is shared, so a new timeout applies to every later request from any caller.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(Context context, String url, AbHttpResponseListener listener) {
		post(context, url, new AbRequestParams(), listener);
	}

	/**
	 * The start message is sent before the task is queued, so onStart always comes before the
	 * request's other callbacks.
	 */
	public void post(Context context, final String url, final AbRequestParams params, final AbHttpResponseListener listener) {
		listener.sendStartMessage();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doPost(url, params, listener);
				listener.sendFinishMessage();
			}
		});
	}

	/**
	 * 发送表单并把结果交给listener. Runs on a pool thread.
	 */
	private void doPost(String url, AbRequestParams params, AbHttpResponseListener listener) {
		// Starts as the connect-timeout code and switches to the response-timeout code once
		// connect() returns, so a SocketTimeoutException reports which phase stalled.
		int timeoutCode = AbHttpStatus.CONNECT_TIMEOUT_CODE;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			// Any file param switches the whole body to multipart; the string params are then
			// written as fields of that body.
			boolean multipart = !params.getFileParams().isEmpty();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					multipart ? SocketHttpRequester.CONTENT_TYPE : "application/x-www-form-urlencoded; charset=UTF-8");
			conn.connect();
			timeoutCode = AbHttpStatus.RESPONSE_TIMEOUT_CODE;
			OutputStream out = conn.getOutputStream();
			if (multipart) {
				FormFile[] files = new FormFile[params.getFileParams().size()];
				int i = 0;
				for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
					files[i++] = new FormFile(entry.getValue().getName(), entry.getValue(), entry.getKey(), null);
				}
				SocketHttpRequester.writeMultipart(out, params.getUrlParams(), files);
			} else {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
					if (form.length() > 0) {
						form.append('&');
					}
					// Keys and values are encoded in UTF-8 and joined with '&'; for example, key
					// "b" with value "1&2" becomes b=1%262. A null value throws here and is
					// reported as UNTREATED_CODE.
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
				out.write(form.toString().getBytes("UTF-8"));
			}
			out.close();
			int status = conn.getResponseCode();
			if (status == AbHttpStatus.SUCCESS_CODE) {
				byte[] body = read(conn.getInputStream());
				// Any listener that is not a string listener is cast to the binary one; a third
				// kind of subclass would throw and be reported as UNTREATED_CODE.
				if (listener instanceof AbStringHttpResponseListener) {
					((AbStringHttpResponseListener) listener).sendSuccessMessage(status, new String(body, "UTF-8"));
				} else {
					((AbBinaryHttpResponseListener) listener).sendSuccessMessage(status, body);
				}
			} else {
				InputStream err = conn.getErrorStream();
				// Uses the error body when the server sent one; otherwise the content is built
				// from the status line, such as "404 Not Found".
				String content = err != null ? new String(read(err), "UTF-8") : status + " " + conn.getResponseMessage();
				listener.sendFailureMessage(status, content, null);
			}
		} catch (SocketTimeoutException e) {
			listener.sendFailureMessage(timeoutCode, e.toString(), e);
		} catch (ConnectException | UnknownHostException e) {
			// Refused connections and DNS failures share CONNECT_FAILURE_CODE.
			listener.sendFailureMessage(AbHttpStatus.CONNECT_FAILURE_CODE, e.toString(), e);
		} catch (Exception e) {
			listener.sendFailureMessage(AbHttpStatus.UNTREATED_CODE, e.toString(), e);
		} finally {
			if (conn != null) {
				// Runs on every path, including failures, so the connection is always released.
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads to end of stream in 4096-byte chunks and closes the stream before returning the bytes.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int len; (len = in.read(buffer)) != -1;) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
