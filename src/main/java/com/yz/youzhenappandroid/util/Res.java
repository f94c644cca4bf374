package com.yz.youzhenappandroid.util;

import android.content.Context;

/**
 * 资源辅助类
 */
public class Res
{
	/**
	 * Set by init. Kept app-wide, so the application context is stored.
	 */
	public static Context context;

	public static void init(Context c)
	{
		context = c.getApplicationContext();
	}
}
