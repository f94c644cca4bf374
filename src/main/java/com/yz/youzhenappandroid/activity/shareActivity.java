/*
 * Shows the logged-in doctor's invitation code, total share earnings, a paged list of share
 * records and a rules web page, and offers a one-key share of a link built from server share
 * content plus that code. onCreate shows a progress dialog, binds the views and starts three
 * independent POSTs: share content, the earnings sum and page 1 of the list. Their callbacks post
 * Messages to myFenXiangHandler, which updates the views according to each message's what code.
 * Pull-down refresh and pull-up load-more run AbTask items that make blocking HttpClient POSTs in
 * getList and rebuild the adapter in update. The initial load, refresh and load-more all share
 * currentPage and fenXiangList.
 */
package com.yz.youzhenappandroid.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.yz.youzhenappandroid.task.AbTask;
import com.yz.youzhenappandroid.task.AbTaskItem;
import com.yz.youzhenappandroid.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.FenXinagEntity;
import com.yz.youzhenappandroid.entity.YouZhenShare;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenMyFenXiangListViewAdapter;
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

public class shareActivity extends FragmentActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private TextView invitationCode_tv, sharetv, zhuanqumoney;
	private WebView fenxiangguize_webview;
	private AbPullToRefreshView myFenXiangAbPullToRefreshView = null;
	private List<FenXinagEntity> fenXiangList;
	private YouZhenMyFenXiangListViewAdapter fenXiangAdapter;
	private LinearLayout wodefenxiang_back;
	private ListView fenXiangListView;
	/**
	 * pageSize is sent as the page length on every list request. currentPage is the 1-based
	 * pageNo: refresh resets it to 1, and load-more raises it before its request and lowers it
	 * again if that request throws.
	 */
	private int pageSize = 4;
	private int currentPage = 1;
	/**
	 * Holds the parsed share content that showShare reads. It is set only by handler case 400.
	 */
	private YouZhenShare share = null;
	String sharetitle = "", shareLinkUrl = "", shareContext = "", shareimg = "";

	/**
	 * The Handler is created as a field while the activity is built on the main thread, so
	 * handleMessage runs on the main looper and may touch views. Codes: 4000 carries the earnings
	 * total in obj, 200 means fenXiangList is ready, 400 carries the share JSON in obj, and 4050
	 * and 4051 are server error codes shown as toasts.
	 */
	Handler myFenXiangHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 我的分享展示
			case 4000:
				if (shareActivity.this != null) {
					// Concatenating with an empty string turns the Integer sumMoney into text, so
					// a sumMoney of 120 shows "120".
					zhuanqumoney.setText("" + msg.obj);
				}
				break;
			case 200:
				if (shareActivity.this != null) {
					// Refresh and load-more make a new adapter on the same list: one made on an empty list shows only its 下拉看看 row.
					fenXiangAdapter = new YouZhenMyFenXiangListViewAdapter(
							shareActivity.this, fenXiangList);
					fenXiangListView.setAdapter(fenXiangAdapter);
				}

				break;
			case 400:
				if (shareActivity.this != null) {
					// The share button stays inert (it shows a toast) until this parse sets share;
					// if the request fails, share stays null. The loading dialog shown in onCreate
					// is dismissed here, or in LoadShareData's onFailure.
					share = MyApplication.gson.fromJson(msg.obj.toString(),
							YouZhenShare.class);

					AbDialogUtil.removeDialog(shareActivity.this);
				}
				break;
			// 用户无ID
			case 4050:
				if (shareActivity.this != null) {
					AbToastUtil.showToast(shareActivity.this, "ID为空");
				}
				break;
			// 医生不存在
			case 4051:
				if (shareActivity.this != null) {
					AbToastUtil.showToast(shareActivity.this, "不存在该医生");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		// Only handler case 400 or LoadShareData's onFailure dismisses this dialog. The earnings
		// and list responses leave it showing.
		AbDialogUtil.showProgressDialog(shareActivity.this, 0, "数据加载中...");
		// Must run before exitpage and the share listener below, because those use view fields
		// that initviews assigns and would throw NullPointerException if they were still null.
		initviews();

    	exitpage();
		sharetv.setOnClickListener(this);
		// The three requests can finish in any order. loadData gives fenXiangList a fresh empty
		// list before it starts the list request.
		LoadShareData();
		loadData();
		webviews();
	}

	/**
	 * 返回按钮
	 * 
	 * */
	private void exitpage() {
		// Tapping the header back area closes the screen. The hardware back key inside the rules
		// page is handled separately in webviews.
		wodefenxiang_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	// 初始化控件
	private void initviews() {

		invitationCode_tv = (TextView) this
				.findViewById(R.id.invitationCode_tv);
		zhuanqumoney = (TextView) this.findViewById(R.id.zhuanqumoney);
		// 分享等控件
		sharetv = (TextView) this.findViewById(R.id.share_btn);
		fenXiangListView = (ListView) this
				.findViewById(R.id.my_fengxiang_money_two_listview);

		// 配置医生邀请码
		invitationCode_tv.setText(MyApplication.getDoctor().getInvitationCode());
		// 返回按钮
		wodefenxiang_back = (LinearLayout) this
				.findViewById(R.id.wodefenxiang_back);
		// 规则显示
		fenxiangguize_webview = (WebView) this
				.findViewById(R.id.fenxiangguize_webview);
		// 分享列表显示
		myFenXiangAbPullToRefreshView = (AbPullToRefreshView) this
				.findViewById(R.id.myFenXiangMoneyTwoPullRefreshView);
		// Registering the activity as both listeners sends pull-down to onHeaderRefresh and
		// pull-up to onFooterLoad.
		myFenXiangAbPullToRefreshView.setOnHeaderRefreshListener(this);
		myFenXiangAbPullToRefreshView.setOnFooterLoadListener(this);
		myFenXiangAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		myFenXiangAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			if (share != null) {
				showShare();

			} else {
				AbToastUtil.showToast(shareActivity.this, "分享失败");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 数据加载
	 * 
	 * */
	public void loadData() {
		// The list request later replaces this reference with the parsed result. The adapter from
		// case 200 wraps that same object, and refresh and load-more change it with clear and
		// addAll and then show it on a new adapter. If you assign fenXiangList elsewhere, rebuild
		// the adapter too, or the screen stops following the list.
		fenXiangList = new ArrayList<FenXinagEntity>();

		// 加载转去金额
		loadzhuanqu();
		// 分享列表加载
		loadFenXiangList();

	}

	// 分享方法
	private void showShare() {
		// The SDK is initialised again on every share tap, just before OnekeyShare is built.
		ShareSDK.initSDK(shareActivity.this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(share.getTitle());
		// titleUrl是标题的网络链接
		oks.setTitleUrl(share.getLinkUrl() + MyApplication.getDoctor().getInvitationCode());
		// text是分享文本
		oks.setText(share.getContext());
		// The server supplies the image as a path relative to HTTP_HOME, so the host is prefixed
		// here.
		oks.setImageUrl(AbConstant.HTTP_HOME + share.getImage());
		oks.setUrl(share.getLinkUrl() + MyApplication.getDoctor().getInvitationCode());
		oks.setSiteUrl(share.getLinkUrl() + MyApplication.getDoctor().getInvitationCode());

		// 启动分享GUI
		oks.show(shareActivity.this);
	}

	// 加载转去接口
	public void loadzhuanqu() {
		AbRequestParams zhuanquParams = new AbRequestParams();
		zhuanquParams
				.put("doctor.id", MyApplication.getDoctor().getId() + "");
		MyApplication
				.getHttpUtil()
				.post(shareActivity.this,
						AbConstant.HTTP_HOME + "/front/share/queryDoctorSumShareMoney",
						zhuanquParams,
						new AbStringHttpResponseListener() {

							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									if (statusCode == AbHttpStatus.SUCCESS_CODE) {
										JSONObject jsonObj = new JSONObject(
												content);
										// The code field is read as a string and then parsed. A
										// non-numeric value throws NumberFormatException, which
										// the catch below swallows, so no message is sent.
										int code = Integer.parseInt(jsonObj
												.getString("code"));
										Message msg = new Message();
										// Any code other than 4050, 4051 or 4000 still sends a
										// Message, with what left at 0, and the handler's default
										// branch ignores it.
										if (code == 4050) {
											msg.what = 4050;
										} else if (code == 4051) {
											msg.what = 4051;
										} else if (code == 4000) {
											msg.what = 4000;
											// getInt throws JSONException if sumMoney is missing.
											// That exception is caught below and the earnings text
											// is left unchanged.
											msg.obj = jsonObj.getInt("sumMoney");
										}
										myFenXiangHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// A failed request only shows a toast. The earnings view keeps
								// whatever text the layout gave it.
								AbToastUtil.showToast(shareActivity.this,
										"数据加载失败");
							}

						});

	}

	// 加载分享列表
	public void loadFenXiangList() {
		AbRequestParams fenXiangListParams = new AbRequestParams();
		fenXiangListParams
				.put("doctor.id", MyApplication.getDoctor().getId() + "");
		// On first load this is page 1, because currentPage starts at 1.
		fenXiangListParams.put("pageNo", currentPage+"");
		fenXiangListParams.put("pageSize", pageSize+"");
		MyApplication
				.getHttpUtil()
				.post(shareActivity.this,
						AbConstant.HTTP_HOME + "/front/share/queryDoctorShare",
						fenXiangListParams,
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								try {
									if (statusCode == AbHttpStatus.SUCCESS_CODE) {
										// The body must be a bare JSON array. An object-shaped
										// error body makes Gson throw, and the catch keeps the
										// empty list from loadData, so no 200 message is sent.
										fenXiangList = MyApplication.gson
												.fromJson(
														content,
														new TypeToken<List<FenXinagEntity>>() {
														}.getType());
										int size = fenXiangList.size();
										Message msg = new Message();
										if (size < 0) {
											JSONObject jsonObj = new JSONObject(
													content);
											int code = Integer.parseInt(jsonObj
													.getString("code"));
											if (code == 4050) {
												msg.what = 4050;
											} else if (code == 4051) {
												msg.what = 4051;
											}
										} else {
											// Any parsed list, including an empty one, produces
											// what 200, so the adapter is built even when there
											// are no records.
											msg.what = 200;
										}
										myFenXiangHandler.sendMessage(msg);

									}
								} catch (Exception e) {
									e.printStackTrace();
									// Gson returns null for an empty body. Then size() throws
									// NullPointerException, and this branch puts back an empty
									// list so that later refresh and load-more can call clear and
									// addAll.
									if (fenXiangList == null) {
										fenXiangList = new ArrayList<FenXinagEntity>();
									}
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								AbToastUtil.showToast(shareActivity.this,
										"数据加载失败");
							}

						});

	}

	// 获得分享的参数
	public void LoadShareData() {
		// This overload sends no parameters: the share content does not depend on the doctor.
		MyApplication
				.getHttpUtil()
				.post(shareActivity.this,
						AbConstant.HTTP_HOME + "/front/sharecontext/queryShareContext",
						new AbStringHttpResponseListener() {
							@Override
							public void onSuccess(int statusCode, String content) {
								if (statusCode == AbHttpStatus.SUCCESS_CODE) {
									try {
										Message fenXiangMsg = new Message();
										fenXiangMsg.what = 400;
										// The raw response text is passed on unparsed. Conversion
										// to YouZhenShare happens in handler case 400.
										fenXiangMsg.obj = content;
										myFenXiangHandler.sendMessage(fenXiangMsg);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFinish() {

							}

							@Override
							public void onFailure(int statusCode,
									String content, Throwable error) {
								// Case 400 will not run after a failure, so the dialog from
								// onCreate is removed here instead.
								AbDialogUtil.removeDialog(shareActivity.this);
								AbToastUtil.showToast(shareActivity.this,
										"暂无数据");
							}

						});
	}

	/**
	 * 分享规则的显示
	 * 
	 * */
	private void webviews() {
		// Setting a WebViewClient keeps links clicked in the rules page inside this WebView
		// instead of handing them to a browser.
		fenxiangguize_webview.setWebViewClient(new WebViewClient());
		fenxiangguize_webview.getSettings().setSupportZoom(true);
		fenxiangguize_webview.getSettings().setUseWideViewPort(true);

		WebSettings settings = fenxiangguize_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		fenxiangguize_webview
				.loadUrl(AbConstant.HTTP_HOME + "/back/agree/toShareRule");
		// 监听返回键
		fenxiangguize_webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (fenxiangguize_webview.canGoBack()) {
							fenxiangguize_webview.goBack();// 返回上一页面
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		myFenXiangLoadMoreTask();// 上拉加载
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		myFenXiangRefreshTask();// 下拉刷新
	}

	public void myFenXiangRefreshTask() {
		// 请求异步访问现实任务加载
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<FenXinagEntity> newList = null;
				try {
					newList = new ArrayList<FenXinagEntity>();
					HttpClient hc = new DefaultHttpClient();
					// Returning null makes update treat the result as empty: it clears the list
					// and shows the no-data toast.
					if (MyApplication.getDoctor() == null) {
						return null;
					}
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					// 加入请求分享的页数
					currentPage = 1;
					params.add(new BasicNameValuePair("pageNo", currentPage+""));
					params.add(new BasicNameValuePair("pageSize", pageSize+""));
					// 加入医生的id
					params.add(new BasicNameValuePair("doctor.id", MyApplication
							.getDoctor().getId()
							+ ""));
					HttpPost postMethod = new HttpPost(
							AbConstant.HTTP_HOME + "/front/share/queryDoctorShare");
					postMethod.setEntity(new UrlEncodedFormEntity(params,
							"utf-8"));
					HttpResponse response = hc.execute(postMethod);
					if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
						String fenXiangJson = EntityUtils.toString(response.getEntity(),
								"utf-8");
						newList = MyApplication.gson.fromJson(fenXiangJson,
								new TypeToken<List<FenXinagEntity>>() {
								}.getType());
					}

				} catch (Exception e) {

				}
				// A swallowed exception or a non-200 status returns the empty list created above,
				// not null.
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				List<FenXinagEntity> newList = (List<FenXinagEntity>) paramList;
				// 清除旧数据
				fenXiangList.clear();// 所有数据
				// The old rows were already cleared above, so a failed or empty refresh leaves the
				// list blank rather than keeping the previous rows.
				if (newList != null && newList.size() > 0) {
					// 加入到数组
					fenXiangList.addAll(newList);
					// 把所有数据加入适配器
					fenXiangAdapter = new YouZhenMyFenXiangListViewAdapter(
							shareActivity.this, fenXiangList);
					fenXiangListView.setAdapter(fenXiangAdapter);
					fenXiangAdapter.notifyDataSetChanged();
					// Clearing newList is harmless here, because addAll has already copied its
					// elements into fenXiangList.
					newList.clear();
				} else {
					AbToastUtil.showToast(shareActivity.this, "暂无数据");
					fenXiangListView
							.setAdapter(new YouZhenMyFenXiangListViewAdapter(
									shareActivity.this, fenXiangList));
				}
				// The pull view keeps its header spinner until this call, whatever the result was.
				myFenXiangAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(shareActivity.this);
			}

		});

		// The dialog is shown before the task starts and is removed in update.
		AbDialogUtil.showProgressDialog(shareActivity.this, 0, "数据加载中...");
		mAbTask.execute(item);

	}

	public void myFenXiangLoadMoreTask() {
		// 请求异步访问加载查询
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<FenXinagEntity> newList = null;
				try {
					newList = new ArrayList<FenXinagEntity>();
					HttpClient hc = new DefaultHttpClient();
					if (MyApplication.getDoctor() == null) {
						return null;
					}
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					// 加入请求分享的页数
					currentPage = currentPage+1;
					params.add(new BasicNameValuePair("pageNo", currentPage+""));
					params.add(new BasicNameValuePair("pageSize", pageSize+""));
					// 加入医生的id
					params.add(new BasicNameValuePair("doctor.id", MyApplication
							.getDoctor().getId()
							+ ""));
					HttpPost postMethod = new HttpPost(
							AbConstant.HTTP_HOME + "/front/share/queryDoctorShare");
					postMethod.setEntity(new UrlEncodedFormEntity(params,
							"utf-8"));
					HttpResponse response = hc.execute(postMethod);
					if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
						String fenXiangJson = EntityUtils.toString(response.getEntity(),
								"utf-8");
						newList = MyApplication.gson.fromJson(fenXiangJson,
								new TypeToken<List<FenXinagEntity>>() {
								}.getType());
						int sizes = newList.size();
					}

				} catch (Exception e) {
					// Lowering the page after an exception lets the next pull-up ask for the same
					// page again. Clearing newList makes update take the no-data branch.
					currentPage=currentPage-1;
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}

			@Override
			public void update(List<?> paramList) {
				List<FenXinagEntity> newList = (List<FenXinagEntity>) paramList;
				// 加入所有数据
				if (newList != null && newList.size() > 0) {
					// 加入数据
					fenXiangList.addAll(newList);
					// 加入所有数据进行适配器
					fenXiangAdapter = new YouZhenMyFenXiangListViewAdapter(
							shareActivity.this, fenXiangList);
					fenXiangListView.setAdapter(fenXiangAdapter);
					fenXiangAdapter.notifyDataSetChanged();
					newList.clear();
				} else {
					AbToastUtil.showToast(shareActivity.this, "暂无数据");
					// An empty page shows a toast and re-sets an adapter over the unchanged list,
					// so the rows already shown stay visible.
					fenXiangListView
							.setAdapter(new YouZhenMyFenXiangListViewAdapter(
									shareActivity.this, fenXiangList));
				}
				// Stops the footer spinner. The dialog shown at the start of load-more is removed
				// on the next line.
				myFenXiangAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(shareActivity.this);
			}

		});
		AbDialogUtil.showProgressDialog(shareActivity.this, 0, "数据加载中...");
		mAbTask.execute(item);

	}

}
