package com.yz.youzhenappandroid.zoom;

import android.annotation.TargetApi;
import android.view.View;

/*
 * Simple utility methods that require API level 16 and up
 */
@TargetApi(16)
public class SDK16
{
    /**
     * Call only on API 16 or higher, where View.postOnAnimation exists.
     */
    public static void postOnAnimation(View view, Runnable runnable)
    {
        view.postOnAnimation(runnable);
    }
}
