/*
 * Shows a paged list of patient records for the logged-in doctor, with pull-down refresh and
 * pull-up load-more. Every onStart calls initData, which resets to page 1 and posts through
 * MyApplication's HTTP helper. A successful response is parsed into bingRenxxList and brhandler is
 * sent message 11, which binds the adapter. Header refresh and footer load build AbTask items
 * whose getList makes its own blocking DefaultHttpClient POST to the same endpoint, and whose
 * update replaces or extends bingRenxxList. All three paths share bingRenxxList, currentPage and
 * pageSize, and each sends helper accounts' getDoctorId or other doctors' getId as doctor.id.
 */
package com.yz.youzhenappandroid.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yz.youzhenappandroid.task.AbTask;
import com.yz.youzhenappandroid.task.AbTaskItem;
import com.yz.youzhenappandroid.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.activity.YouZhenBingRenXinagXiActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.BingRenXInXi;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenBingrenXinxiListViewAdapter;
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

/**
 * The fragment registers itself as both pull-view listeners in initView, so onHeaderRefresh and
 * onFooterLoad are its entry points for refresh and load-more.
 */
public class YouzhenBingrenFragment extends Fragment
		implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private View youzhenBingrenLayout = null;
	private AbPullToRefreshView bingRenAbPullToRefreshView = null;
	private List<BingRenXInXi> bingRenxxList;
	private ListView bingRenFragmentListView;

	private Gson gson;
	private YouZhenBingrenXinxiListViewAdapter adapter;
	/**
	 * pageSize is rows per request. currentPage is 1-based: initData and refresh reset it to 1,
	 * and load-more increments it.
	 */
	private int pageSize = 4;
	private int currentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		youzhenBingrenLayout = inflater.inflate(R.layout.bingren_layout, null,
				false);
		initView();
		return youzhenBingrenLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading here runs every time the fragment becomes visible again, for example after
		// returning from the detail screen, and it always restarts at page 1.
		initData();
	}

	public void initView() {
		// 初始化Gson
		gson = new Gson();

		// 设置下拉刷新加载更多监听器
		bingRenAbPullToRefreshView = (AbPullToRefreshView) youzhenBingrenLayout
				.findViewById(R.id.bingRenPullRefreshView);
		// 设置下拉刷新回调
		bingRenAbPullToRefreshView.setOnHeaderRefreshListener(this);
		// 设置加载更多回调
		bingRenAbPullToRefreshView.setOnFooterLoadListener(this);

		// 设置更多刷新和加载时候转动样式
		bingRenAbPullToRefreshView.getHeaderView()
				.setHeaderProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));
		bingRenAbPullToRefreshView.getFooterView()
				.setFooterProgressBarDrawable(
						this.getResources().getDrawable(
								R.drawable.progress_circular));

		// 得到控件
		bingRenFragmentListView = (ListView) youzhenBingrenLayout
				.findViewById(R.id.bingren_xinxi_listview);
		// 得到控件
		bingRenFragmentListView = (ListView) youzhenBingrenLayout
				.findViewById(R.id.bingren_xinxi_listview);

		// 设置ListView列表的点击事件
		bingRenFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position and indexes bingRenxxList directly. That works
				// because each adapter is built on this same list reference.
				if (bingRenxxList.size() != 0) {
					// For an entry whose isAdded() is true, the shared MyApplication fields are
					// cleared and a toast says the order is already completed, instead of opening
					// details.
					if (bingRenxxList.get(arg2).isAdded()) {
						MyApplication.zhushu = "";
						MyApplication.zhenduan = "";
						MyApplication.fangan = "";
						AbToastUtil.showToast(getActivity(), "该订单已完结");
					} else {
						// Passes num 2, the record id and the customer id as a string, and also
						// stores the id in MyApplication.applyIdo. zhushu, zhenduan and fangan are
						// cleared first so the detail screen starts without values left over from
						// an earlier record.
						Intent brXiangxi = new Intent();
						brXiangxi.putExtra("num", 2);
						brXiangxi.putExtra("applyId", bingRenxxList.get(arg2).getId());
						brXiangxi.putExtra("customerId", bingRenxxList.get(arg2).getCustomer().getId() + "");
						
						brXiangxi.setClass(getActivity(), YouZhenBingRenXinagXiActivity.class);
						MyApplication.zhushu = "";
						MyApplication.zhenduan = "";
						MyApplication.fangan = "";
						MyApplication.applyIdo = bingRenxxList.get(arg2).getId();
						
						startActivity(brXiangxi);
					}
				}

			}
		});

	}

	/**
	 * initData replaces the list with a new empty one. The adapter currently shown keeps the old
	 * list until message 11 or onFailure sets a new adapter.
	 */
	public void initData() {
		bingRenxxList = new ArrayList<>();
		// 设置起始页
		currentPage = 1;

		// 得到医生对象数据
		if (MyApplication.getDoctor() != null) {
			getBingRenXinXiData();
		} else {
			AbToastUtil.showToast(getActivity(), "请先登录");
		}
	}

	/**
	 * 请求患者信息
	 */
	public void getBingRenXinXiData() {
		if (MyApplication.getDoctor() != null) {
			AbRequestParams bingRenParams = new AbRequestParams();
			// Values are sent as strings, so the first load posts pageNo=1 and pageSize=4.
			bingRenParams.put("pageNo", currentPage + "");
			bingRenParams.put("pageSize", pageSize + "");
			if (MyApplication.getDoctor().isDoctorHealper()) {
				bingRenParams.put("doctor.id", MyApplication.getDoctor().getDoctorId() + "");
			} else {
				bingRenParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
			}
			
			MyApplication
					.getHttpUtil()
					.post(getActivity(),
							AbConstant.HTTP_HOME + "/front/doctor/queryDoctorsCustomerByDid", bingRenParams,
							new AbStringHttpResponseListener() {

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// Any status other than AbHttpStatus.SUCCESS_CODE is ignored
									// here, and the list is not rebound.
									if (statusCode == AbHttpStatus.SUCCESS_CODE) {
										try {
											List<BingRenXInXi> parsed = gson.fromJson(
													content,
													new TypeToken<List<BingRenXInXi>>() {
													}.getType());
											// A null parse result keeps the empty list from
											// initData. The message is still sent, so the list
											// view becomes empty.
											if (parsed != null) {
												bingRenxxList = parsed;
											}
											// Message 11 goes through brhandler, whose
											// handleMessage performs the adapter binding.
											Message brxinximsg = new Message();
											brxinximsg.what = 11;
											brhandler.sendMessage(brxinximsg);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									// On failure, an adapter is bound to the current list, which
									// is empty right after initData, and a "no data" toast is
									// shown.
									bingRenFragmentListView
											.setAdapter(new YouZhenBingrenXinxiListViewAdapter(
													getActivity(),
													bingRenxxList));
									AbToastUtil.showToast(getActivity(),
											"暂无数据");
								}

								@Override
								public void onStart() {

								}

								@Override
								public void onFinish() {
								}
							});
		}
	}

	// 处理数据加载完成的消息
	Handler brhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 消息处理
			switch (msg.what) {
			case 11:
				// 创建患者信息适配器
				if (getActivity() != null) {
					adapter = new YouZhenBingrenXinxiListViewAdapter(
							getActivity(), bingRenxxList);
					bingRenFragmentListView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
		}
	};

	// 加载更多类容listview
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		bingRenXinXiLoadMoreTask();
	}

	// 刷新listview
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		bingRenXinXiRefreshTask();
	}

	// 刷新listview
	public void bingRenXinXiRefreshTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@Override
			public List<?> getList() {
				List<BingRenXInXi> newList = null;
				try {
					newList = new ArrayList<>();

					HttpClient hc = new DefaultHttpClient();

					if (MyApplication.getDoctor() == null) {
						// With no logged-in doctor, getList returns null, and update then takes
						// its "no data" branch.
						return null;
					} else {
						List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
						// Refresh puts paging back to page 1 with 4 rows, so a following load-more
						// requests page 2.
						currentPage = 1;
						pageSize = 4;
						params.add(new BasicNameValuePair("pageNo",
								currentPage + ""));
						params.add(new BasicNameValuePair("pageSize", pageSize
								+ ""));
						if (MyApplication.getDoctor().isDoctorHealper()) {
							params.add(new BasicNameValuePair("doctor.id",
									MyApplication.getDoctor().getDoctorId() + ""));
						} else {
							params.add(new BasicNameValuePair("doctor.id",
									MyApplication.getDoctor().getId() + ""));
						}

						HttpPost postMethod = new HttpPost(
								AbConstant.HTTP_HOME + "/front/doctor/queryDoctorsCustomerByDid");
						postMethod.setEntity(new UrlEncodedFormEntity(params,
								"utf-8"));
						HttpResponse response = hc.execute(postMethod);
						int statusCode = response.getStatusLine()
								.getStatusCode();
						// 请求成功
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							// If the status is not successful, newList stays the empty ArrayList.
							// Exceptions are swallowed, and whatever newList holds at that point
							// is returned.
							newList = gson
									.fromJson(
											EntityUtils.toString(
													response.getEntity(),
													"utf-8"),
											new TypeToken<List<BingRenXInXi>>() {
											}.getType());
						}

					}
				} catch (Exception e) {
				}
				return newList;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> paramList) {
				List<BingRenXInXi> newList = (List<BingRenXInXi>) paramList;
				// 清除原有数据
				bingRenxxList.clear();
				if (newList != null && newList.size() > 0) {
					bingRenxxList.addAll(newList);
					adapter = new YouZhenBingrenXinxiListViewAdapter(
							getActivity(), bingRenxxList);
					bingRenFragmentListView.setAdapter(adapter);
					// 刷新适配器的显示
					adapter.notifyDataSetChanged();
					// 清空缓存数据
					newList.clear();
				} else {
					AbToastUtil.showToast(getActivity(), "暂无数据");
					bingRenFragmentListView
							.setAdapter(new YouZhenBingrenXinxiListViewAdapter(
									getActivity(), bingRenxxList));
				}
				// Both branches stop the header spinner and dismiss the progress dialog opened in
				// bingRenXinXiRefreshTask.
				bingRenAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(getActivity());
			}
		});
		// The dialog is shown before the task is executed, and update removes it.
		AbDialogUtil.showProgressDialog(getActivity(),
				0, "数据加载中...");
		// 开始线程
		mAbTask.execute(item);
	}

	// 加载更多listview
	public void bingRenXinXiLoadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> paramList) {
				List<BingRenXInXi> newList = (List<BingRenXInXi>) paramList;
				if (newList != null && newList.size() > 0) {
					// Rows are appended. For example, 4 rows from page 1 plus 4 from page 2 gives
					// 8 rows.
					bingRenxxList.addAll(newList);
					adapter = new YouZhenBingrenXinxiListViewAdapter(
							getActivity(), bingRenxxList);
					bingRenFragmentListView.setAdapter(adapter);
					// 刷新适配器的显示
					adapter.notifyDataSetChanged();
					// 清空缓存数据
					newList.clear();
				} else {
					AbToastUtil.showToast(getActivity(), "暂无数据");
					bingRenFragmentListView
							.setAdapter(new YouZhenBingrenXinxiListViewAdapter(
									getActivity(), bingRenxxList));
				}
				// Both branches end the footer loading state and dismiss the dialog.
				bingRenAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(getActivity());
			}

			@Override
			public List<?> getList() {
				List<BingRenXInXi> newList = null;
				try {
					newList = new ArrayList<>();

					HttpClient hc = new DefaultHttpClient();

					if (MyApplication.getDoctor() == null) {
						return null;
					} else {
						List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
						// The page number is advanced before the request, so the request asks for
						// the next page. The catch block steps it back when the request throws.
						currentPage = currentPage + 1;
						params.add(new BasicNameValuePair("pageNo",
								currentPage + ""));
						params.add(new BasicNameValuePair("pageSize", pageSize
								+ ""));
						if (MyApplication.getDoctor().isDoctorHealper()) {
							params.add(new BasicNameValuePair("doctor.id",
									MyApplication.getDoctor().getDoctorId() + ""));
						} else {
							params.add(new BasicNameValuePair("doctor.id",
									MyApplication.getDoctor().getId() + ""));
						}

						HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/doctor/queryDoctorsCustomerByDid");
						postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = hc.execute(postMethod);
						int statusCode = response.getStatusLine().getStatusCode();
						// 请求成功
						if (statusCode == AbHttpStatus.SUCCESS_CODE) {
							newList = gson.fromJson(
											EntityUtils.toString(response.getEntity(), "utf-8"), 
											new TypeToken<List<BingRenXInXi>>(){}.getType());
							int listsize = newList.size();
						}

					}
				} catch (Exception e) {
					// 加载失败时回退页码
					currentPage = currentPage - 1;
					// Emptying the list makes update's size check fall into the "no data" branch
					// rather than appending partial results.
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}
		});
		AbDialogUtil.showProgressDialog(getActivity(),
				0, "数据加载中...");
		// 开始线程
		mAbTask.execute(item);
	}
}
