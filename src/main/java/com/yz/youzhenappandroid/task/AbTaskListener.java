/*
 * Base task callback whose background, UI-update and progress hooks are all empty, so subclasses
 * override only what they need.
 */
package com.yz.youzhenappandroid.task;

public class AbTaskListener
{
	/**
	 * 获取数据，后台运行.
	 */
	public void get()
	{
	};

	/**
	 * 更新UI.
	 */
	public void update()
	{
	};
	
	/**
	 * 发布进度
	 */
	public void onProgressUpdate(Integer... values)
	{
	}
}
