/*
 * Shows the logged-in doctor's messages in a pull-to-refresh list, fetched page by page from the
 * queryDoctorMessage endpoint. Each onStart resets the list and loads page 1 through the shared
 * AbHttpUtil, and Handler message 11 then builds the adapter. A header pull reloads page 1 and a
 * footer pull asks for the next page; both go through an AbTask that posts with a plain
 * HttpClient. doctorxiaoXiList, currentPage and pageSize are shared by all three loaders.
 * selectNum arrives as the "num" extra, is kept across recreation, and is broadcast whenever the
 * activity pauses.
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
import android.widget.ImageView;
import android.widget.ListView;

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
import com.yz.youzhenappandroid.entity.DoctorMessage;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenMyXiaoXiListViewAdapter;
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

public class YouZheMyXiaoXiActivity extends FragmentActivity implements  View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	/**
	 * Taken from the "num" extra or from saved state, never changed here, and sent back out in the
	 * onPause broadcast.
	 */
	private int selectNum;
	/**
	 * Intent action of the broadcast sent in onPause; a receiver must register for this exact
	 * string to get "selectedNum".
	 */
	private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	private AbHttpUtil xiaoxiDoctorHttpUtil;
	private ListView doctorXiaoXiListView;
	private List<DoctorMessage> doctorxiaoXiList;
	private YouZhenMyXiaoXiListViewAdapter adapter;
	private ImageView leftImg;
	private AbPullToRefreshView doctorXiaoXiAbPullToRefreshView = null;
	/**
	 * Four messages per page; currentPage is the last page asked for, reset to 1 by the initial
	 * load and by refresh, raised by load-more.
	 */
	private int pageSize = 4;
	private int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_xiaoxi_layout);
		// After recreation the saved "num" wins over the launching intent's extra, so the value
		// set in onSaveInstanceState is what comes back.
		if(savedInstanceState!=null){
			selectNum = savedInstanceState.getInt("num");
		}else{
			selectNum = getIntent().getIntExtra("num", 0);
		}
		initView();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so the list is rebuilt from page 1 each time
		// rather than only once in onCreate.
		initData();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhe_my_xiao_xi, menu);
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
	protected void onPause() {
		// Sent before super.onPause, so the current selectNum goes out each time the activity
		// leaves the foreground, including when it finishes.
		Intent intent = new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent);
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes on the key-down event, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}
		// The menu key is swallowed by returning true; every other key goes to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(
				keyCode, event);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		myXiaoXiLoadMoreTask();
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		doctorXiaoXiRefreshTask();
	}
	public void initView() {
		doctorXiaoXiListView = (ListView) findViewById(R.id.my_xiaoxi_two_listview);
		xiaoxiDoctorHttpUtil = MyApplication.getHttpUtil();
		doctorXiaoXiAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.myXiaoxiTwoPullRefreshView);
		doctorXiaoXiAbPullToRefreshView.setOnHeaderRefreshListener(this);
		doctorXiaoXiAbPullToRefreshView.setOnFooterLoadListener(this);
		
		leftImg=(ImageView)findViewById(R.id.my_xiaoxi_left_image);
		leftImg.setOnClickListener(this);
		doctorXiaoXiAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		doctorXiaoXiAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}
	public void initData() {
		// A fresh empty list, so that the failure path and the refresh path always have a non-null
		// list to show or clear; without a doctor, no request is made and the list stays empty.
		doctorxiaoXiList = new ArrayList<DoctorMessage>();
		if(MyApplication.getDoctor()!=null){
			getDoctorXiaoXiData();
		}
		
	}
	/**
	 * Message 11 is sent only by a successful parse in getDoctorXiaoXiData; it shows the parsed
	 * list and removes the progress dialog.
	 */
	Handler doctorXiaoXiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if(YouZheMyXiaoXiActivity.this!=null){
					// doctorxiaoXiList at this point is the list Gson returned, not the one made
					// in initData, because onSuccess replaced the reference.
					adapter = new YouZhenMyXiaoXiListViewAdapter(getApplicationContext(),doctorxiaoXiList);
					doctorXiaoXiListView.setAdapter(adapter);
					AbDialogUtil.removeDialog(YouZheMyXiaoXiActivity.this);
				}
				break;
			
			default:
				break;
			}
		}
	};
	
	public void getDoctorXiaoXiData() {
		AbDialogUtil.showProgressDialog(YouZheMyXiaoXiActivity.this, 0, "正在加载数据...");
		AbRequestParams doctorxiaoXiParams = new AbRequestParams();
		// Calls getDoctor() without a null check; initData only calls this method when a doctor is
		// set.
		doctorxiaoXiParams.put("doctor.id", ""+MyApplication.getDoctor().getId());
		// Starting from page 1 means a later footer pull asks for page 2: with pageSize 4, that is
		// the fifth to eighth messages.
		currentPage=1;
	    doctorxiaoXiParams.put("pageNo",currentPage+"");
	    doctorxiaoXiParams.put("pageSize", pageSize+"");
		xiaoxiDoctorHttpUtil.post(YouZheMyXiaoXiActivity.this,AbConstant.HTTP_HOME + "/front/message/queryDoctorMessage", doctorxiaoXiParams,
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

				// Shows the still-empty list from initData so the list view has an adapter even
				// when the request fails.
				doctorXiaoXiListView.setAdapter(new YouZhenMyXiaoXiListViewAdapter(YouZheMyXiaoXiActivity.this,doctorxiaoXiList));
				AbToastUtil.showToast(YouZheMyXiaoXiActivity.this, "暂无数据");
				AbDialogUtil.removeDialog(YouZheMyXiaoXiActivity.this);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				Message doctorxiaoXiSuc = new Message();
				// Any other status does nothing here, and only a parse exception removes the
				// dialog on this path.
				if(statusCode == AbHttpStatus.SUCCESS_CODE){
					try {		
						List<DoctorMessage> messages = MyApplication.gson.fromJson(content,
								new TypeToken<List<DoctorMessage>>() {
								}.getType());
						int count = messages.size();
						// Swaps in the parsed list rather than copying into the old one, so later
						// refresh and load-more calls clear or append to this list.
						doctorxiaoXiList = messages;
						doctorxiaoXiSuc.what = 11;
						doctorXiaoXiHandler.sendMessage(doctorxiaoXiSuc);
					} catch (Exception e) {
						e.printStackTrace();
						AbDialogUtil.removeDialog(YouZheMyXiaoXiActivity.this);
					}
				}
			}

		});

	}
	public void doctorXiaoXiRefreshTask(){
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<DoctorMessage> newList = null;
				try {	
					newList = new ArrayList<DoctorMessage>();
					HttpClient hc = new DefaultHttpClient();
					HttpPost postMethod;
					// With no doctor the task yields null, which update treats the same as an
					// empty result.
					if(MyApplication.getDoctor()==null){
						return null;
					}else{
						List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
						// Holds the request back one second before building it.
						Thread.sleep(1000);
						// A refresh always restarts paging, so the next footer pull asks for page
						// 2 again.
						currentPage=1;		
					    params.add(new BasicNameValuePair("pageNo", currentPage+""));
					    params.add(new BasicNameValuePair("pageSize", pageSize+""));	
					    params.add(new BasicNameValuePair("doctor.id", ""+MyApplication.getDoctor().getId()));
						postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/message/queryDoctorMessage");
						postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = hc.execute(postMethod);
						if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
							newList = MyApplication.gson.fromJson(
									EntityUtils.toString(response.getEntity(), "utf-8"),
									new TypeToken<List<DoctorMessage>>() {
									}.getType());
						}
					}
				
				
				} catch (Exception e) {
					
				}
				return newList;
			}
			@Override
			public void update(List<?> list) {
				List<DoctorMessage>  newList = (List<DoctorMessage> ) list;
				// Cleared before the check, so an empty or failed refresh leaves the list empty
				// instead of showing old rows.
				doctorxiaoXiList.clear();
				if (newList != null&&newList.size()>0) {
					doctorxiaoXiList.addAll(newList);
					// a new adapter: one made on an empty first page shows only its own 下拉看看 row
					adapter = new YouZhenMyXiaoXiListViewAdapter(YouZheMyXiaoXiActivity.this,doctorxiaoXiList);
					doctorXiaoXiListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();

					// Clearing the fetched list does not affect doctorxiaoXiList, since addAll
					// already copied its elements over.
					newList.clear();
				}else{
					AbToastUtil.showToast(YouZheMyXiaoXiActivity.this, "暂无数据");
					doctorXiaoXiListView.setAdapter(new YouZhenMyXiaoXiListViewAdapter(YouZheMyXiaoXiActivity.this,doctorxiaoXiList));
				}
				// 停止下拉刷新.
				doctorXiaoXiAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(YouZheMyXiaoXiActivity.this);
			}
		});
		// The dialog is shown before the task starts and removed at the end of update, on both the
		// data and the no-data branch.
		AbDialogUtil.showProgressDialog(YouZheMyXiaoXiActivity.this, 0, "正在加载数据...");
		mAbTask.execute(item);

	}
	public void myXiaoXiLoadMoreTask() {
		AbTask mAbTask = new AbTask();
		final AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<DoctorMessage> newList = null;
				try {	
					newList = new ArrayList<DoctorMessage>();
					HttpClient hc = new DefaultHttpClient();
					HttpPost postMethod;
					if(MyApplication.getDoctor()==null){
						return null;
					}else{
						List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
						Thread.sleep(1000);
						// The page is raised before the request, so the first footer pull after a
						// load of page 1 sends pageNo=2.
						currentPage++;		
						params.add(new BasicNameValuePair("pageNo", currentPage+""));
						params.add(new BasicNameValuePair("pageSize", pageSize+""));
						params.add(new BasicNameValuePair("doctor.id", ""+MyApplication.getDoctor().getId()));
					
						postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/message/queryDoctorMessage");
						postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpResponse response = hc.execute(postMethod);
						if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
							newList = MyApplication.gson.fromJson(
									EntityUtils.toString(response.getEntity(), "utf-8"),
									new TypeToken<List<DoctorMessage>>() {
									}.getType());
							int count = newList.size();
						}
					}					
				} catch (Exception e) {
					// On an exception the page number is put back, so the next footer pull asks
					// for the same page again; for example, a failed request for page 3 leaves
					// currentPage at 2.
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}
			@Override
			public void update(List<?> list) {
				List<DoctorMessage>  newList = (List<DoctorMessage> ) list;
				// Unlike refresh, the old rows are kept and the new page is appended after them;
				// an empty page only shows the toast and rebinds the unchanged list.
				if (newList != null&&newList.size()>0) {
					doctorxiaoXiList.addAll(newList);
					// a new adapter: one made on an empty first page shows only its own 下拉看看 row
					adapter = new YouZhenMyXiaoXiListViewAdapter(YouZheMyXiaoXiActivity.this,doctorxiaoXiList);
					doctorXiaoXiListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					
					newList.clear();
				}else{
					AbToastUtil.showToast(YouZheMyXiaoXiActivity.this, "暂无数据");
					doctorXiaoXiListView.setAdapter(new YouZhenMyXiaoXiListViewAdapter(YouZheMyXiaoXiActivity.this,doctorxiaoXiList));
				}
				doctorXiaoXiAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(YouZheMyXiaoXiActivity.this);
			}
		});
		AbDialogUtil.showProgressDialog(YouZheMyXiaoXiActivity.this, 0, "正在加载数据...");
		mAbTask.execute(item);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_xiaoxi_left_image:
			finish();
			break;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate under the same "num" key.
		outState.putInt("num", selectNum);
		super.onSaveInstanceState(outState);
	}
}
