/*
 * Shows and edits one doctor's free-slot template: five date labels plus ten check boxes, where
 * each pair of boxes is the morning and afternoon of one entry. onCreate builds the views with
 * every box checked, and each onStart (when a doctor is logged in) posts the doctor id, parses the
 * reply into dataList and hands off to dataHandler with code 11, which fills the labels and clears
 * the boxes the server marks unavailable. Box clicks copy the checked state into the ck flags. The
 * save button sends the entry ids and those flags, and the server's numeric code goes to the same
 * handler. onPause broadcasts selectNum, which is kept across recreation through the saved state.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.DataEntity;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 医生空闲时段设置
 *
 */
public class YouZhenDataActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView headDoctorNameTv;
	private TextView baoCunTv;//保存

	private CheckBox check1;
	private CheckBox check2;
	private CheckBox check3;
	private CheckBox check4;
	private CheckBox check5;
	private CheckBox check6;
	private CheckBox check7;
	private CheckBox check8;
	private CheckBox check9;
	private CheckBox check10;
	/**
	 * Shared HTTP helper taken from MyApplication at the end of initView; initData and postXiuGai
	 * both post through it.
	 */
	private AbHttpUtil dataHttp;	
	private boolean ck1;//星期一早上
	private boolean ck2;//星期一下午
	/**
	 * ck3 to ck10 continue the pairs: odd numbers are the morning and even numbers the afternoon
	 * of week ids 2 to 5, matching the handler and the am2/pm2 to am5/pm5 save parameters.
	 */
	private boolean ck3;
	private boolean ck4;
	private boolean ck5;
	private boolean ck6;
	private boolean ck7;
	private boolean ck8;
	private boolean ck9;
	private boolean ck10;
	private ImageView leftImg;
	
	/**
	 * Five date labels in screen order; label i shows the date of dataList entry i.
	 */
	private List<TextView> dataTvList;
	/**
	 * Null until the first successful load; postXiuGai refuses to save while it is null because
	 * the entry ids come from it.
	 */
	private List<DataEntity> dataList;
	/**
	 * Read from the intent extra "num" (default 0) or from saved state, and sent back out in the
	 * onPause broadcast.
	 */
	private int selectNum;
	private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	/**
	 * Called once from onCreate after setContentView, so every findViewById here resolves against
	 * onedoctor_frag.
	 */
	public void initView(){
		
		check1 = (CheckBox) findViewById(R.id.check1);
		check2 = (CheckBox) findViewById(R.id.check2);
		check3 = (CheckBox) findViewById(R.id.check3);
		check4 = (CheckBox) findViewById(R.id.check4);
		check5 = (CheckBox) findViewById(R.id.check5);
		check6 = (CheckBox) findViewById(R.id.check6);
		check7 = (CheckBox) findViewById(R.id.check7);
		check8 = (CheckBox) findViewById(R.id.check8);
		check9 = (CheckBox) findViewById(R.id.check9);
		check10 = (CheckBox) findViewById(R.id.check10);
		headDoctorNameTv = (TextView) findViewById(R.id.data_head_name_tv);
		headDoctorNameTv.setText(MyApplication.getDoctor().getDoctorRealName());
		baoCunTv = (TextView) findViewById(R.id.data_right_shengyuwent_value_tv);
		baoCunTv.setOnClickListener(this);
		
		//默认选择全部可选
		check1.setChecked(true);
		check2.setChecked(true);
		check3.setChecked(true);
		check4.setChecked(true);
		check5.setChecked(true);
		check6.setChecked(true);
		check7.setChecked(true);
		check8.setChecked(true);
		check9.setChecked(true);
		check10.setChecked(true);
		// The flags must start equal to the boxes, because postXiuGai reads only the flags and
		// never the boxes themselves.
		ck1=true;
		ck2=true;
		ck3=true;
		ck4=true;
		ck5=true;
		ck6=true;
		ck7=true;
		ck8=true;
		ck9=true;
		ck10=true;
		check1.setOnClickListener(this);
		check2.setOnClickListener(this);
		check3.setOnClickListener(this);
		check4.setOnClickListener(this);
		check5.setOnClickListener(this);
		check6.setOnClickListener(this);
		check7.setOnClickListener(this);
		check8.setOnClickListener(this);
		check9.setOnClickListener(this);
		check10.setOnClickListener(this);
		
		leftImg = (ImageView) findViewById(R.id.data_left_image);
		leftImg.setOnClickListener(this);		
		dataTvList = new ArrayList<TextView>();
		dataTvList.add((TextView) findViewById(R.id.one_data));
		dataTvList.add((TextView) findViewById(R.id.two_data));
		dataTvList.add((TextView) findViewById(R.id.three_data));
		dataTvList.add((TextView) findViewById(R.id.four_data));
		dataTvList.add((TextView) findViewById(R.id.five_data));
		dataHttp = MyApplication.getHttpUtil();		
	}
	/**
	 * Runs on the main thread and is the single place where network results touch views: code 11
	 * comes from initData, and 404, 4000, 4050 or any other code come from postXiuGai.
	 */
	Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if (YouZhenDataActivity.this != null) {
					// The handler only ever clears boxes, so a box the user cleared stays cleared
					// when a later onStart reloads, and a slot reported as available never
					// re-checks it.
					for (int i = 0; i < dataList.size(); i++) {
						dataTvList.get(i).setText(dataList.get(i).getDoctorDate());
						DataEntity dataobj = dataList.get(i);
						// Week id n maps to boxes 2n-1 (am) and 2n (pm); for example an entry with
						// week id 3, am 0 and pm 1 clears check5 and ck5 and leaves check6 alone.
						if (dataobj.getWeek().getId() == 1) {
							if (dataobj.getAm() != 1) {
								check1.setChecked(false);
								ck1 = false;
							}
							if (dataobj.getPm() != 1) {
								check2.setChecked(false);
								ck2 = false;															}
						}
						if (dataobj.getWeek().getId() == 2) {
							if (dataobj.getAm() != 1) {
								check3.setChecked(false);
								ck3 = false;
							}
							if (dataobj.getPm() != 1) {
								check4.setChecked(false);
								ck4 = false;
							}
						}
						if (dataobj.getWeek().getId() == 3) {
							if (dataobj.getAm() != 1) {
								check5.setChecked(false);
								ck5 = false;
							}
							if (dataobj.getPm() != 1) {
								check6.setChecked(false);
								ck6 = false;
							}
						}
						if (dataobj.getWeek().getId() == 4) {
							if (dataobj.getAm() != 1) {
								check7.setChecked(false);
								ck7 = false;
							}
							if (dataobj.getPm() != 1) {
								check8.setChecked(false);
								ck8 = false;
							}
						}
						if (dataobj.getWeek().getId() == 5) {
							if (dataobj.getAm() != 1) {
								check9.setChecked(false);
								ck9 = false;
							}
							if (dataobj.getPm() != 1) {
								check10.setChecked(false);
								ck10 = false;
							}
						}
					}
					// 取消加载框
					AbDialogUtil.removeDialog(YouZhenDataActivity.this);
				}
				break;
			// Sent when the save request fails or when its reply is not valid JSON.
			case 404:
				if (YouZhenDataActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenDataActivity.this);
					AbToastUtil.showToast(YouZhenDataActivity.this, "设置失败");
				}
				break;
			// 4000 and 4050 are the server's own "code" values, passed through unchanged by
			// postXiuGai.
			case 4000:
				if (YouZhenDataActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenDataActivity.this);
					AbToastUtil.showToast(YouZhenDataActivity.this, "设置成功");
				}
				break;
			case 4050:
				if (YouZhenDataActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenDataActivity.this);
					AbToastUtil.showToast(YouZhenDataActivity.this, "该医生不存在");
				}
				break;
			// Any other server code, for example an unknown error value, is also reported as a
			// failed save.
			default:
				// 其他返回码
				AbDialogUtil.removeDialog(YouZhenDataActivity.this);
				AbToastUtil.showToast(YouZhenDataActivity.this, "设置失败");
				break;
			}
		}
	};
	/**
	 * Loads the template for the logged-in doctor. The progress dialog shown here is closed by the
	 * handler on success or directly in onFailure.
	 */
	public void initData(){
		// 显示加载框
		AbDialogUtil.showProgressDialog(YouZhenDataActivity.this, 0, "正在加载数据...");
		AbRequestParams dataParams = new AbRequestParams();
		dataParams.put("doctor.id", ""+MyApplication.getDoctor().getId());
		dataHttp.post(YouZhenDataActivity.this,
				AbConstant.HTTP_HOME + "/front/doctordatetemplete/queryDoctorTemDateByDid",
						dataParams, new AbStringHttpResponseListener() {

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
								
							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// 取消加载
								AbDialogUtil
										.removeDialog(YouZhenDataActivity.this);
								AbToastUtil
										.showToast(YouZhenDataActivity.this, "暂无数据");
							}

							@Override
							public void onSuccess(int statusCode, String content) {

								if (statusCode == AbHttpStatus.SUCCESS_CODE) {
									// The reply body is expected to be a bare JSON array of
									// DataEntity objects.
									dataList = MyApplication.gson.fromJson(
											content,
											new TypeToken<List<DataEntity>>() {
											}.getType());
									// Views are updated through the handler rather than here in
									// the callback.
									Message dataMsg = new Message();
									dataMsg.what = 11;
									dataHandler.sendMessage(dataMsg);
								}
							}
						});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.onedoctor_frag);
		// Saved state wins over the intent, so a recreated activity keeps the number it had
		// before.
		if (savedInstanceState != null) {
			selectNum = savedInstanceState.getInt("num");
		} else {
			selectNum = getIntent().getIntExtra("num", 0);
		}
		initView();
	}
	@Override
	protected void onPause() {
		// The selected number goes out under the key "selectedNum" on every pause, including the
		// pause that comes before finish.
		Intent intent = new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent);
		super.onPause();
	}
	/**
	 * Reloads each time the screen becomes visible; with no logged-in doctor nothing is requested
	 * and the boxes keep their current state.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		 if(MyApplication.getDoctor()!=null){
			 initData();	
		 }		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes on the down event but still falls through to super; the menu key is
		// consumed so no options menu opens from it.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			  finish();
		  }
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}else{
		return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_data, menu);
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
	/**
	 * Sends the whole template in one request: the doctor id, id1 to idN taken from dataList in
	 * order, and am1/pm1 to am5/pm5 taken from the ten flags.
	 */
	public void postXiuGai(){
		if (dataList == null) {
			AbToastUtil.showToast(YouZhenDataActivity.this, "设置失败");
			return;
		}
		AbDialogUtil.showProgressDialog(YouZhenDataActivity.this, 0, "正在保存设置...");
		AbRequestParams xiugaiParams = new AbRequestParams();
		xiugaiParams.put("doctor.id", ""+MyApplication.getDoctor().getId());
		for (int i = 0; i < dataList.size(); i++) {
			// For example, with three loaded entries this adds id1, id2 and id3, holding the ids
			// of dataList[0] to dataList[2].
			xiugaiParams.put("id"+(i+1), ""+dataList.get(i).getId());
		}
		// Each flag becomes "1" or "0"; for example, a cleared check3 gives ck3 false and so sends
		// am2 as "0".
		if (ck1) {
			xiugaiParams.put("am1", "1");
		} else
			xiugaiParams.put("am1", "0");
		if (ck2) {
			xiugaiParams.put("pm1", "1");
		} else
			xiugaiParams.put("pm1", "0");
		if (ck3) {
			xiugaiParams.put("am2", "1");
		} else
			xiugaiParams.put("am2", "0");
		if (ck4) {
			xiugaiParams.put("pm2", "1");
		} else
			xiugaiParams.put("pm2", "0");
		if (ck5) {
			xiugaiParams.put("am3", "1");
		} else
			xiugaiParams.put("am3", "0");
		if (ck6) {
			xiugaiParams.put("pm3", "1");
		} else
			xiugaiParams.put("pm3", "0");
		if (ck7) {
			xiugaiParams.put("am4", "1");
		} else
			xiugaiParams.put("am4", "0");
		if (ck8) {
			xiugaiParams.put("pm4", "1");
		} else
			xiugaiParams.put("pm4", "0");
		if (ck9) {
			xiugaiParams.put("am5", "1");
		} else
			xiugaiParams.put("am5", "0");
		if (ck10) {
			xiugaiParams.put("pm5", "1");
		} else
			xiugaiParams.put("pm5", "0");
		dataHttp.post(YouZhenDataActivity.this,
				AbConstant.HTTP_HOME + "/front/doctordatetemplete/setDoctorTemPleteDateByDid",
				xiugaiParams, new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onFinish() {
					}
					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						
						Message xMsg = new Message();
						xMsg.what = 404;
						dataHandler.sendMessage(xMsg);
					}
					@Override
					public void onSuccess(int statusCode, String content) {
						// Only a success status is handled; its "code" field is parsed as an
						// integer and used directly as the handler's message code.
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							try {
								JSONObject xobj = new JSONObject(content);
								Message xMsg = new Message();
								xMsg.what = Integer.parseInt(xobj.getString("code"));
								dataHandler.sendMessage(xMsg);
							} catch (JSONException e) {
								e.printStackTrace();
								dataHandler.sendEmptyMessage(404);
							}
						}
					}
				});		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.data_left_image:
			finish();
			break;
		case R.id.data_right_shengyuwent_value_tv:
			 postXiuGai();	
			break;
		// The check box toggles itself before the click listener runs, so isChecked already
		// returns the new state here.
		case R.id.check1:
			ck1 = check1.isChecked();
			break;
		case R.id.check2:
			ck2 = check2.isChecked();
			break;
		case R.id.check3:
			ck3 = check3.isChecked();
			break;
		case R.id.check4:
			ck4 = check4.isChecked();
			break;
		case R.id.check5:
			ck5 = check5.isChecked();
			break;
		case R.id.check6:
			ck6 = check6.isChecked();
			break;
		case R.id.check7:
			ck7 = check7.isChecked();
			break;
		case R.id.check8:
			ck8 = check8.isChecked();
			break;
		case R.id.check9:
			ck9 = check9.isChecked();
			break;
		case R.id.check10:
			ck10 = check10.isChecked();
			break;
		default:
			break;
		}
	}
	/**
	 * Keeps selectNum across recreation so that onCreate can restore it from the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("num", selectNum);
		super.onSaveInstanceState(outState);
	}
}
