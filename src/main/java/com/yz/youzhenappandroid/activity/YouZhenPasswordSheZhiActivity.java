/*
 * Lets a doctor change the login password by sending the old and new passwords to the server.
 * Tapping the confirm area calls postPwd, which compares the new and repeated entries on the
 * device before posting. onSuccess turns the server's "code" into a Message what: 4050 to 4055
 * pass through unchanged, 4000 becomes the local success code 11, and anything else leaves what at
 * 0. pwdHandler then closes the progress dialog, shows a matching toast, and finishes the screen
 * only on 11.
 */
package com.yz.youzhenappandroid.activity;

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

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class YouZhenPasswordSheZhiActivity extends FragmentActivity implements View.OnClickListener{
	private EditText pwdYuanEd;
	private EditText pwdNewEd;
	private EditText pwdAgenEd;
	private View queView;
	/**
	 * Static, but reassigned from MyApplication every time initView runs.
	 */
	private static AbHttpUtil pwdhttpUtil;
	private ImageView leftImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_shezhi_layout);
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_password_she_zhi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/* (non-Javadoc)初始化
	 */
	public void initView() {
		pwdhttpUtil = MyApplication.getHttpUtil();
		pwdYuanEd = (EditText) findViewById(R.id.yuan_password_value_ed);
		pwdNewEd = (EditText) findViewById(R.id.new_password_value_ed);
		pwdAgenEd = (EditText) findViewById(R.id.queren_passsword_value_ed);
		queView = findViewById(R.id.password_shezhi_queren_layout);
		queView.setOnClickListener(this);
		leftImg = (ImageView) findViewById(R.id.password_shezhi_left_image);
		leftImg.setOnClickListener(this);
	}
	/* 
	 * 提交密码修改
	 */
	public void postPwd() {
		// Only the new and repeated entries are compared here. Two empty fields are equal, so they
		// pass and are left for the server to reject (code 4052).
		if (!pwdNewEd.getText().toString().equals(pwdAgenEd.getText().toString())) {
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "两次密码输入不一致");
			return;
		}
		// Every handler case, including default, closes this dialog. onFailure also closes it.
		AbDialogUtil.showProgressDialog(YouZhenPasswordSheZhiActivity.this, 0, "正在保存修改...");
		AbRequestParams uPwdParams = new AbRequestParams();
		uPwdParams.put("doctor.id", "" + MyApplication.getDoctor().getId());
		uPwdParams.put("oldPwd", pwdYuanEd.getText().toString());
		// The old password goes under "oldPwd" and the new one under "doctor.doctorPwd", next to
		// the doctor id.
		uPwdParams.put("doctor.doctorPwd", pwdNewEd.getText().toString());
		pwdhttpUtil.post(YouZhenPasswordSheZhiActivity.this, AbConstant.HTTP_HOME + "/front/doctor/backPwd", uPwdParams,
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
				AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
				AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "请求失败");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				JSONObject pwdObj;
				try {
					// A non-success status sends no message, so the handler is not reached.
					if (statusCode == AbHttpStatus.SUCCESS_CODE) {
						pwdObj = new JSONObject(content);
						// A new Message has what 0. If no branch below matches, for example code
						// "5000", it reaches the handler's default case as a failure.
						Message pwdMsg = new Message();
						// Error codes are compared as strings. Only the success code 4000 is
						// parsed to an int.
						if("4050".equals(pwdObj.getString("code"))) {
							// 医生ID为空
							pwdMsg.what = 4050;
						} else if ("4051".equals(pwdObj.getString("code"))) {
							// 医生不存在
							pwdMsg.what = 4051;
						} else if ("4052".equals(pwdObj.getString("code"))) {
							// 新密码为空
							pwdMsg.what = 4052;
						} else if ("4053".equals(pwdObj.getString("code"))) {
							// 旧密码为空
							pwdMsg.what = 4053;
						} else if ("4054".equals(pwdObj.getString("code"))) {
							// 旧密码不正确
							pwdMsg.what = 4054;
						} else if ("4055".equals(pwdObj.getString("code"))) {
							// 新密码不能和旧密码一致
							pwdMsg.what = 4055;
						} else if (Integer.parseInt(pwdObj.getString("code")) == 4000) {
							// 4000 is turned into 11, the local success code.
							pwdMsg.what = 11;
						}
						pwdHandler.sendMessage(pwdMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Each error code has its own toast text, and every case closes the progress dialog first.
	 */
	Handler pwdHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	switch (msg.what) {
	case 4050:
		// 医生ID为空
		if(YouZhenPasswordSheZhiActivity.this != null) {
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "医生的 Id为空");
		}
		break;
	case 4051:
		if(YouZhenPasswordSheZhiActivity.this != null) {
			// 医生不存在
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "该医生不存在");
		}
		break;
	case 4052:
		if(YouZhenPasswordSheZhiActivity.this != null) {
			// 新密码为空
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "新密码不能为空");
		}
		break;
	case 4053:
		if(YouZhenPasswordSheZhiActivity.this != null) {
			// 旧密码为空
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "旧密码不能为空");
		}
		break;
	case 4054:
		if(YouZhenPasswordSheZhiActivity.this != null) {
			// 旧密码不正确
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "旧密码不正确");
		}
		break;
	case 4055:
		if(YouZhenPasswordSheZhiActivity.this != null) {
			// 新密码不能和旧密码一致
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "旧密码和新密码不能一致！");
		}
		break;
	// Only on success is the screen closed after the toast.
	case 11:
		if(YouZhenPasswordSheZhiActivity.this != null) {
			AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
			AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "密码修改成功");
			// 修改成功
			finish();
		}
		break;
	// Reached by what 0, meaning a code that no branch in onSuccess recognised.
	default:
		// 其他返回码
		AbDialogUtil.removeDialog(YouZhenPasswordSheZhiActivity.this);
		AbToastUtil.showToast(YouZhenPasswordSheZhiActivity.this, "密码修改失败");
		break;
		}
	}
};
@Override
public void onClick(View v) {
	switch (v.getId()) {
		case R.id.password_shezhi_queren_layout:
			// 点击保存修改
			postPwd();
			break;
		case R.id.password_shezhi_left_image:
			// 点击返回
			finish();
			break;
		default:
			break;
}
}
/**
 * 请在此使用onKeyDown()捕捉BACK返回键，实现类似onBackPress()的功能。
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the screen on key down, and the event still goes on to super.onKeyDown.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {// 捕捉back事件，
		finish();
	}
	// Returning true here stops the default menu handling.
	if (keyCode == KeyEvent.KEYCODE_MENU) {// 捕捉Menu键，UI不隐藏
		return true;
	}
	// Returns false to allow normal back event response, returns true to
	// consume this event.
	return super.onKeyDown(keyCode, event);// 返回false，系统会传递此事件给窗口线程队列的下一个窗口，最终传到系统back返回。
}
}
