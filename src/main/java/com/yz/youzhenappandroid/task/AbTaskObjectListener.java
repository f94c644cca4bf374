/*
 * Extends the task listener with a getter and an update callback for a single object, where T is
 * chosen per call.
 */
package com.yz.youzhenappandroid.task;

public abstract class AbTaskObjectListener extends AbTaskListener
{
	public abstract <T> T getObject();
	
	public abstract <T> void update(T t);
}
