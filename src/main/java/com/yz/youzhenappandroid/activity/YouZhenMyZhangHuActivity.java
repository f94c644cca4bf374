/*
 * Loads a doctor's account figures and the rule text from the server, opens the account detail
 * screen, and sends withdrawal requests. onCreate reads the "num" extra, initView binds the views
 * and takes the shared HTTP helper, and initData then fires the account and rule requests. Network
 * callbacks do not touch views directly: they post a Message to zhDoctorHandler, whose what is
 * either a local code (13 account loaded, 14 rule text) or the numeric "code" returned by the
 * withdrawal endpoint. onPause broadcasts selectNum back under the action string each time the
 * screen leaves the foreground.
 */
package com.yz.youzhenappandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.ZhangHu;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouZhenMyZhangHuActivity extends FragmentActivity implements View.OnClickListener {
/**
 * Replaced by a blank instance in initData, then by the parsed account response. The withdrawal
 * checks read the balance from here, so before that response arrives they see the blank instance's
 * value.
 */
private ZhangHu zhangHu;
private TextView zhYeTv;
private TextView zhJiJianDaoZhanTv;
private TextView zhShouRuTv;
private TextView zhTiXianTv;
private TextView zhGuiZeTv;
private Button vMingXi;
private View vTiXian;
private ImageView leftImg;
private View layouttixian;
/**
 * Comes from the "num" extra (default 0) and is only sent back unchanged in the onPause broadcast.
 */
private int selectNum;
private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	private AbHttpUtil zhDoctorHttpUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_zhanghu_layout);
		selectNum = getIntent().getIntExtra("num", 0);
		// initView must run before initData, because the requests in initData use
		// zhDoctorHttpUtil, which is assigned at the end of initView.
		initView();
		initData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_my_zhang_hu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		// Sent on every pause, including when finish() closes the screen, so a receiver registered
		// for this action gets selectNum back.
		Intent intent = new Intent(action);  
        // 发送 一个无序广播  
        intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent); 
		super.onPause();
	}

	/**
	 * 请在此使用onKeyDown()捕捉BACK返回键，实现类似onBackPress()的功能。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen on key down, but the event still goes on to super.onKeyDown
		// below.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {// 捕捉back事件，
			finish();
		}
		// Consuming the menu key stops the default menu handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 捕捉Menu键，UI不隐藏
			return true;
		}

		// Returns false to allow normal back event response, returns true to
		// consume this event.
		return super.onKeyDown(keyCode, event);// 返回false，系统会传递此事件给窗口线程队列的下一个窗口，最终传到系统back返回。
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_zhanghu_left_image:
			// 返回
			finish();
			break;
		case R.id.my_zhanghu_yue_mingxi_btn:
			Intent mingxiIntent = new Intent();
			mingxiIntent.setClass(YouZhenMyZhangHuActivity.this, YouZhenMingXiActivity.class);
			startActivity(mingxiIntent);
			break;
		case R.id.my_zhanghu_tixian_layout:
			// Only an exact zero balance is refused here; any other balance opens the withdrawal
			// dialog.
			if (zhangHu.getMyAccountMoney() == 0) {
				AbToastUtil.showToast(YouZhenMyZhangHuActivity.this, "余额不足");
			} else {
				LayoutInflater inflater = (LayoutInflater) YouZhenMyZhangHuActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Kept in a field so the cancel button and the 4000 handler case can close this
				// same dialog.
				layouttixian = inflater.inflate(R.layout.tixian_diaolg_layout, null);
				final EditText jineEdt = (EditText) layouttixian.findViewById(R.id.tixian_shurukuang_zidingyi_edt);
				Button qx = (Button) layouttixian.findViewById(R.id.tixian_btn_quxiao_btn);
				Button qr = (Button) layouttixian.findViewById(R.id.tixian_btn_queren_btn);
				jineEdt.setHint("最多可体现 " + zhangHu.getMyAccountMoney() + " 元");
				qx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AbDialogUtil.removeDialog(layouttixian);
					}
				});
				qr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checks run in order: empty, not an integer, above the balance, zero.
						// Only then is the request sent. With a balance of 50, "80" gets "超出余额",
						// "abc" gets the parse error, and "30" calls tixian(30).
						if(AbStrUtil.isEmpty(jineEdt.getText().toString())) {
							AbToastUtil.showToast(YouZhenMyZhangHuActivity.this, "提现金额不能为空");
							} else {
							int tixianv;
							try {
								// parseInt accepts only whole numbers, so input such as "12.5" or
								// a value beyond int range lands in the catch.
								tixianv = Integer.parseInt(jineEdt.getText().toString());
							} catch (NumberFormatException e) {
								AbToastUtil.showToast(getApplicationContext(), "请输入正确的提现金额");
								return;
							}
							if (tixianv > zhangHu.getMyAccountMoney()) {
								AbToastUtil.showToast(getApplicationContext(), "超出余额");
							} else if (tixianv == 0) {
								AbToastUtil.showToast(getApplicationContext(), "提现金额不能为0");
							} else {
								tixian(tixianv);
							}
						}
					}
				});
				AbDialogUtil.showAlertDialog(layouttixian);
			}
			break;
		default:
			break;
		}
	}
	/* 
	 * 申请提现
	 */
	public void tixian(int money) {
		// This dialog is closed by onFailure, by a JSON parse failure, or by handler cases 4000,
		// 4050 or 4051.
		AbDialogUtil.showProgressDialog(YouZhenMyZhangHuActivity.this, 0, "正在申请提现...");
		AbRequestParams params = new AbRequestParams();
		params.put("applyOut.type", "apply_out_doctor");
		params.put("applyOut.outMoney", "" + money);
		params.put("doctor.id", "" + MyApplication.getDoctor().getId());
		// The fields above are sent as form parameters. The amount and the doctor id are turned
		// into strings first.
		zhDoctorHttpUtil.post(YouZhenMyZhangHuActivity.this, AbConstant.HTTP_HOME + "/front/applyout/applyOutByType", params, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
						// 开始执行前
					}
					@Override
					public void onFinish() {
						// 完成后调用，失败，成功
					}
					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// 失败，调用
						AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
						AbToastUtil.showToast(YouZhenMyZhangHuActivity.this, "请求失败");
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							try {
								JSONObject obj = new JSONObject(content);
								Message zhMsg = new Message();
								// The server's "code" string becomes the message what. For
								// example, "4000" selects the success case in zhDoctorHandler.
								zhMsg.what = Integer.parseInt(obj.getString("code"));
								zhDoctorHandler.sendMessage(zhMsg);
							} catch (JSONException e) {
								AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
								AbToastUtil.showToast(YouZhenMyZhangHuActivity.this, "请求失败");
								e.printStackTrace();
							}
						}
					}
				});
	}
	/* (non-Javadoc)初始化界面
	 */
	public void initView() {
		zhYeTv = (TextView) findViewById(R.id.myzhanghu_yue_xiangxi_yue_value_tv);
		zhJiJianDaoZhanTv = (TextView) findViewById(R.id.myzhanghu_yue_jinjiangdaozhang_yue_value_tv);
		zhShouRuTv = (TextView) findViewById(R.id.my_zhanghu_leijishouru_tv_value);
		zhTiXianTv = (TextView) findViewById(R.id.my_zhanghu_leijitixian_tv_value);
		zhGuiZeTv = (TextView) findViewById(R.id.my_zhanghu_guizeshuoming_tv);
		vMingXi = (Button) findViewById(R.id.my_zhanghu_yue_mingxi_btn);
		vTiXian = findViewById(R.id.my_zhanghu_tixian_layout);
		zhGuiZeTv.setOnClickListener(this);
		vTiXian.setOnClickListener(this);
		vMingXi.setOnClickListener(this);
		leftImg = (ImageView) findViewById(R.id.my_zhanghu_left_image);
		leftImg.setOnClickListener(this);
		// Shared helper from MyApplication, used by all three requests on this screen.
		zhDoctorHttpUtil = MyApplication.getHttpUtil();
	}

	/* (non-Javadoc)初始化数据
	 */
	public void initData() {
		// Also called again from handler case 4000, so a successful withdrawal resets the account
		// object and reloads both requests.
		zhangHu = new ZhangHu();
		getZhData();
		getGuiZeData();
	}
	//请求账户数据
	public void getZhData() {
		// Only the account request shows a progress dialog. Handler case 13 closes it, or
		// onFailure does.
		AbDialogUtil.showProgressDialog(YouZhenMyZhangHuActivity.this, 0, "正在加载数据...");
		AbRequestParams params = new AbRequestParams();
		params.put("doctor.id", "" + MyApplication.getDoctor().getId());
		zhDoctorHttpUtil.post(YouZhenMyZhangHuActivity.this, AbConstant.HTTP_HOME + "/front/doctor/myAccount", params,
			new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				// 开始执行前
			}
			@Override
			public void onFinish() {
				// 完成后调用，失败，成功
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 失败，调用
				AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
				AbToastUtil.showToast(YouZhenMyZhangHuActivity.this, "暂无数据");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == AbHttpStatus.SUCCESS_CODE) {
					// Gson maps the whole response body onto ZhangHu. If the status is not
					// success, zhangHu stays the blank instance and the views are not updated.
					zhangHu = MyApplication.gson.fromJson(content, ZhangHu.class);
					Message zhMsg = new Message();
					// 13 is a local code, kept apart from the server's 4000-range codes that share
					// this handler.
					zhMsg.what = 13;
					zhDoctorHandler.sendMessage(zhMsg);
				}
			}
		});
	}
	//请求规则说明数据
	public void getGuiZeData() {
		AbRequestParams params = new AbRequestParams();
		params.put("type", "doctor");
		zhDoctorHttpUtil.post(YouZhenMyZhangHuActivity.this, AbConstant.HTTP_HOME + "/front/rule/getRuleByType", params,
			new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
				// 开始执行前
			}
			@Override
			public void onFinish() {
				// 完成后调用，失败，成功
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// 失败，调用
				AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
				AbToastUtil.showToast(YouZhenMyZhangHuActivity.this, "暂无数据");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == AbHttpStatus.SUCCESS_CODE) {
					try {
						// The body is read as a JSON array and only element 0's "desc" is used. An
						// empty array or a missing key throws JSONException, which is only
						// printed, so the rule text view keeps its layout text.
						JSONArray arr = new JSONArray(content);
						JSONObject obj = arr.getJSONObject(0);
						Message zhMsg = new Message();
						zhMsg.what = 14;
						zhMsg.obj = obj.getString("desc");
						zhDoctorHandler.sendMessage(zhMsg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, so handleMessage runs there and may update the views.
	 */
	Handler zhDoctorHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// Only 13, 14, 4000, 4050 and 4051 are handled. Any other code falls to default, which
		// does nothing.
		switch (msg.what) {
		case 13:
			// 账户数据已加载
			if(YouZhenMyZhangHuActivity.this != null) {
			// Balance and pending amount are shown as plain numbers. The cumulative income and
			// withdrawal totals get a "￥ " prefix.
			zhYeTv.setText("" + zhangHu.getMyAccountMoney());
			zhJiJianDaoZhanTv.setText("" + zhangHu.getWillInComeMoney());
			zhShouRuTv.setText("￥ " + zhangHu.getInSumComeMoney());
			zhTiXianTv.setText("￥ " + zhangHu.getOutSumMoney());
			AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
			}
			break;
		case 14:
			// 规则说明
			if (YouZhenMyZhangHuActivity.this != null) {
				zhGuiZeTv.setText(msg.obj.toString());
			}
			break;
		case 4000:
			// 提现申请成功
			if (YouZhenMyZhangHuActivity.this != null) {
				AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
				AbToastUtil.showToast(getApplicationContext(), "提现申请成功");
				// Closes the withdrawal input dialog after the progress dialog, then reloads the
				// figures so the new balance is shown.
				AbDialogUtil.removeDialog(layouttixian);
				initData();
			}
			break;
		case 4050:
			// 医生ID为空
			if (YouZhenMyZhangHuActivity.this != null) {
				AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
				AbToastUtil.showToast(getApplicationContext(), "医生ID为空");
			}
			break;
		case 4051:
			// 医生不存在
			if (YouZhenMyZhangHuActivity.this != null) {
				AbDialogUtil.removeDialog(YouZhenMyZhangHuActivity.this);
				AbToastUtil.showToast(getApplicationContext(), "医生不存在");
			}
			break;
		default:
			break;
		}
	}
};
}
