/*
 * Runs a text consultation chat screen: it loads the customer questions for one appointment from
 * the server and lets the user post a reply to one question. onCreate picks applyID and quesId,
 * preferring values stored in MyApplication statics over intent extras, and onStart calls
 * initData, which empties the list and fetches it when a doctor is logged in. The network
 * callbacks never touch the list view; they post Message codes to liaoHandler, which builds the
 * adapter, shows error toasts, or reloads after a successful reply. onPause broadcasts selectNum
 * and clears the statics.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.LiaoTianEntity;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenLiaoTianListViewAdapter;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文 字诊 疗 对话界面
 * 
 * 
 */
public class YouZhenWenZhenActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Filled from the first object of the load response; its question list becomes contextList.
	 */
	private LiaoTianEntity liaoEntity;

	private TextView brNameTv;

	private ListView contextListView;

	private YouZhenLiaoTianListViewAdapter adapter;

	/**
	 * Rows shown in the list view. initData swaps in a new empty list, and a successful load
	 * replaces it with the entity's list, so the adapter built for message 11 always wraps the
	 * latest list.
	 */
	private List<LiaoTianEntity.CustomerQuestion> contextList;

	private AbHttpUtil liaoHttp;

	private ImageView leftImg;
	private Button sendMegBtn;
	private EditText msgContent;

	/**
	 * applyID is sent as "apply.id" when loading, and quesId as the question id when replying;
	 * both are set once in onCreate.
	 */
	private int applyID;
	private int quesId;

	/**
	 * Read from "num" (saved state first, then the intent extra with default 0), kept across
	 * recreation by onSaveInstanceState, and sent back in the onPause broadcast.
	 */
	private int selectNum;
	private TextView wenNumTv;
	private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";

	/**
	 * Receives the codes posted by the HTTP callbacks: 11 after a load, and 4000, 4052 or 4053
	 * after a reply. Any other value goes to default, including 0, which a reply with an unmatched
	 * server code leaves in what.
	 */
	Handler liaoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 11:
				if (YouZhenWenZhenActivity.this != null) {
					adapter = new YouZhenLiaoTianListViewAdapter(
							YouZhenWenZhenActivity.this, contextList);
					contextListView.setAdapter(adapter);
					AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
				}

				break;
			case 4050:

				if (YouZhenWenZhenActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
					AbToastUtil.showToast(YouZhenWenZhenActivity.this, "医生的 Id为空");

				}
				break;

			case 4051:

				if (YouZhenWenZhenActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
					AbToastUtil.showToast(YouZhenWenZhenActivity.this, "不存在该医生");

				}
				break;
			case 4052:

				if (YouZhenWenZhenActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
					AbToastUtil.showToast(YouZhenWenZhenActivity.this, "预约单ID为空");

				}
				break;
			case 4053:

				if (YouZhenWenZhenActivity.this != null) {
					AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
					AbToastUtil.showToast(YouZhenWenZhenActivity.this, "预约单不存在");

				}
				break;
			case 4000:
				if (YouZhenWenZhenActivity.this != null) {
					// A successful reply triggers a full reload. initData starts a new request,
					// and the refreshed rows appear when its message 11 sets a new adapter; the
					// notify below only affects the adapter that exists now.
					initData();
					if (adapter == null) {
						adapter = new YouZhenLiaoTianListViewAdapter(
								YouZhenWenZhenActivity.this, contextList);
					}
					adapter.notifyDataSetChanged();
					AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
					AbToastUtil.showToast(YouZhenWenZhenActivity.this, "回复成功");

				}

				break;

			default:
				AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);
				AbToastUtil.showToast(YouZhenWenZhenActivity.this, "请求失败");
			}

		}

	};

	public void initView() {

		sendMegBtn = (Button) findViewById(R.id.wenzhen_shurukuang_fasong_btn);

		sendMegBtn.setOnClickListener(this);

		msgContent = (EditText) findViewById(R.id.wenzhen_shurukuang_zidingyi_edt);

		brNameTv = (TextView) findViewById(R.id.wenzhen_head_name_tv);

		contextListView = (ListView) findViewById(R.id.wenzhen_xiaoxi_listview);

		liaoHttp = MyApplication.getHttpUtil();

		leftImg = (ImageView) findViewById(R.id.wenzhen_left_image);

		leftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouZhenWenZhenActivity.this.finish();
			}
		});

	}

	/**
	 * If MyApplication has no doctor, no request is made and the list stays empty.
	 */
	public void initData() {
		contextList = new ArrayList<LiaoTianEntity.CustomerQuestion>();

		if (MyApplication.getDoctor() != null) {

			getContextData();

		}

	}

	/**
	 * Shows a progress dialog that is removed by message 11, by onFailure, or when the JSON cannot
	 * be parsed.
	 */
	public void getContextData() {
		AbDialogUtil.showProgressDialog(YouZhenWenZhenActivity.this, 0,
				"正在加载数据...");
		AbRequestParams liaoParams = new AbRequestParams();
		liaoParams.put("apply.id", applyID + "");
		liaoHttp.post(YouZhenWenZhenActivity.this,
				AbConstant.HTTP_HOME + "/front/customerquestion/queryDoctorsQuestion",
				liaoParams,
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
								.removeDialog(YouZhenWenZhenActivity.this);
						AbToastUtil.showToast(YouZhenWenZhenActivity.this,
								"暂无数据");
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						// Only SUCCESS_CODE is handled. The body must be a JSON array, and only
						// element 0 is mapped to LiaoTianEntity through gson.
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							contextList.clear();
							try {
								Message liaoSuc = new Message();

								JSONArray liaoArr = new JSONArray(content);

								liaoEntity = MyApplication.gson.fromJson(liaoArr
										.getJSONObject(0).toString(),
										LiaoTianEntity.class);

								contextList = liaoEntity.getCustomerQuestion();

								contextList.size();

								liaoSuc.what = 11;
								liaoHandler.sendMessage(liaoSuc);
							} catch (JSONException e) {
								e.printStackTrace();
								AbDialogUtil
										.removeDialog(YouZhenWenZhenActivity.this);
							}
						}

					}
				});

	}

	/**
	 * An empty input box sends nothing and only shows a toast. Otherwise the text and quesId are
	 * posted, and the server's code is passed to liaoHandler.
	 */
	public void postHuiHua() {

		AbRequestParams qParams = new AbRequestParams();

		if (!AbStrUtil.isEmpty(msgContent.getText().toString())) {

			qParams.put("replyQuestion.replyContext", msgContent.getText()
					.toString());

			AbDialogUtil.showProgressDialog(YouZhenWenZhenActivity.this, 0,
					"正在回复...");

			qParams.put("replyQuestion.customerQuestion.id", quesId + "");

			liaoHttp.post(YouZhenWenZhenActivity.this,
					AbConstant.HTTP_HOME + "/front/customerquestion/replyCustQuestion",
					qParams,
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
									.removeDialog(YouZhenWenZhenActivity.this);
							AbToastUtil.showToast(YouZhenWenZhenActivity.this,
									"请求失败");
						}

						@Override
						public void onSuccess(int statusCode, String content) {

							try {
								if (statusCode == AbHttpStatus.SUCCESS_CODE) {

									JSONObject replyObj = new JSONObject(content);

									Message liaoSuc = new Message();

									// Server codes are remapped so that the appointment messages
									// are shown: "4050" becomes 4052 ("预约单ID为空"), "4051" becomes
									// 4053 ("预约单不存在"), and 4000 stays 4000.
									if ("4050".equals(replyObj.getString("code"))) {

										liaoSuc.what = 4052;

									} else if ("4051".equals(replyObj
											.getString("code"))) {
										liaoSuc.what = 4053;

									} else if (Integer.parseInt(replyObj
											.getString("code")) == 4000) {

										liaoSuc.what = 4000;
									}

									liaoHandler.sendMessage(liaoSuc);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} else {

			AbDialogUtil.removeDialog(YouZhenWenZhenActivity.this);

			AbToastUtil.showToast(YouZhenWenZhenActivity.this, "回复内容不能为空");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.wenzhen_layout);

		if (savedInstanceState != null) {

			selectNum = savedInstanceState.getInt("num");
		} else {

			selectNum = getIntent().getIntExtra("num", 0);

		}

		// A nonzero wzapplyId means an earlier onCreate stored the ids and onPause has not yet
		// cleared them. Otherwise the ids are read from the extras (0 if absent) and stored.
		if (MyApplication.wzapplyId != 0) {

			applyID = MyApplication.wzapplyId;
			quesId = MyApplication.wzquesId;

		} else {

			applyID = getIntent().getIntExtra("applyID", 0);

			quesId = getIntent().getIntExtra("quesstionId", 0);

			MyApplication.wzapplyId = applyID;

			MyApplication.wzquesId = quesId;
		}

		initView();

	}

	@Override
	public void onStart() {
		super.onStart();

		// Loading here rather than in onCreate refetches the list each time the screen becomes
		// visible.
		initData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_wen_zhen, menu);
		return true;
	}

	@Override
	protected void onPause() {
		// Other components listening for this action receive selectNum. Zeroing the statics makes
		// the next onCreate read the ids from its intent again.
		Intent intent = new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent);

		MyApplication.wzapplyId = 0;
		MyApplication.wzquesId = 0;
		super.onPause();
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

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity and still falls through to super. The menu key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			YouZhenWenZhenActivity.this.finish();
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.wenzhen_shurukuang_fasong_btn:

			postHuiHua();

			// postHuiHua has already copied the text into its request params, so clearing the box
			// after the call does not empty the reply.
			msgContent.setText(null);

			break;

		default:
			break;
		}

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("num", selectNum);
		super.onSaveInstanceState(outState);
	}
}
