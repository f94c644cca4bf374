package com.yz.youzhenappandroid.task;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

/**
 * 类描述：后台任务. execute runs the listener's getList() on a pool thread, then update(list) on
 * the main thread.
 */
public class AbTask
{
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public void execute(final AbTaskItem item)
	{
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final AbTaskListListener listener = item.getListener();
				final List<?> list = listener.getList();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.update(list);
					}
				});
			}
		});
	}
}
