/*
 * Logs a doctor in with a phone number and password. doctorLogin checks that both fields are
 * filled, posts them with the client id, and maps the reply's "code" to a loginhandler message:
 * 4051 and 4052 become error toasts, while 4000 parses the reply into a Doctor, stores it in
 * MyApplication and becomes message 1. Message 1 saves the phone, password and client id to shared
 * preferences, sets AbConstant.ISDOCTOR from the helper flag and closes the screen. Other taps
 * open the consent dialog, password recovery or registration. The back key needs two presses
 * within two seconds to exit, with mHandler resetting the flag in between.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.Doctor;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;
import com.yz.youzhenappandroid.view.isoDialog.ZhiQingShuDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 医生登录
 *
 */
public class YouZhenDoctorLoginActivity extends FragmentActivity implements View.OnClickListener{
	private EditText doctorNameEdt;
	private EditText doctorPwdEdt;
	private View loginView;//登录
	/**
	 * Replaced by the Doctor parsed from a 4000 reply before message 1 is sent, so loginhandler
	 * reads the logged-in doctor's phone and password from it.
	 */
	private Doctor doctor;
	private AbHttpUtil loginHttp;
	private TextView zhiQingTv;
	private TextView wangjipwd;//忘记密码
	 public CheckBox zhiQingCheck;
	 private boolean isExit;  // 是否退出程序
	 private MyApplication mapplication;
	 /**
	  * Taken from the intent extra "num" and sent back out in the onPause broadcast as
	  * "selectedNum".
	  */
	 private int selectNum;
	 private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	 public boolean tongyiz;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.login_layout);
		selectNum = getIntent().getIntExtra("num", 0);
		intView();
	}		
		/**
		 * Receives the delayed message posted by exit() and clears isExit, which closes the
		 * two-second window for a second back press.
		 */
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.you_zhen_doctor_login, menu);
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
			// The same broadcast the schedule screen sends, so the receiver of that action gets
			// the number on every pause of this screen.
			Intent intent = new Intent(action);
			intent.putExtra("selectedNum", selectNum);
			sendBroadcast(intent);
			super.onPause();
		}
	@Override
	public void onClick(View arg0) {
		// Only these four view ids act on a click; any other clicked view falls to the empty
		// default.
		switch (arg0.getId()) {		
		case R.id.zhiqing_value_tv:
			shwoDialog();
		break;
		case R.id.wagnji_mima_tv :
			Intent intent = new Intent();
			intent.setClass(this, YouZhenZhaoHuiPwdActivity.class);
			startActivity(intent);
		break;
		case R.id.login_zhuce_tv :
			startActivity(new Intent(this, YouZhenReginActivity.class));
		break;
		case R.id.login_tv_btn_layout :			
			doctorLogin();
			break;

		default:
			break;
		}
	}
	public void shwoDialog(){
		ZhiQingShuDialog dialog = new ZhiQingShuDialog(YouZhenDoctorLoginActivity.this);
		dialog.show();
	}
	/**
	 * The first call sets isExit and schedules its reset after 2000 ms. A second call within that
	 * time sends the user to the home screen and ends the whole process with System.exit(0).
	 */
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
            System.exit(0); 
        } 
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu is swallowed. Back goes to exit() and returns false without calling super, so the
		// default back handling never runs and the screen stays open.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}  else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			 exit(); 
			return false;

		}else {
		return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Called once from onCreate after setContentView; it wires every click target that onClick
	 * handles.
	 */
	public void intView(){
		doctorNameEdt = (EditText) findViewById(R.id.login_zhanghao_value_ed);
		doctorPwdEdt = (EditText) findViewById(R.id.login_passsword_value_ed);
		loginView = findViewById(R.id.login_tv_btn_layout);		
		doctor = new Doctor();
		mapplication = new MyApplication();
		loginView.setOnClickListener(this);
		loginHttp = MyApplication.getHttpUtil();
		zhiQingTv = (TextView) findViewById(R.id.zhiqing_value_tv);
		zhiQingCheck = (CheckBox) findViewById(R.id.zhiqing_value_img);
		zhiQingCheck.setOnClickListener(this);
		zhiQingTv.setOnClickListener(this);
		wangjipwd = (TextView) findViewById(R.id.wagnji_mima_tv);
		wangjipwd.setOnClickListener(this);
		findViewById(R.id.login_zhuce_tv).setOnClickListener(this);
	}
	Handler loginhandler = new Handler(){
		public void handleMessage(Message msg) {
			// Runs on the main thread after the login reply is read. Code 1 is the local success
			// code, and 4051 and 4052 are the server codes passed through.
			switch (msg.what) {
			case 1://医生登录成功
				if(YouZhenDoctorLoginActivity.this!=null){
					// The credentials are kept as typed on the server's Doctor record, and commit
					// writes them synchronously before the screen closes.
					MyApplication.myShareEditor.putString("userPhone", doctor.getDoctorPhone());
					MyApplication.myShareEditor.putString("userPwd", doctor.getDoctorPwd());		
					MyApplication.myShareEditor.putString("cId", MyApplication.getClientID());
					MyApplication.myShareEditor.commit();
					
					// A helper account sets ISDOCTOR to 0 and any other account sets it to 1.
					if(doctor.isDoctorHealper()){
						AbConstant.ISDOCTOR = 0;
					}else{
						AbConstant.ISDOCTOR = 1;
					}
					YouZhenDoctorLoginActivity.this.finish();
				
					AbDialogUtil.removeDialog(YouZhenDoctorLoginActivity.this);
				}
				break;
			case 4051://医生不存在
				if(YouZhenDoctorLoginActivity.this!=null){	
					AbDialogUtil.removeDialog(YouZhenDoctorLoginActivity.this);
					AbToastUtil.showToast(YouZhenDoctorLoginActivity.this.getApplicationContext(), "不存在该医生");
				}
				break;
			case 4052://密码错误
				if(YouZhenDoctorLoginActivity.this!=null){	
					AbDialogUtil.removeDialog(YouZhenDoctorLoginActivity.this);
					AbToastUtil.showToast(YouZhenDoctorLoginActivity.this.getApplicationContext(), "密码错误");
				}
				break;
			// Reached with code 0 when the reply is not valid JSON, or when the server code is
			// none of 4051, 4052 or 4000, because a new Message keeps its default what of 0.
			default://登录失败
				AbDialogUtil.removeDialog(YouZhenDoctorLoginActivity.this);
				AbToastUtil.showToast(YouZhenDoctorLoginActivity.this, "登录失败");
				break;
			}
		}
	};
	public void doctorLogin(){
		String doctorPhone = doctorNameEdt.getText().toString();
		String doctorPwd = doctorPwdEdt.getText().toString();
		// Both fields must be non-empty, checked with AbStrUtil.isEmpty, before any dialog is
		// shown or any request is sent.
		if (AbStrUtil.isEmpty(doctorPwd)
				|| AbStrUtil.isEmpty(doctorPhone)) {
			AbToastUtil.showToast(YouZhenDoctorLoginActivity.this, "用户名或密码不能为空");
			return;
		}
		
		// 显示加载框
		AbDialogUtil.showProgressDialog(YouZhenDoctorLoginActivity.this, 0, "登录中...");
		AbRequestParams loginParams = new AbRequestParams();
		loginParams.put("doctor.doctorPhone", doctorPhone);
		loginParams.put("doctor.doctorPwd", doctorPwd);	
		// The phone type is fixed to "android" and the client id is sent as a string, so a null id
		// becomes the text "null".
		loginParams.put("phoneType", "android");	
		loginParams.put("cid ", MyApplication.getClientID()+"");
		loginHttp.post(YouZhenDoctorLoginActivity.this, AbConstant.HTTP_HOME + "/front/doctor/login", loginParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// 取消加载
				AbDialogUtil.removeDialog(YouZhenDoctorLoginActivity.this);
				AbToastUtil.showToast(YouZhenDoctorLoginActivity.this,
						"请求失败");
				
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// 获取数据成功会调用这里
				try{			
					if(statusCode == AbHttpStatus.SUCCESS_CODE){
						JSONObject  loginObj = new JSONObject(content);
						Message loginMsg = new Message();
						// The code is compared as a string for 4051 and 4052, and parsed to an
						// integer only for the 4000 check.
						if("4051".equals(loginObj.getString("code"))){
							loginMsg.what = 4051;
						}else if("4052".equals(loginObj.getString("code"))){
							loginMsg.what = 4052;
						}else if(Integer.parseInt(loginObj.getString("code")) == 4000){
							// On success the whole reply body is parsed as a Doctor and set in
							// MyApplication before the handler message goes out, so later screens
							// see the logged-in doctor.
							doctor = MyApplication.gson.fromJson(content, Doctor.class);
							MyApplication.setDoctor(doctor);	
							loginMsg.what = 1;
						}
						loginhandler.sendMessage(loginMsg);
					}
				}catch(JSONException e){
					e.printStackTrace();
					loginhandler.sendEmptyMessage(0);
				}
			}
		});
	
	}
}
