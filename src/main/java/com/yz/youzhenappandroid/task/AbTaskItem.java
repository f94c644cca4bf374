package com.yz.youzhenappandroid.task;

/**
 * 类描述：AbTask执行的任务项, carries the listener.
 */
public class AbTaskItem
{
	private AbTaskListener listener;

	public AbTaskListener getListener()
	{
		return listener;
	}

	public void setListener(AbTaskListener listener)
	{
		this.listener = listener;
	}
}
