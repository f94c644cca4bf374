/*
 * Runs a password recovery screen. It requests an SMS code for a phone number, shows a countdown
 * driven by RegisterCodeTimerService, and then submits the phone, the code and a new password.
 * zhPwdhandler is the shared hub: initView registers it with the service so countdown ticks arrive
 * there, and the HTTP callbacks post 100/101 for the code request or the server's numeric code for
 * the reset. A successful code request (100) starts the service; reset success (4000) stops it and
 * finishes, and onPause also stops it.
 */
package com.yz.youzhenappandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;
import com.yz.youzhenappandroid.service.RegisterCodeTimerService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 * 
 */
public class YouZhenZhaoHuiPwdActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView leftImg;

	/**
	 * The get-code button area. It is disabled once a code request succeeds and while ticks
	 * arrive, and re-enabled on 101 or END_RUNNING.
	 */
	private View zhBtnView;
	private View zhWanView;

	private EditText zhPhoneEd;
	private EditText zhSendcodeEd;
	private EditText zhPwdEd;
	private EditText zhPwdtEd;

	private AbHttpUtil zhHttp;

	/**
	 * Label inside the code button; it shows either the remaining seconds or the prompt text.
	 */
	private TextView time;
	/**
	 * Used to start and stop RegisterCodeTimerService. It is created in initView, so onPause
	 * depends on onCreate having run initView.
	 */
	private Intent mIntent;
	/**
	 * Last remaining-seconds value reported by the service.
	 */
	private int suTime = 0;

	/**
	 * Handles codes from two sources: countdown ticks from the service, and codes posted by the
	 * HTTP callbacks. Reset codes not listed here fall to default and show "找回密码失败".
	 */
	Handler zhPwdhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 100:
				if (YouZhenZhaoHuiPwdActivity.this != null) {
					zhBtnView.setEnabled(false);
					// Starts the countdown through the application context, so the service is not
					// tied to this activity's context.
					getApplicationContext().startService(mIntent);

				}

				break;

			case 101:
				if (YouZhenZhaoHuiPwdActivity.this != null) {
					zhBtnView.setEnabled(true);
					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					Toast.makeText(YouZhenZhaoHuiPwdActivity.this, "获取验证码失败",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case RegisterCodeTimerService.RegisterCodeTimer.IN_RUNNING:
				if (YouZhenZhaoHuiPwdActivity.this != null) {

					// The service's obj is parsed as seconds. For example, obj 42 shows "还剩42s",
					// and the button is kept disabled for every tick.
					suTime = Integer.parseInt(msg.obj.toString());
					time.setText("还剩" + suTime + "s");
					zhBtnView.setEnabled(false);
				}
				break;
			case RegisterCodeTimerService.RegisterCodeTimer.END_RUNNING:
				if (YouZhenZhaoHuiPwdActivity.this != null) {

					zhBtnView.setEnabled(true);
					time.setText("获取验证码");
				}
				break;

			case 4000:
				if (YouZhenZhaoHuiPwdActivity.this != null) {
					Toast.makeText(YouZhenZhaoHuiPwdActivity.this, "找回密码成功",
							Toast.LENGTH_SHORT).show();

					// Stops the countdown before closing, since the code has already been used.
					getApplicationContext().stopService(mIntent);

					YouZhenZhaoHuiPwdActivity.this.finish();
				}

				break;
			case 4051:

				if (YouZhenZhaoHuiPwdActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					Toast.makeText(YouZhenZhaoHuiPwdActivity.this, "验证码错误",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4052:

				if (YouZhenZhaoHuiPwdActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					Toast
							.makeText(YouZhenZhaoHuiPwdActivity.this,
									"不存在该验证码", Toast.LENGTH_SHORT).show();
				}
				break;

			case 4053:

				if (YouZhenZhaoHuiPwdActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					Toast.makeText(YouZhenZhaoHuiPwdActivity.this, "验证码过期",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 4054:

				if (YouZhenZhaoHuiPwdActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					Toast
							.makeText(YouZhenZhaoHuiPwdActivity.this,
									"不存在该用户", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4055:

				if (YouZhenZhaoHuiPwdActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					Toast.makeText(YouZhenZhaoHuiPwdActivity.this,
							"找回密码失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				// 其他返回码
				AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
				Toast.makeText(YouZhenZhaoHuiPwdActivity.this,
						"找回密码失败", Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhaohui_pwd_layout);

		initView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_zhao_hui_pwd, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void initView() {

		zhPhoneEd = (EditText) findViewById(R.id.zhaohui_pwd_phonenumber_value_ed);
		zhSendcodeEd = (EditText) findViewById(R.id.zhaohui_pwd_yanzhengma_value_ed);
		zhPwdEd = (EditText) findViewById(R.id.zhaohui_pwd_password_value_ed);
		zhPwdtEd = (EditText) findViewById(R.id.zhaohui_pwd_password_queren_value_ed);

		zhWanView = findViewById(R.id.zhaohui_pwd_wancheng_layout);
		zhBtnView = findViewById(R.id.zhaohui_pwd_huoqu_yanzhengma_value_layout);

		time = (TextView) findViewById(R.id.zhaohui_pwd_huoqu_yanzhengma_value_tv);
		mIntent = new Intent(this, RegisterCodeTimerService.class);
		// Static registration that sends the service's ticks to this activity's handler. It must
		// run before mIntent is first started in message 100.
		RegisterCodeTimerService.setHandler(zhPwdhandler);

		zhWanView.setOnClickListener(this);
		zhBtnView.setOnClickListener(this);

		zhHttp = MyApplication.getHttpUtil();

		leftImg = (ImageView) findViewById(R.id.zhaohui_pwd_left_image);

		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouZhenZhaoHuiPwdActivity.this.finish();
			}
		});

	}

	/**
	 * Checks the input in order: all four fields are non-empty, the phone passes isMobileNo, the
	 * code is numeric, and both passwords match. The first failed check shows its toast and stops.
	 */
	public void postZh() {

		String zhPhone = zhPhoneEd.getText().toString();
		String zhSendcode = zhSendcodeEd.getText().toString();
		String zhPwd = zhPwdEd.getText().toString();
		String zhPwdt = zhPwdtEd.getText().toString();

		if (AbStrUtil.isEmpty(zhPhone) || AbStrUtil.isEmpty(zhSendcode)
				|| AbStrUtil.isEmpty(zhPwd) || AbStrUtil.isEmpty(zhPwdt)) {

			AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
			AbToastUtil.showToast(YouZhenZhaoHuiPwdActivity.this, "必填信息为空");

		} else {

			if ((!AbStrUtil.isMobileNo(zhPhone))) {

				AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
				AbToastUtil.showToast(YouZhenZhaoHuiPwdActivity.this, "手机号码不正确");

			} else {

				if (!AbStrUtil.isNumber(zhSendcode)) {

					AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
					AbToastUtil
							.showToast(YouZhenZhaoHuiPwdActivity.this, "验证密码非数字");

				} else {

					if (!zhPwd.equals(zhPwdt)) {

						AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
						AbToastUtil.showToast(YouZhenZhaoHuiPwdActivity.this,
								"两次密码输入不一致");

					} else {

						// The progress dialog appears only after every check passes. The
						// removeDialog calls in the earlier branches only clear a dialog that may
						// still be open.
						AbDialogUtil.showProgressDialog(
								YouZhenZhaoHuiPwdActivity.this, 0, "正在找回密码...");

						AbRequestParams zhPostparams = new AbRequestParams();

						// Only the phone, code and new password are sent; the confirmation field
						// is used only for the match check above.
						zhPostparams.put("doctor.doctorPhone", zhPhone);

						zhPostparams.put("sendCode", zhSendcode);

						zhPostparams.put("doctor.doctorPwd", zhPwd);

						zhHttp.post(
								YouZhenZhaoHuiPwdActivity.this,
								AbConstant.HTTP_HOME + "/front/doctor/backPwd_",
								zhPostparams,
								new AbStringHttpResponseListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
									}

									@Override
									public void onFailure(int statusCode,
											String content, Throwable error) {

										AbDialogUtil
												.removeDialog(YouZhenZhaoHuiPwdActivity.this);

										AbToastUtil.showToast(
												YouZhenZhaoHuiPwdActivity.this,
												"请求失败");
									}

									@Override
									public void onSuccess(int statusCode,
											String content) {

										// Both branches parse "code" in the same way and post it
										// as what. For example, "4053" shows "验证码过期", and "4000"
										// closes the screen.
										if (statusCode == AbHttpStatus.SUCCESS_CODE) {

											Message postZhMsg = new Message();

											try {

												JSONObject obj = new JSONObject(
														content);

												postZhMsg.what = Integer
														.parseInt(obj
																.getString("code"));

												zhPwdhandler
														.sendMessage(postZhMsg);

											} catch (JSONException e) {
												e.printStackTrace();
											}

										} else {

											Message postZhMsg = new Message();

											try {

												JSONObject obj = new JSONObject(
														content);

												postZhMsg.what = Integer
														.parseInt(obj
																.getString("code"));

												zhPwdhandler
														.sendMessage(postZhMsg);

											} catch (JSONException e) {
												e.printStackTrace();
											}

										}

									}
								});
					}
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen stops the countdown service.
		getApplicationContext().stopService(mIntent);
	}

	/**
	 * Checks only that the phone is non-empty, without the isMobileNo check that postZh does. A
	 * success status posts 100, which disables the button and starts the countdown; any other
	 * status posts 101.
	 */
	public void getSendCode() {

		AbRequestParams phoneParams = new AbRequestParams();

		if (AbStrUtil.isEmpty(zhPhoneEd.getText().toString())) {
			AbDialogUtil.removeDialog(YouZhenZhaoHuiPwdActivity.this);
			AbToastUtil.showToast(YouZhenZhaoHuiPwdActivity.this, "手机号码不能为空");
		} else {

			phoneParams.put("phone", zhPhoneEd.getText().toString());

			zhHttp.post(YouZhenZhaoHuiPwdActivity.this,
					AbConstant.HTTP_HOME + "/front/customer/sendMsg",
					phoneParams,
					new AbStringHttpResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {

							AbDialogUtil
									.removeDialog(YouZhenZhaoHuiPwdActivity.this);

							AbToastUtil.showToast(
									YouZhenZhaoHuiPwdActivity.this, "请求失败");

						}

						@Override
						public void onSuccess(int statusCode, String content) {

							if (statusCode == AbHttpStatus.SUCCESS_CODE) {
								Message zhMsg = new Message();
								zhMsg.what = 100;
								zhPwdhandler.sendMessage(zhMsg);
							} else {
								Message zhMsg = new Message();
								zhMsg.what = 101;
								zhPwdhandler.sendMessage(zhMsg);

							}

						}
					});
		}

	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and still falls through to super. The menu key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			YouZhenZhaoHuiPwdActivity.this.finish();
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {

		// The finish area submits the reset, and the code area requests an SMS code.
		case R.id.zhaohui_pwd_wancheng_layout:

			postZh();

			break;

		case R.id.zhaohui_pwd_huoqu_yanzhengma_value_layout:

			getSendCode();

			break;
		default:
			break;
		}

	}
}
