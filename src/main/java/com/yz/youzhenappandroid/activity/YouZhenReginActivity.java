/*
 * Registers a doctor account from a form of phone number, verification code, password and
 * invitation code. Tapping the code button posts the phone number to the send-message endpoint and
 * shows the returned code and msg in a toast. Tapping the finish button posts all four fields to
 * the register endpoint. When the JSON reply carries code 4000, it sends message 0 to the handler,
 * which closes the screen.
 */
package com.yz.youzhenappandroid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YouZhenReginActivity extends Activity implements OnClickListener {
	private EditText phoneNumEdt;
	private EditText yanZhenMaEdt;
	private EditText passwordEdt;
	private EditText yaoQingMaEdt;
	private View getYanZhenMaView;
	private View submitView;

	/**
	 * Message 0 is sent only after a successful registration and finishes the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				YouZhenReginActivity.this.finish();

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuce_layout);
		intView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_regin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both tappable views are layout containers rather than buttons; onClick tells them apart by
	 * id.
	 */
	public void intView() {
		phoneNumEdt = (EditText) findViewById(R.id.zhuce_phonenumber_value_ed);
		yanZhenMaEdt = (EditText) findViewById(R.id.zhuce_yanzhengma_value_ed);
		passwordEdt = (EditText) findViewById(R.id.zhuce_password_value_ed);
		yaoQingMaEdt = (EditText) findViewById(R.id.zhuce_yaoqingma_value_ed);
		getYanZhenMaView = findViewById(R.id.zhuce_huoqu_yanzhengma_value_layout);
		submitView = findViewById(R.id.wancheng_tv_btn_layout);
		getYanZhenMaView.setOnClickListener(this);
		submitView.setOnClickListener(this);

	}

	/**
	 * Sends the phone text exactly as typed; no format or empty check is made here.
	 */
	public void getYanZhenMa() {
		String phoneNum = phoneNumEdt.getText().toString();
		AbRequestParams params = new AbRequestParams();
		params.put("phone", phoneNum);
		MyApplication.getHttpUtil().post(YouZhenReginActivity.this, AbConstant.HTTP_HOME + "/front/customer/sendMsg", params,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							try {
								JSONObject object = new JSONObject(content);
								int code = object.getInt("code");
								String msg = object.getString("msg");
								// Shows the server's own code and msg, so this toast appears
								// whether or not the message was sent.
								Toast.makeText(getApplicationContext(), "code" + code + "msg" + msg, Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "获取验证码失败", Toast.LENGTH_SHORT).show();
							}

						}

					}

				});
	}

	/**
	 * Field names use the doctor. prefix for the account fields, while the verification and
	 * invitation codes are sent at top level as sendCode and vcode.
	 */
	public void submit() {
		String doctorPhoneNum = phoneNumEdt.getText().toString();

		String sendCode = yanZhenMaEdt.getText().toString();
		String doctorPwd = passwordEdt.getText().toString();
		String vcode = yaoQingMaEdt.getText().toString();

		AbRequestParams reginParmas = new AbRequestParams();

		reginParmas.put("sendCode", sendCode);
		reginParmas.put("doctor.doctorPhone", doctorPhoneNum);
		reginParmas.put("doctor.doctorPwd", doctorPwd);
		reginParmas.put("vcode", vcode);

		MyApplication.getHttpUtil().post(YouZhenReginActivity.this, AbConstant.HTTP_HOME + "/front/doctor/register", reginParmas,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						// A transport failure is only logged; no toast is shown for it.
						Log.i("Regist  log", content);

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject object;
						try {
							if (statusCode == AbHttpStatus.SUCCESS_CODE) {

								object = new JSONObject(content);
								int code = object.getInt("code");
								// Only code 4000 closes the screen; any other code leaves the form
								// open with no message, and a reply missing code throws into the
								// catch, which shows "注册失败".
								if (code == 4000) {
									Message reginSucMsg = new Message();
									reginSucMsg.what = 0;
									handler.sendMessage(reginSucMsg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
						}

					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_huoqu_yanzhengma_value_layout:
			getYanZhenMa();
			break;
		case R.id.wancheng_tv_btn_layout:
			submit();
			break;

		default:
			break;
		}

	}

}
