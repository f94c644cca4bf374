/*
 * Shows the evaluations for the logged-in doctor as a paged list with pull-to-refresh and
 * pull-to-load-more. Each time the screen starts, initData resets the list and getPingJiaData
 * posts for page 1 through the shared AbHttpUtil. On success the parsed list goes to
 * brPingJiaHandler, which rebuilds the adapter. A header pull calls brPingJiaRefreshTask, which
 * reloads page 1 with a blocking DefaultHttpClient request inside an AbTask listener. A footer
 * pull calls brPingJiaLoadMoreTask, which fetches the next page and appends it. The current page
 * counter and the backing list are shared by all three loaders, and onPause broadcasts selectNum
 * on the HOST_NUM action.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.yz.youzhenappandroid.task.AbTask;
import com.yz.youzhenappandroid.task.AbTaskItem;
import com.yz.youzhenappandroid.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.PingLunEntity;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenPingJiaListViewAdapter;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class YouZhenPingJiaActivity extends FragmentActivity implements OnHeaderRefreshListener, OnFooterLoadListener, OnClickListener {
	/**
	 * Broadcast action used by onPause to send selectNum out of this screen.
	 */
	private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	private List<PingLunEntity> brPingJiaXiList;
	private ListView pingJiaListView;
	private YouZhenPingJiaListViewAdapter adapter;
	private AbPullToRefreshView brPingJiaAbPullToRefreshView = null;
	/**
	 * Number of evaluations asked for per request; every loader sends it as pageSize.
	 */
	private int pageSize = 4;
	/**
	 * 1-based page of the last request; both page-1 loaders reset it to 1, and load-more advances
	 * it before requesting.
	 */
	private int currentPage = 1;
	private ImageView leftImg;

	/**
	 * @Fields selectNum : 记录选中的项目
	 */
	private int selectNum;
	/**
	 * Message 11 comes only from getPingJiaData's success path, after brPingJiaXiList has been
	 * replaced; the handler then binds a fresh adapter to the new list and closes the loading
	 * dialog.
	 */
	Handler brPingJiaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 11:

				if (YouZhenPingJiaActivity.this != null) {
					adapter = new YouZhenPingJiaListViewAdapter(YouZhenPingJiaActivity.this, brPingJiaXiList);
					pingJiaListView.setAdapter(adapter);
					AbDialogUtil.removeDialog(YouZhenPingJiaActivity.this);
				}
				break;

			default:
				break;
			}
		}
	};
	private AbHttpUtil brPjHttpUtil;

	/**
	 * Must run after setContentView, since every view here is looked up by id; it also takes the
	 * shared HTTP helper that getPingJiaData needs.
	 */
	public void initView() {
		pingJiaListView = (ListView) findViewById(R.id.pingjia_listview);
		brPjHttpUtil = MyApplication.getHttpUtil();
		brPingJiaAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pingjiaPullRefreshView);

		brPingJiaAbPullToRefreshView.setOnHeaderRefreshListener(this);
		brPingJiaAbPullToRefreshView.setOnFooterLoadListener(this);

		brPingJiaAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		brPingJiaAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		leftImg = (ImageView) findViewById(R.id.pingjia_left_image);
		leftImg.setOnClickListener(this);
	}

	/**
	 * Runs from onStart, so page 1 is reloaded each time the screen becomes visible; with no
	 * doctor, the list stays empty and no request is made.
	 */
	public void initData() {

		brPingJiaXiList = new ArrayList<PingLunEntity>();
		if (MyApplication.getDoctor() != null) {
			getPingJiaData();
		}

	}

	/**
	 * The dialog shown here is closed only by message 11, by onFailure, or by a parse exception. A
	 * response whose status is not SUCCESS_CODE reaches none of these.
	 */
	public void getPingJiaData() {

		AbDialogUtil.showProgressDialog(YouZhenPingJiaActivity.this, 0, "正在加载数据...");
		AbRequestParams brPingJiaParams = new AbRequestParams();
		brPingJiaParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
		// A fresh load always restarts paging, so a later footer pull asks for page 2.
		currentPage = 1;
		brPingJiaParams.put("pageNo", currentPage + "");
		brPingJiaParams.put("pageSize", pageSize + "");
		brPjHttpUtil.post(YouZhenPingJiaActivity.this, AbConstant.HTTP_HOME + "/front/evaluation/queryEvaluationByDid", brPingJiaParams,
				new AbStringHttpResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String content, Throwable error) {
						pingJiaListView.setAdapter(new YouZhenPingJiaListViewAdapter(YouZhenPingJiaActivity.this, brPingJiaXiList));
						AbDialogUtil.removeDialog(YouZhenPingJiaActivity.this);
						AbToastUtil.showToast(YouZhenPingJiaActivity.this, "暂无数据");

					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							try {
								// Gson returns null for empty content, so the size() call below
								// then throws and the catch closes the dialog instead of posting
								// message 11.
								List<PingLunEntity> pingJias = MyApplication.gson.fromJson(content, new TypeToken<List<PingLunEntity>>() {
								}.getType());

								pingJias.size();
								// Replaces the list reference rather than copying into it, so the
								// refresh and load-more tasks later clear and append to this
								// parsed list.
								brPingJiaXiList = pingJias;
								Message brPingJiaSuc = new Message();
								brPingJiaSuc.what = 11;
								brPingJiaHandler.sendMessage(brPingJiaSuc);

							} catch (Exception e) {
								e.printStackTrace();
								AbDialogUtil.removeDialog(YouZhenPingJiaActivity.this);
							}

						}

					}

				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingjia_layout);

		// A restored instance keeps its own selection; otherwise the "num" extra is used,
		// defaulting to 0.
		if (savedInstanceState != null) {
			selectNum = savedInstanceState.getInt("num");

		} else {
			selectNum = this.getIntent().getIntExtra("num", 0);
		}

		initView();

	}

	@Override
	protected void onStart() {

		super.onStart();
		initData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_ping_jia, menu);
		return true;
	}

	@Override
	protected void onPause() {

		// Sent on every pause, not only when finishing, so listeners get selectNum whenever this
		// screen leaves the foreground.
		Intent intent = new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		this.sendBroadcast(intent);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		// Swallows the menu key so the options menu never opens from it. The back key still falls
		// through to super after finish.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		}

		return super.onKeyDown(keyCode, event);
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

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		brPingJiaLoadMoreTask();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		outState.putInt("num", selectNum);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		brPingJiaRefreshTask();

	}

	/**
	 * Reloads page 1 for a header pull. getList does the network work and returns the list that
	 * update then applies.
	 */
	public void brPingJiaRefreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {

				List<PingLunEntity> newList = null;
				// Any exception is swallowed here. If it happens before the parse, the empty
				// ArrayList is returned and update shows "暂无数据".
				try {
					newList = new ArrayList<PingLunEntity>();
					HttpClient hc = new DefaultHttpClient();

					if (MyApplication.getDoctor() != null) {
						// 填充表单参数

						List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
						// Waits one second before sending the request.
						Thread.sleep(1000);
						currentPage = 1;

						params.add(new BasicNameValuePair("pageNo", currentPage + ""));
						params.add(new BasicNameValuePair("pageSize", pageSize + ""));
						params.add(new BasicNameValuePair("doctor.id", MyApplication.getDoctor().getId() + ""));

						// 生成httppost方法
						HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/evaluation/queryEvaluationByDid");
						// 填充数据
						postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = hc.execute(postMethod);
						String pingJiaJson = EntityUtils.toString(response.getEntity(), "utf-8");

						// A non-success status returns null, which update treats the same as an
						// empty result.
						if (response.getStatusLine().getStatusCode() != AbHttpStatus.SUCCESS_CODE)
							return null;
						newList = MyApplication.gson.fromJson(pingJiaJson, new TypeToken<List<PingLunEntity>>() {
						}.getType());

					}

				} catch (Exception e) {

				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				List<PingLunEntity> newList = (List<PingLunEntity>) paramList;
				// Clears first so a refresh replaces the current items rather than appending to
				// them; on an empty result, the list is left empty.
				brPingJiaXiList.clear();
				if (newList != null && newList.size() > 0) {
					brPingJiaXiList.addAll(newList);
					adapter = new YouZhenPingJiaListViewAdapter(YouZhenPingJiaActivity.this, brPingJiaXiList);
					pingJiaListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// addAll has already copied the elements into brPingJiaXiList, so clearing the
					// returned list does not empty the shown one.
					newList.clear();
				} else {
					AbToastUtil.showToast(YouZhenPingJiaActivity.this, "暂无数据");
					pingJiaListView.setAdapter(new YouZhenPingJiaListViewAdapter(YouZhenPingJiaActivity.this, brPingJiaXiList));

				}
				brPingJiaAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(YouZhenPingJiaActivity.this);
			}
		});
		AbDialogUtil.showProgressDialog(YouZhenPingJiaActivity.this, 0, "正在加载数据...");
		mAbTask.execute(item);
	}

	/**
	 * Appends the next page for a footer pull. The adapter is rebuilt over the whole growing list,
	 * so the view shows all pages loaded so far.
	 */
	public void brPingJiaLoadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public void update(List<?> paramList) {
				List<PingLunEntity> newList = (List<PingLunEntity>) paramList;
				if (newList != null && newList.size() > 0) {
					brPingJiaXiList.addAll(newList);
					adapter = new YouZhenPingJiaListViewAdapter(YouZhenPingJiaActivity.this, brPingJiaXiList);
					pingJiaListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					newList.clear();
				} else {
					AbToastUtil.showToast(YouZhenPingJiaActivity.this, "暂无数据");
					pingJiaListView.setAdapter(new YouZhenPingJiaListViewAdapter(YouZhenPingJiaActivity.this, brPingJiaXiList));
				}
				brPingJiaAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(YouZhenPingJiaActivity.this);
			}

			@Override
			public List<?> getList() {
				List<PingLunEntity> newList = null;

				try {
					newList = new ArrayList<PingLunEntity>();
					HttpClient hc = new DefaultHttpClient();
					if (MyApplication.getDoctor() == null)
						return null;
					// 填充表单参数
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					Thread.sleep(1000);
					// Advanced before sending, e.g. after page 1 this requests pageNo=2 with
					// pageSize=4.
					currentPage++;
					params.add(new BasicNameValuePair("pageNo", currentPage + ""));
					params.add(new BasicNameValuePair("pageSize", pageSize + ""));
					params.add(new BasicNameValuePair("doctor.id", MyApplication.getDoctor().getId() + ""));

					// 生成httppost方法
					HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/evaluation/queryEvaluationByDid");
					// 填充数据
					postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = hc.execute(postMethod);
					if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
						String pingJiaJson = EntityUtils.toString(response.getEntity(), "utf-8");
						newList = MyApplication.gson.fromJson(pingJiaJson, new TypeToken<List<PingLunEntity>>() {
						}.getType());
						// Throws on a null parse result, which sends control to the catch below.
						newList.size();
					}

				} catch (Exception e) {

					// Rolls the counter back when the request or parse fails, e.g. a failed
					// pageNo=2 returns currentPage to 1 so the next pull asks for page 2 again.
					currentPage--;
					if (newList != null) {
						newList.clear();
					}

				}
				return newList;
			}
		});
		AbDialogUtil.showProgressDialog(YouZhenPingJiaActivity.this, 0, "正在加载数据...");
		mAbTask.execute(item);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pingjia_left_image:
			this.finish();
			break;

		default:
			break;
		}

	}

}
