/*
 * Adds an assistant to the logged-in doctor's team from a name and a phone number. Tapping the
 * confirm layout calls postTeamer, which needs both fields non-empty and then posts doctor.id,
 * realName and phone to addDoctorHealper. The JSON "code" in the reply becomes a Handler message:
 * 4000 becomes 14, which shows success and closes the screen. 4050, 4051 and 4052 keep their own
 * numbers and each shows its own error toast. Every handled message first removes the progress
 * dialog shown before the post.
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
import com.ab.util.AbStrUtil;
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

public class YouZhenAddTeamerActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView leftImg;
	private EditText teamerPhoneEd;
	private EditText teamerNameEd;
	private View postView;
	/**
	 * Static, and assigned from MyApplication on each initView, so all instances of this screen
	 * use the same client object.
	 */
	private static AbHttpUtil teamhttpUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_team_chengyuan_layout);
		initView();
	}
	public void initView(){
		/**
		 *postView  添加按钮
		 */
		teamhttpUtil = MyApplication.getHttpUtil();
		teamerNameEd=(EditText)findViewById(R.id.add_team_cy_name_ed);	
		teamerPhoneEd=(EditText)findViewById(R.id.add_team_cy_phonenumber_ed);	
		leftImg=(ImageView)findViewById(R.id.add_team_chengyuan_left_image);	
		leftImg.setOnClickListener(this);
		postView=findViewById(R.id.add_team_chengyuan_queren_layout);	
		postView.setOnClickListener(this);
	}
	public void postTeamer() {
		AbRequestParams teamerParams = new AbRequestParams();
		// The doctor id is read before the fields are checked, so it needs a logged-in doctor even
		// when the form then turns out to be empty.
		teamerParams.put("doctor.id", ""+MyApplication.getDoctor().getId());
		// Both the name and the phone must be non-empty; otherwise no request is sent and only a
		// toast is shown.
		if(!AbStrUtil.isEmpty(teamerNameEd.getText().toString())&&!AbStrUtil.isEmpty(teamerPhoneEd.getText().toString())){
			teamerParams.put("realName",  teamerNameEd.getText().toString());
			teamerParams.put("phone",  teamerPhoneEd.getText().toString());
			AbDialogUtil.showProgressDialog(YouZhenAddTeamerActivity.this, 0, "正在添加...");
			teamhttpUtil.post(YouZhenAddTeamerActivity.this,
					AbConstant.HTTP_HOME + "/front/doctor/addDoctorHealper", teamerParams,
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
					AbDialogUtil.removeDialog(YouZhenAddTeamerActivity.this);
					AbToastUtil.showToast(YouZhenAddTeamerActivity.this, "请求失败");
				}

				@Override
				public void onSuccess(int statusCode, String content) {

					if(statusCode == AbHttpStatus.SUCCESS_CODE){
						try {
							JSONObject jsonObj = new JSONObject(content);
							Message msg = new Message();
							// Codes are compared as strings in a fixed order, and only 4000 is
							// parsed as an integer.
							if("4051".equals(jsonObj.getString("code"))){
								msg.what=4051;
							}else if("4052".equals(jsonObj.getString("code"))){
								msg.what=4052;
							}else if("4050".equals(jsonObj.getString("code"))){
								msg.what=4050;
							}else if(Integer.parseInt(jsonObj.getString("code")) == 4000){
								msg.what=14;
							}
							// A code that matches none of the branches still sends a message, with
							// what 0, which the handler's default case ignores.
							addTeamerHandler.sendMessage(msg);
						
						} catch (JSONException e) {
							e.printStackTrace();
						}			
					}
				}
			});
		}else{
			AbToastUtil.showToast(YouZhenAddTeamerActivity.this, "主诉、治疗方案、诊断内容不能为空");
		}
		
	}
	Handler addTeamerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Removes the dialog, confirms with a toast, then closes the screen and returns to the
			// previous activity.
			case 14:
				if(YouZhenAddTeamerActivity.this!=null){
					AbDialogUtil.removeDialog(YouZhenAddTeamerActivity.this);
					AbToastUtil.showToast(YouZhenAddTeamerActivity.this, "添加助理成功");
				finish();
					
				}
				break;
			case 4050:
				if(YouZhenAddTeamerActivity.this!=null){
					AbDialogUtil.removeDialog(YouZhenAddTeamerActivity.this);
					AbToastUtil.showToast(YouZhenAddTeamerActivity.this, "医生的 Id为空");
				}
				break;
			case 4051:
				if(YouZhenAddTeamerActivity.this!=null){
					AbDialogUtil.removeDialog(YouZhenAddTeamerActivity.this);
					AbToastUtil.showToast(YouZhenAddTeamerActivity.this, "该医生不存在");
				}
				break;
			case 4052:
				if(YouZhenAddTeamerActivity.this!=null){
					AbDialogUtil.removeDialog(YouZhenAddTeamerActivity.this);
					AbToastUtil.showToast(YouZhenAddTeamerActivity.this, "该助理已经被添加");
				}
				break;
			
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_add_teamer, menu);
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
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_team_chengyuan_left_image:
			finish();
			break;
		case R.id.add_team_chengyuan_queren_layout:
			postTeamer();
			break;
		default:
			break;

		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is swallowed; back and other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(
				keyCode, event);
	}
}
