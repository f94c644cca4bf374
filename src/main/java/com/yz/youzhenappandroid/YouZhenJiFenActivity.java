/*
 * Shows the logged-in doctor's points balance, a rules web page and a paged list of point detail
 * records, with pull-to-refresh and load-more on the list. On create, the views are bound first.
 * Then, if a doctor is logged in, two asynchronous POSTs start: the first page of details, and the
 * balance. Their success callbacks post messages 11 and 13 to jifenHandler, which installs the
 * list adapter or fills the balance text and loads the rules URL. A header pull reloads page 1
 * through an AbTask whose getList makes a blocking HttpPost and whose update applies the result; a
 * footer pull fetches the next page and appends it. The initial request and both tasks share
 * currentPage, pageSize and jifenCustmerList.
 */
package com.yz.youzhenappandroid;

import com.yz.youzhenappandroid.global.AbConstant;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.youzhenappandroid.task.AbTask;
import com.yz.youzhenappandroid.task.AbTaskItem;
import com.yz.youzhenappandroid.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.JiFenMingXiEntity;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenJiFenCustmerAdapter;
import com.yz.youzhenappandroid.http.AbHttpStatus;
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
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh header and footer listener and as the click listener for the
 * back image.
 */
public class YouZhenJiFenActivity extends FragmentActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

	private ListView jifenGuizeCustmerListView;
	private YouZhenJiFenCustmerAdapter adapter;
	/**
	 * Backing list for every adapter built here; refresh and load-more change it in place, while
	 * the initial success callback replaces the reference.
	 */
	private List<JiFenMingXiEntity> jifenCustmerList;
	// 下拉刷新控件
	private AbPullToRefreshView jifenCustmerToRefreshView = null;
	private WebView jifenGuiZeWebView;
	private ImageView leftImg;

	public void initView() {
		// Must run after setContentView, since every lookup here searches the inflated layout.
		jifenCustmerToRefreshView = (AbPullToRefreshView) findViewById(R.id.myjifenJilvPullRefreshView);
		jifenCustmerToRefreshView.setOnHeaderRefreshListener(this);
		jifenCustmerToRefreshView.setOnFooterLoadListener(this);
		jifenGuiZeWebView = (WebView) findViewById(R.id.jifenGuizeWebView);
		jifenCustmerToRefreshView
				.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		jifenCustmerToRefreshView
				.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		myJiFenTv = (TextView) findViewById(R.id.my_jifen_value_tv);
		jifenGuizeCustmerListView = (ListView) findViewById(R.id.jifen_custmer_listview);
		leftImg = (ImageView) findViewById(R.id.jifen_left_image);
		leftImg.setOnClickListener(this);
	}

	private TextView myJiFenTv;
	/**
	 * Sent as pageSize by the initial request and by both tasks; the refresh task resets it to 4.
	 */
	private int pageSize = 4;// 每页显示条数

	/**
	 * One-based page number: starts at 1, is reset to 1 by refresh, incremented by load-more and
	 * decremented again if that request throws.
	 */
	private int currentPage = 1;

	public void initData() {
		// Created before any request so the failure callback and refresh's clear() always have a
		// non-null list to work on.
		jifenCustmerList = new ArrayList<JiFenMingXiEntity>();
		// 获取数据
		if (MyApplication.getDoctor() != null) {
			// Both requests read getDoctor().getId(), so they only start inside this login check.
			getjifenCustmerData();
			getmyJiFenData();
		} else {
			AbToastUtil.showToast(YouZhenJiFenActivity.this, "请先登录");
		}

	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity; what 11 shows
	 * the detail list, what 13 parses the balance JSON.
	 */
	Handler jifenHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 11:
				// 处理积分明细列表
				if (YouZhenJiFenActivity.this != null) {
					// Wraps jifenCustmerList, which the success callback has just replaced with
					// the parsed page.
					adapter = new YouZhenJiFenCustmerAdapter(
							YouZhenJiFenActivity.this.getApplicationContext(),
							jifenCustmerList);
					jifenGuizeCustmerListView.setAdapter(adapter);
				}
				break;
			case 13:
				// 处理我的积分
				if (YouZhenJiFenActivity.this != null) {
					String content = msg.obj.toString();
					try {
						JSONObject jsonobj = new JSONObject(content);
						// Only code "4000" counts as success; then the integer "intergral" is
						// shown and the relative "url" is appended to HTTP_HOME and loaded in the
						// rules WebView.
						if ("4000".equals(jsonobj.getString("code"))) {
							myJiFenTv.setText(""
									+ jsonobj.getInt("intergral"));
							jifenGuiZeWebView.loadUrl(AbConstant.HTTP_HOME + jsonobj
									.getString("url"));
						} else {
							AbToastUtil.showToast(getApplicationContext(),
									"获取数据出错");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Outside the try, so the progress dialog closes whether parsing succeeded or
					// threw.
					AbDialogUtil.removeDialog(YouZhenJiFenActivity.this);
				}
				break;
			}
		}
	};

	public void getmyJiFenData() {
		// Dismissed later either by handler case 13 or by onFailure below.
		AbDialogUtil.showProgressDialog(this, 0, "正在加载数据...");
		AbRequestParams myJiFenParams = new AbRequestParams();

		myJiFenParams.put("type", "2");
		myJiFenParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
		MyApplication.getHttpUtil().post(this,
				AbConstant.HTTP_HOME + "/front/intergral/queryMyIntergral", myJiFenParams,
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

						AbToastUtil.showToast(YouZhenJiFenActivity.this, "暂无数据");
						AbDialogUtil.removeDialog(YouZhenJiFenActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, String content) {

						// The raw response body is forwarded as msg.obj to case 13, which does the
						// JSON parsing.
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							try {
								Message myJiFenMsg = Message.obtain();
								myJiFenMsg.what = 13;
								myJiFenMsg.obj = content;
								jifenHandler.sendMessage(myJiFenMsg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	public void getjifenCustmerData() {
		//获取参数
		AbRequestParams jifenCustmerParams = new AbRequestParams();
		//请求参数
		jifenCustmerParams.put("pageNo", currentPage + "");
		// With the starting values this asks for page 1 with 4 records.
		jifenCustmerParams.put("pageSize", pageSize + "");
		jifenCustmerParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
		MyApplication.getHttpUtil().post(this,AbConstant.HTTP_HOME + "/front/intergral/queryMyIntergralDetails", jifenCustmerParams,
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
						// Attaches an adapter over the current list even on failure, so the list
						// view still gets an adapter.
						jifenGuizeCustmerListView
								.setAdapter(new YouZhenJiFenCustmerAdapter(YouZhenJiFenActivity.this,
										jifenCustmerList));
						AbToastUtil.showToast(YouZhenJiFenActivity.this, "暂无数据");
						AbDialogUtil.removeDialog(YouZhenJiFenActivity.this);
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {

							try {
								// The body is read as a JSON array of JiFenMingXiEntity; a parse
								// exception is caught and leaves the list unchanged.
								List<JiFenMingXiEntity> list = MyApplication.gson
										.fromJson(
												content,
												new TypeToken<List<JiFenMingXiEntity>>() {
												}.getType());
								int size = list.size();
								// The empty list from initData is dropped; later refresh and
								// load-more mutate this parsed list.
								jifenCustmerList = list;
								// 处理信息列表数据
								Message jifenCustmerMsg = new Message();
								jifenCustmerMsg.what = 11;
								jifenHandler.sendMessage(jifenCustmerMsg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
				
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youzhen_jifen_layout);
		// initView goes first because initData's callbacks touch the views it looks up.
		initView();
		initData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_ji_fen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no further action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		jifenCustmerLoadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		jifenCustmerRefreshTask();
	}

	/**
	 * 刷新任务
	 */
	public void jifenCustmerRefreshTask() {
		// Each refresh builds a new task and item.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				List<JiFenMingXiEntity> newList = null;
				try {
					newList = new ArrayList<JiFenMingXiEntity>();
					HttpClient hc = new DefaultHttpClient();
					// Without a doctor this returns null, so update clears the list and shows the
					// no-data toast.
					if (MyApplication.getDoctor() == null) {
						return null;
					}

					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					Thread.sleep(1000);
					// Paging restarts here, so a following load-more asks for page 2.
					currentPage = 1;
					pageSize = 4;
					params.add(new BasicNameValuePair("pageNo", currentPage
							+ ""));
					params.add(new BasicNameValuePair("pageSize", pageSize + ""));
					params.add(new BasicNameValuePair("doctor.id",
							MyApplication.getDoctor().getId() + ""));
					HttpPost postMethod = new HttpPost(
							AbConstant.HTTP_HOME + "/front/intergral/queryMyIntergralDetails");
					postMethod.setEntity(new UrlEncodedFormEntity(params,
							"utf-8"));
					HttpResponse response = hc.execute(postMethod);
					// On a non-success status the empty ArrayList is returned; any exception is
					// swallowed and newList is returned as it stood.
					if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {

						newList = MyApplication.gson
								.fromJson(
										EntityUtils.toString(
												response.getEntity(), "utf-8"),
										new TypeToken<List<JiFenMingXiEntity>>() {
										}.getType());

					}
				} catch (Exception e) {

				}

				return newList;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> paramList) {
				List<JiFenMingXiEntity> newList = (List<JiFenMingXiEntity>) paramList;
				// Cleared before the check, so a failed or empty refresh leaves an empty list.
				jifenCustmerList.clear();

				if (newList != null && newList.size() > 0) {

					jifenCustmerList.addAll(newList);
					adapter = new YouZhenJiFenCustmerAdapter(YouZhenJiFenActivity.this, jifenCustmerList);

					jifenGuizeCustmerListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// addAll copied the elements, so clearing the returned list leaves
					// jifenCustmerList intact.
					newList.clear();
				} else {
					AbToastUtil.showToast(YouZhenJiFenActivity.this, "暂无数据");
					jifenGuizeCustmerListView
							.setAdapter(new YouZhenJiFenCustmerAdapter(YouZhenJiFenActivity.this,
									jifenCustmerList));
				}

				// 完成刷新操作，发起通知
				jifenCustmerToRefreshView.onHeaderRefreshFinish();
				// Closes the dialog opened just before the task ran.
				AbDialogUtil.removeDialog(YouZhenJiFenActivity.this);

			}
		});
		// Opened before execute and closed in update, after the header has been told the refresh
		// finished.
		AbDialogUtil.showProgressDialog(YouZhenJiFenActivity.this, 0,
				"正在加载数据...");
		mAbTask.execute(item);
	}

	/**
	 * 执行加载更多的任务
	 */
	public void jifenCustmerLoadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> paramList) {
				List<JiFenMingXiEntity> newList = (List<JiFenMingXiEntity>) paramList;
				if (newList != null && newList.size() > 0) {
					// Appends, so pages accumulate; e.g. after page 1 (4 rows) and page 2, the
					// list holds up to 8 rows.
					jifenCustmerList.addAll(newList);
					adapter = new YouZhenJiFenCustmerAdapter(YouZhenJiFenActivity.this, jifenCustmerList);
					// 处理信息列表数据
					jifenGuizeCustmerListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					newList.clear();
				} else {
					AbToastUtil.showToast(YouZhenJiFenActivity.this, "暂无数据");
					jifenGuizeCustmerListView
							.setAdapter(new YouZhenJiFenCustmerAdapter(YouZhenJiFenActivity.this,
									jifenCustmerList));
				}

				// 发起通知
				jifenCustmerToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(YouZhenJiFenActivity.this);

			}

			@Override
			public List<?> getList() {
				List<JiFenMingXiEntity> newList = null;
				try {
					newList = new ArrayList<JiFenMingXiEntity>();
					HttpClient hc = new DefaultHttpClient();
					if (MyApplication.getDoctor() == null) {
						return null;
					}

					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					Thread.sleep(1000);
					// Incremented before the request; e.g. page 1 loaded gives a request for page
					// 2.
					currentPage = currentPage + 1;
					params.add(new BasicNameValuePair("pageNo", currentPage
							+ ""));
					params.add(new BasicNameValuePair("pageSize", pageSize + ""));
					params.add(new BasicNameValuePair("doctor.id",
							MyApplication.getDoctor().getId() + ""));
					HttpPost postMethod = new HttpPost(
							AbConstant.HTTP_HOME + "/front/intergral/queryMyIntergralDetails");
					postMethod.setEntity(new UrlEncodedFormEntity(params,
							"utf-8"));
					HttpResponse response = hc.execute(postMethod);
					if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {

						newList = MyApplication.gson
								.fromJson(
										EntityUtils.toString(
												response.getEntity(), "utf-8"),
										new TypeToken<List<JiFenMingXiEntity>>() {
										}.getType());

						int size = newList.size();
					}
				} catch (Exception e) {
					// Rolls the page back when the request or parse throws, so the next footer
					// pull asks for the same page again.
					currentPage = currentPage - 1;
					if (newList != null) {
						newList.clear();
					}
				}

				return newList;
			}
		});
		AbDialogUtil.showProgressDialog(YouZhenJiFenActivity.this, 0,
				"正在加载数据...");
		mAbTask.execute(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image simply closes this activity.
		case R.id.jifen_left_image:
			finish();
			break;

		default:
			break;
		}
	}

}
