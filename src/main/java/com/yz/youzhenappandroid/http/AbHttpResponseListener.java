package com.yz.youzhenappandroid.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 类描述：http响应回调基类
 * A Handler on the main looper: every callback (onStart, onSuccess, onFailure, onFinish) is
 * posted through it, so they all run on the main thread in the order they were sent.
 */
public abstract class AbHttpResponseListener extends Handler {

	/** 成功消息. obj is Object[]{Integer status, body}. */
	protected static final int SUCCESS_MESSAGE = 0;

	/** 失败消息. obj is Object[]{Integer status, String content, Throwable error}. */
	protected static final int FAILURE_MESSAGE = 1;

	/** 开始消息. */
	protected static final int START_MESSAGE = 2;

	/** 完成消息. */
	protected static final int FINISH_MESSAGE = 3;

	public AbHttpResponseListener() {
		super(Looper.getMainLooper());
	}

	/**
	 * 开始前回调的方法.
	 */
	public void onStart() {
	}

	/**
	 * 完成后回调的方法.
	 */
	public void onFinish() {
	}

	/**
	 * 失败后回调的方法.
	 * @param statusCode http状态码或AbHttpStatus中的码
	 * @param content 失败说明，不为null
	 * @param error 异常，可能为null
	 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	public void sendStartMessage() {
		sendMessage(obtainMessage(START_MESSAGE));
	}

	public void sendFinishMessage() {
		sendMessage(obtainMessage(FINISH_MESSAGE));
	}

	public void sendFailureMessage(int statusCode, String content, Throwable error) {
		sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[] {Integer.valueOf(statusCode), content, error}));
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] obj = (Object[]) msg.obj;
		switch (msg.what) {
		case SUCCESS_MESSAGE:
			if (this instanceof AbStringHttpResponseListener) {
				((AbStringHttpResponseListener) this).onSuccess((Integer) obj[0], (String) obj[1]);
			} else if (this instanceof AbBinaryHttpResponseListener) {
				((AbBinaryHttpResponseListener) this).onSuccess((Integer) obj[0], (byte[]) obj[1]);
			}
			break;
		case FAILURE_MESSAGE:
			onFailure((Integer) obj[0], (String) obj[1], (Throwable) obj[2]);
			break;
		case START_MESSAGE:
			onStart();
			break;
		case FINISH_MESSAGE:
			onFinish();
			break;
		}
	}
}
