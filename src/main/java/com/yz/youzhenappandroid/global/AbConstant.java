package com.yz.youzhenappandroid.global;

/**
 * 应用程序静态常量类
 * 
 */
public class AbConstant {

	/** 来自于网络url根路径, set by the system property youzhen.http.home */
	public static final String HTTP_HOME = System.getProperty("youzhen.http.home", "http://203.0.113.10/youzhen");  

	/**是否是医生*/
	 public static int ISDOCTOR=1;  
	/** 是否开启log */
	public static final boolean DEBUG = true;

}
