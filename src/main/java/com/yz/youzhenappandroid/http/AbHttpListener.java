package com.yz.youzhenappandroid.http;

import java.util.List;

/**
 * 类描述：http数据交互过程处理类
 *
 */
public abstract class AbHttpListener {
	
	/**
	 * 失败后回调的方法.
	 */
	public abstract void onFailure(String msg);
	
	/**
	 * 成功后回调的方法.
	 * @param content 要回调的内容
	 */
	public void onSuccess(String content) {}
	
	/**
	 * 成功后回调的方法.
	 * @param content 要回调的内容
	 */
	public void onSuccess(List<?> content) {}	
	
	/**
	 * 开始后回调的方法.
	 */
	public void onStart() {}
	
	/**
	 * 结束后回调的方法.
	 */
	public void onFinish() {}


}
