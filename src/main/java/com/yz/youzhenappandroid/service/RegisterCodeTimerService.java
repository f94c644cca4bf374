/*
 * Runs a 60-second countdown as an Android service and reports each one-second tick and the finish
 * to a Handler held in a static field. Call setHandler before the service is created, because
 * onCreate passes the current static handler into the timer constructor, and that constructor
 * writes it back into the same field. Starting the service reaches onStart through the default
 * onStartCommand. onStart begins the countdown only while isRun is false, so starting the service
 * again mid-countdown does not restart it. onFinish clears isRun, and onDestroy cancels the timer.
 */
package com.yz.youzhenappandroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

public class RegisterCodeTimerService extends Service
{
    private static RegisterCodeTimer mCodeTimer;
    private static Handler mHandler;
    /**
     * Total countdown in milliseconds; with the 1000 ms interval each tick sends whole seconds
     * left, e.g. 59500 ms is sent as 59.
     */
    private int sumTimer = 60000;
    /**
     * Guards against restarting a running countdown; set on start and cleared in onFinish.
     */
    private boolean isRun = false;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // 创建定时验证码
        mCodeTimer = new RegisterCodeTimer(sumTimer, 1000, mHandler);
    }

    // 启动定时操作
    public void timerStart()
    {
        mCodeTimer.start();
        isRun = true;
    }

    // 停止定时
    public void timerCancel()
    {
        mCodeTimer.cancel();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        if (!isRun)
        {
            timerStart();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The default implementation calls onStart, which is where the countdown actually starts.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        timerCancel();
    }

//*********************************************************************************************
// 定时器
//*********************************************************************************************
    public class RegisterCodeTimer extends CountDownTimer
    {
        // 正在进行计时和计时完成
        public static final int IN_RUNNING = 1001;
        public static final int END_RUNNING = 1002;

        public RegisterCodeTimer(long millisInFuture, long countDownInterval, Handler handler)
        {
            super(millisInFuture, countDownInterval);

            // Overwrites the shared static handler, which replaces any handler set earlier through
            // setHandler.
            mHandler = handler;
        }

        @Override
        public void onFinish()
        {
            if (mHandler != null)
            {
                String value = "获取验证码";
                mHandler.obtainMessage(END_RUNNING, value).sendToTarget();
            }

            // Cleared so that the next start of the service begins a fresh countdown.
            isRun = false;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            if (mHandler != null)
            {
                mHandler.obtainMessage(IN_RUNNING, millisUntilFinished / 1000).sendToTarget();
            }
        }
    }

    // 设置接收计时消息的 Handler
    public static void setHandler(Handler handler)
    {
        // The handler is read on every tick, so one set mid-countdown receives the remaining
        // messages.
        mHandler = handler;
    }
}
