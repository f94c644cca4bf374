package com.yz.youzhenappandroid.http;

/**
 * 类描述：自定义String回调类
 *
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener{


	/**
	 * Posts SUCCESS_MESSAGE with an Object[] of the boxed status code, then the body string.
	 */
	public void sendSuccessMessage(int statusCode,String responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] {Integer.valueOf(statusCode), responseBody}));
	}
	
	/**
	 * 成功后回调的方法.
	 * @param content 要回调的内容
	 */
	public abstract void onSuccess(int statusCode, String content);
	
}
