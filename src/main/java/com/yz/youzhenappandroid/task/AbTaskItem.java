/*
 * Holds the listener that AbTask reads when it runs this item; set it before execute.
 */
package com.yz.youzhenappandroid.task;

/**
 * 类描述：AbTask执行的任务项, carries the listener.
 */
public class AbTaskItem
{
	private AbTaskListListener listener;

	public AbTaskListListener getListener()
	{
		return listener;
	}

	public void setListener(AbTaskListListener listener)
	{
		this.listener = listener;
	}
}
