/*
 * Extends the task listener with a list getter and an update callback that takes a list.
 */
package com.yz.youzhenappandroid.task;

import java.util.List;

public abstract class AbTaskListListener extends AbTaskListener
{
	public abstract List<?> getList();
	
	public abstract void update(List<?> list);
}
