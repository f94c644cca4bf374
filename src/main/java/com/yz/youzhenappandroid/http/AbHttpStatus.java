package com.yz.youzhenappandroid.http;

/**
 * 类描述：http访问状态常量类
 *
 */
public class AbHttpStatus {

	/** 定义成功码. */
	public static final int SUCCESS_CODE = 200;
	
	/** 定义连接失败请求地址错误码. */
	public static final int CONNECT_FAILURE_CODE = 600;
	
	/** 定义连接超时请求地址错误码. */
	public static final int CONNECT_TIMEOUT_CODE = 601;
	
	/** 定义响应超时请求地址错误码. */
	public static final int RESPONSE_TIMEOUT_CODE = 602;
	
	/** 定义未处理http码. */
	public static final int UNTREATED_CODE = 900;


}
