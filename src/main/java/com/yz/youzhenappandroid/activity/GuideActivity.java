/*
 * Decides where a launch goes. If "is_first" in the "youzhendoctor" preferences is false, it opens
 * MainActivity and finishes at once. Otherwise it shows the guide pages in a ViewPager fed by
 * GuideFragmentAdapter.
 */
package com.yz.youzhenappandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.adapter.GuideFragmentAdapter;

/**
 * @category 启动页: 第一次启动显示引导页, 以后直接进入主界面
 *
 */
public class GuideActivity extends FragmentActivity {
	private ViewPager guidePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		// 引导页最后一页的按钮写入 is_first = false
		SharedPreferences sp = getSharedPreferences("youzhendoctor", Context.MODE_PRIVATE);
		if (!sp.getBoolean("is_first", true)) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			// The return skips setContentView, so a finishing activity never inflates the guide.
			return;
		}
		setContentView(R.layout.guide_layout);
		guidePager = (ViewPager) findViewById(R.id.guide_viewpager);
		guidePager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager(), this));
	}
}
