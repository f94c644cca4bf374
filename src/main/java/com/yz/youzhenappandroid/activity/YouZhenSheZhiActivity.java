/*
 * Shows the settings screen for a logged-in doctor and wires each row to an action. The rows open
 * the about and password screens, turn push on or off through PushManager while keeping
 * MyApplication.isPush in step, and log out by wiping stored values, dropping the current doctor
 * and opening the doctor login screen. The number passed in as "num" is broadcast back on every
 * pause. Share content is fetched over HTTP by getShareContext and parsed on fenXiangHandler into
 * share. showShare then builds a OnekeyShare dialog from it, so it must run after that message has
 * been handled.
 */
package com.yz.youzhenappandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.igexin.sdk.PushManager;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.YouZhenAboutActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.YouZhenShare;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

public class YouZhenSheZhiActivity extends Activity {
	private View passwordSheZhiLayout;
	private View zhuXiaoView;
	private View aboutYouZhen;
	/**
	 * Read from the "num" extra in onCreate, with 0 when the extra is absent, and sent back in the
	 * onPause broadcast.
	 */
	private int selectNum;
	private ImageView leftImg;
	/**
	 * Broadcast action for the onPause intent; YouZhenTeamChengYuanActivity sends the same action
	 * with the same "selectedNum" extra key.
	 */
	private String action="com.yz.youzhenappandroid.activity.HOST_NUM";
	private AbHttpUtil shezhiHttp;
	/**
	 * Share content parsed by fenXiangHandler; it stays null until a getShareContext response has
	 * been handled, and showShare reads it.
	 */
	private YouZhenShare share=null;
	private View myFenXiangLayout;
	private CheckBox xiaoXiCheck;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shezhi_layout);
		passwordSheZhiLayout=findViewById(R.id.shezhi_password_shezhi_layout);
		zhuXiaoView=findViewById(R.id.zhuxiao_denglu_layout);
		aboutYouZhen=findViewById(R.id.about_my_layout);
		xiaoXiCheck=(CheckBox)findViewById(R.id.shezhi_xiaoxi_tixing_kaiguan_img);
		// The checkbox starts from the app-wide push flag, which the click listener below keeps in
		// step with PushManager.
		xiaoXiCheck.setChecked(MyApplication.isPush);
		shezhiHttp=MyApplication.getHttpUtil();

		aboutYouZhen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(),YouZhenAboutActivity.class);
				startActivity(intent);
			}
		});
		xiaoXiCheck.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// By the time onClick runs the CheckBox has already toggled, so isChecked() gives
				// the new state the user asked for.
				if(xiaoXiCheck.isChecked()){
					PushManager.getInstance().turnOnPush(getApplicationContext());
					MyApplication.isPush=true;
				}else{
					PushManager.getInstance().turnOffPush(getApplicationContext()); // 关闭推送服务
					MyApplication.isPush=false;
				}
			}
		});
		passwordSheZhiLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), YouZhenPasswordSheZhiActivity.class);
				startActivity(intent);
			}
		});
		zhuXiaoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logout clears the app-wide editor and commits so the wipe is written, then drops
				// the logged-in doctor and finishes before opening the login screen with num 3.
				MyApplication.myShareEditor.clear();
				MyApplication.myShareEditor.commit();
				MyApplication.setDoctor(null);
				finish();
				Intent intent=new Intent();
				intent.putExtra("num",3);
				intent.setClass(getApplicationContext(), YouZhenDoctorLoginActivity.class);
				startActivity(intent);
			}
		});
		leftImg=(ImageView)findViewById(R.id.shezhi_left_image);
		leftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			}
		});
		selectNum=getIntent().getIntExtra("num", 0);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Needs share filled by fenXiangHandler and a logged-in doctor. The doctor's invitation code
	 * is appended to the share link for the title url, url and site url, and the image path is
	 * prefixed with HTTP_HOME.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
         // 关闭sso授权
        oks.disableSSOWhenAuthorize();
         // title标题
        oks.setTitle(share.getTitle());
         // titleUrl是标题的网络链接
        oks.setTitleUrl(share.getLinkUrl()+MyApplication.getDoctor().getInvitationCode());
         // text是分享文本
        oks.setText(share.getContext());
         // imageUrl是图片的网络路径
        oks.setImageUrl(AbConstant.HTTP_HOME+share.getImage());
         // url
        oks.setUrl(share.getLinkUrl()+MyApplication.getDoctor().getInvitationCode());
         // siteUrl
        oks.setSiteUrl(share.getLinkUrl()+MyApplication.getDoctor().getInvitationCode());
         // 启动分享GUI
        oks.show(this);
}
	public void getShareContext(){
		// The response body goes through fenXiangHandler instead of being parsed here; a failure
		// only removes any dialog and shows the no-data toast.
		shezhiHttp.post(this,AbConstant.HTTP_HOME + "/front/sharecontext/queryShareContext" ,new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(YouZhenSheZhiActivity.this);
				AbToastUtil.showToast(YouZhenSheZhiActivity.this, "暂无数据");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == AbHttpStatus.SUCCESS_CODE) {
					try {
						// The body is handed to fenXiangHandler, so share is assigned on the
						// handler's thread rather than in the callback.
						Message fenXiangMsg = new Message();						
	                    fenXiangMsg.what = 400;
	                    fenXiangMsg.obj=content;
	                    fenXiangHandler.sendMessage(fenXiangMsg);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}    
			}
		});
	}
	Handler fenXiangHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 400: 
				// The body is parsed as one YouZhenShare object; any message code other than 400
				// is ignored.
				share=MyApplication.gson.fromJson(msg.obj.toString(), YouZhenShare.class);
				break;
			
			default:
				break;
			}
		};
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_she_zhi, menu);
		return true;
	}
	@Override
	protected void onPause() {
		// Sends selectNum back on every pause, including the pause before finishing, so a receiver
		// of this action gets the number this screen was opened with.
		Intent intent=new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent);
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the screen and still falls through to super; the menu key is consumed
			// by returning true, so it does nothing.
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
				finish();
			}
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action; other items go to the default
			// handling.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
