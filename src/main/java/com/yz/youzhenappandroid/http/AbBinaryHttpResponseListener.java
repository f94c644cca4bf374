package com.yz.youzhenappandroid.http;

/**
 * 类描述：自定义二进制数据回调类
 *
 */
public abstract class AbBinaryHttpResponseListener extends AbHttpResponseListener{


	/**
	 * Posts SUCCESS_MESSAGE with an Object[] of the boxed status code, then the raw bytes.
	 */
	public void sendSuccessMessage(int statusCode,byte[] responseBody) {
		sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[] {Integer.valueOf(statusCode), responseBody}));
	}	
	
	/**
	 * 成功后回调的方法.
	 * @param statusCode 状态码
	 * @param imageData 要回调的内容
	 * bytes[] 可以通过 BitmapFactory.decodeByteArray(imageData, 0,imageData.length) 转化为Bitmap;
	 */
	public abstract void onSuccess(int statusCode,byte[] imageData);

	
}
