/*
 * Hosts the four main tabs and makes sure a doctor is logged in before they are used. onCreate
 * wires the radio buttons, registers a receiver for tab-select broadcasts, then either auto-logs
 * in with saved credentials or calls afterLogin directly. afterLogin opens the login screen when
 * no doctor is set, then shows the tab. showTab keeps one fragment per tab, detaching the old one
 * and attaching or creating the new one. It rebuilds the current tab when the logged-in doctor has
 * changed, which onRestart relies on after login. Pressing back twice within two seconds leaves
 * the app.
 */
package com.yz.youzhenappandroid.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.Doctor;
import com.yz.youzhenappandroid.fragment.YouzhenBingrenFragment;
import com.yz.youzhenappandroid.fragment.YouzhenDataTableFragment;
import com.yz.youzhenappandroid.fragment.YouzhenMyFragment;
import com.yz.youzhenappandroid.fragment.YouzhenXiaoxiFragment;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import org.json.JSONObject;

/**
 * @category 主界面: 数据(0) 消息(1) 病人(2) 我的(3) 四个tab
 *
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The receiver only hears broadcasts with exactly this action string.
	 */
	private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	private RadioGroup tabGroup;
	private RadioButton[] tabs = new RadioButton[4];
	private Fragment[] fragments = new Fragment[4];
	/**
	 * -1 means no tab has been shown yet; afterLogin then shows tab 0.
	 */
	private int selectNum = -1; // 当前tab
	/**
	 * showTab compares this by reference, so a newly set Doctor object counts as a change even
	 * when its data is the same.
	 */
	private Doctor shownDoctor; // 当前tab显示时登录的医生
	private boolean isExit; // 是否退出程序

	/** 其他界面onPause时发送要选中的tab */
	private BroadcastReceiver hostReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTab(intent.getIntExtra("selectedNum", 0));
		}
	};

	/**
	 * Clears isExit two seconds after the first back press, so the second press must come within
	 * that time.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.main_layout);
		tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		tabs[0] = (RadioButton) findViewById(R.id.main_tab_data);
		tabs[1] = (RadioButton) findViewById(R.id.main_tab_xiaoxi);
		tabs[2] = (RadioButton) findViewById(R.id.main_tab_bingren);
		tabs[3] = (RadioButton) findViewById(R.id.main_tab_my);
		tabGroup.setOnCheckedChangeListener(this);

		IntentFilter filter = new IntentFilter(action);
		// From API 33 the export flag can be passed; RECEIVER_NOT_EXPORTED keeps other apps from
		// sending to this receiver.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(hostReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(hostReceiver, filter);
		}

		// Auto-login runs only when no doctor is in memory and both the phone number and the
		// password are saved.
		if (MyApplication.getDoctor() == null && !AbStrUtil.isEmpty(MyApplication.getUserPhone())
				&& !AbStrUtil.isEmpty(MyApplication.getUserPwd())) {
			autoLogin(); // 登录完成后再显示tab
		} else {
			afterLogin();
		}
	}

	/**
	 * 没有登录的医生时打开登录界面, 然后显示当前tab
	 */
	private void afterLogin() {
		int num = selectNum < 0 ? 0 : selectNum;
		if (MyApplication.getDoctor() == null) {
			Intent intent = new Intent();
			intent.putExtra("num", num);
			intent.setClass(this, YouZhenDoctorLoginActivity.class);
			startActivity(intent);
		}
		showTab(num);
	}

	/**
	 * 用保存的手机号和密码登录, 和登录界面的doctorLogin一样
	 */
	public void autoLogin() {
		AbRequestParams params = new AbRequestParams();
		params.put("doctor.doctorPhone", MyApplication.getUserPhone());
		params.put("doctor.doctorPwd", MyApplication.getUserPwd());
		params.put("phoneType", "android");
		params.put("cid ", MyApplication.getClientID() + "");
		MyApplication.getHttpUtil().post(this, AbConstant.HTTP_HOME + "/front/doctor/login", params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed request still goes on to afterLogin, which then opens the login screen
				// because no doctor is set.
				afterLogin();
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// Only HTTP success with body code "4000" sets the doctor; any other reply, or
					// a parse error, leaves it unset.
					if (statusCode == AbHttpStatus.SUCCESS_CODE && "4000".equals(new JSONObject(content).getString("code"))) {
						Doctor doctor = MyApplication.gson.fromJson(content, Doctor.class);
						MyApplication.setDoctor(doctor);
						// ISDOCTOR becomes 0 when the doctor is a helper and 1 otherwise.
						AbConstant.ISDOCTOR = doctor.isDoctorHealper() ? 0 : 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				afterLogin();
			}
		});
	}

	/**
	 * 显示第num个tab; 登录的医生变了时重新创建当前tab
	 */
	public void showTab(int num) {
		// Out-of-range numbers, including -1, return at once, and so does the same tab with the
		// same doctor. That early return also ends the re-entrant call that setChecked below makes
		// through onCheckedChanged.
		if (num < 0 || num > 3 || (num == selectNum && MyApplication.getDoctor() == shownDoctor)) {
			return;
		}
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Same tab but a different doctor: the fragment is removed and cleared so a fresh one is
		// created below.
		if (num == selectNum) {
			ft.remove(fragments[num]);
			fragments[num] = null;
		} else if (selectNum >= 0 && fragments[selectNum] != null) {
			ft.detach(fragments[selectNum]); // detach后再attach会重新走onCreateView和onStart(加载数据)
		}
		if (fragments[num] == null) {
			fragments[num] = newTab(num);
			ft.add(R.id.main_content_layout, fragments[num]);
		} else {
			ft.attach(fragments[num]);
		}
		// showTab runs from the receiver and from the login callback, which can arrive after state
		// is saved; a plain commit would throw then.
		ft.commitAllowingStateLoss();
		selectNum = num;
		shownDoctor = MyApplication.getDoctor();
		// selectNum and shownDoctor are set before this, so the onCheckedChanged this triggers
		// returns early in showTab.
		tabs[num].setChecked(true);
	}

	private Fragment newTab(int num) {
		switch (num) {
		case 1:
			return new YouzhenXiaoxiFragment();
		case 2:
			return new YouzhenBingrenFragment();
		case 3:
			return new YouzhenMyFragment();
		default:
			return new YouzhenDataTableFragment();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked button id to its tab index.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i].getId() == checkedId) {
				showTab(i);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从登录界面回来: 用新登录的医生重新显示当前tab
		showTab(selectNum);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(hostReceiver);
		super.onDestroy();
	}

	public void exit() {
		if (!isExit) {
			isExit = true;
			AbToastUtil.showToast(getApplicationContext(), "再按一次退出程序");
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			// The home screen is started first, then the process ends.
			System.exit(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exit();
			// Back never reaches super.onKeyDown; exit() alone decides what happens.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
