/*
 * Shows a doctor's account detail records in a pull-to-refresh list, paged from the
 * doctorAccountDetails endpoint. onCreate builds the views and wires listeners, and every onStart
 * loads page one through the shared async HTTP utility, whose success callback stores the parsed
 * list and posts message 11 to a Handler that binds the adapter. Pulling the header runs a task
 * that refetches page one and replaces the list contents, while pulling the footer fetches the
 * next page and appends it. All three paths share mingxiList, currentPage and pageSize, and show a
 * progress dialog that their result handling removes.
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
import com.yz.youzhenappandroid.entity.MingXiEntity;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenMingXiListViewAdapter;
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

/**
 * Serves as its own click listener for the back image and as both the header and footer listener
 * of the pull-to-refresh view.
 */
public class YouZhenMingXiActivity extends FragmentActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	private ListView mingxiListView;
	private List<MingXiEntity> mingxiList ;
	private YouZhenMingXiListViewAdapter adapter ;
	private ImageView leftImg;
	private AbHttpUtil mingxiHttpUtil;
	private AbPullToRefreshView mingxiAbPullToRefreshView = null;
	/**
	 * Rows asked for per request; sent as pageSize by the initial load, refresh and load-more
	 * alike.
	 */
	private int pageSize=4;
	/**
	 * One-based page number shared by all three loaders: reset to 1 by the initial load and
	 * refresh, raised by load-more and lowered again if load-more throws.
	 */
	private int currentPage = 1;
	
	/**
	 * Looks views up with findViewById, so it must run after setContentView in onCreate.
	 */
	public void initView(){
		mingxiListView = (ListView) findViewById(R.id.zhanghu_mingxi_listview);
		mingxiHttpUtil = MyApplication.getHttpUtil();
		
		mingxiAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.zhangHuMingXiPullRefreshView);
		mingxiAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mingxiAbPullToRefreshView.setOnFooterLoadListener(this);
		leftImg = (ImageView) findViewById(R.id.zhanghu_mingxi_left_image);
		leftImg.setOnClickListener(this);
		
		mingxiAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mingxiAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
	}
	
	/**
	 * Runs from onStart, so returning to the activity resets mingxiList to empty and reloads page
	 * one; with no logged-in doctor no request is sent and the list stays empty.
	 */
	public void initData(){
		mingxiList = new ArrayList<MingXiEntity>();
		if(MyApplication.getDoctor() != null){
			getDoctorMingXiData();
		}
	}
	
	public void getDoctorMingXiData(){
		AbDialogUtil.showProgressDialog(this, 0, "正在加载数据...");
		AbRequestParams doctorMingXiParams = new AbRequestParams();
		doctorMingXiParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
		// Reset so that the next footer pull asks for page 2.
		currentPage = 1;
		doctorMingXiParams.put("pageNo", currentPage+"");
		doctorMingXiParams.put("pageSize", pageSize+"");
		mingxiHttpUtil.post(YouZhenMingXiActivity.this, AbConstant.HTTP_HOME + "/front/rechargemoney/doctorAccountDetails", doctorMingXiParams, new AbStringHttpResponseListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// A failed request only clears the dialog and shows the no-data toast; the list
				// shown before is kept.
				AbDialogUtil.removeDialog(YouZhenMingXiActivity.this);
				AbToastUtil.showToast(YouZhenMingXiActivity.this, "暂无数据");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				if(statusCode == AbHttpStatus.SUCCESS_CODE){
					try{
						List<MingXiEntity> list = MyApplication.gson.fromJson(content, new TypeToken<List<MingXiEntity>>(){}.getType());
						int mingxiListLength = list.size();
						// Replaces the list reference, so later refresh and load-more clear and
						// append to this parsed list.
						mingxiList = list;
						// The adapter is not bound here; message 11 hands that work to
						// doctorMingXiHandler, which processes it on the looper of the thread that
						// created the activity.
						Message doctorMingXiSuc = new Message();
						doctorMingXiSuc.what = 11;
						doctorMingXiHandler.sendMessage(doctorMingXiSuc);
						
					}catch(Exception e){
						// A parse error clears the dialog but leaves mingxiList and the list view
						// unchanged.
						AbDialogUtil.removeDialog(YouZhenMingXiActivity.this);
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, since window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhanghu_mingxi_layout);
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
		getMenuInflater().inflate(R.menu.you_zhen_ming_xi, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity on key down.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		// Consumes the menu key by returning true; every other key goes to the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super.onKeyDown(
				keyCode, event);
	}
	
	/**
	 * 账户明细，处理返回数据的handler
	 */
	Handler doctorMingXiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				if(YouZhenMingXiActivity.this != null){
					// Builds a fresh adapter over the current mingxiList on each message 11.
					adapter = new YouZhenMingXiListViewAdapter(getApplicationContext(), mingxiList);
					mingxiListView.setAdapter(adapter);
					AbDialogUtil.removeDialog(YouZhenMingXiActivity.this);
				}
				break;
			default:
				break;
			}
		}

		
	};

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		mingxiLoadMoreTask();
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		mingxiRefreshTask();
	}

	/**
	 * 顶部刷新
	 */
	public void mingxiRefreshTask(){
		// getList fetches page one and returns the parsed rows; update receives that returned list
		// and rebuilds the view from it.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<MingXiEntity> newList = null;
				try{
					//发送http请求
					newList = new ArrayList<MingXiEntity>();
					HttpClient hc = new DefaultHttpClient();
					if(MyApplication.getDoctor() == null){
						AbToastUtil.showToast(YouZhenMingXiActivity.this, "请求失败，请检查网络");
						return null;
					}
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
					// Waits one second before sending the request.
					Thread.sleep(1000);
					currentPage=1;
					params.add(new BasicNameValuePair("pageNo", currentPage+""));
					params.add(new BasicNameValuePair("pageSize", pageSize+""));
					params.add(new BasicNameValuePair("doctor.id", MyApplication.getDoctor().getId() + ""));
					HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/rechargemoney/doctorAccountDetails"); 
					postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = hc.execute(postMethod);
					// On a non-success status or an exception, the empty list created above is
					// returned, so update takes its no-data branch.
					if(response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE){
						newList = MyApplication.gson.fromJson(EntityUtils.toString(response.getEntity(), "utf-8"), new TypeToken<List<MingXiEntity>>(){}.getType());
					}
				}catch(Exception e){
				}
				return newList;
			}
			
			@Override
			public void update(List<?> paramList) {
				List<MingXiEntity> newList = (List<MingXiEntity>) paramList;
				// Cleared before checking the result, so an empty or null result leaves the list
				// empty and rebinds an empty adapter with a toast.
				mingxiList.clear();
				if(newList != null && newList.size() > 0){
					mingxiList.addAll(newList);
					adapter = new YouZhenMingXiListViewAdapter(YouZhenMingXiActivity.this, mingxiList);
					mingxiListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Safe to clear because addAll has already copied the element references into
					// mingxiList.
					newList.clear();
				}else{
					AbToastUtil.showToast(YouZhenMingXiActivity.this,"暂无数据");
					mingxiListView.setAdapter(new YouZhenMingXiListViewAdapter(YouZhenMingXiActivity.this, mingxiList));
				}
				// Stops the header progress spinner before the dialog is removed.
				mingxiAbPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(YouZhenMingXiActivity.this);
			}
		});
		// The dialog is shown before the task starts and removed at the end of update.
		AbDialogUtil.showProgressDialog(YouZhenMingXiActivity.this, 0, "正在加载数据...");
		mAbTask.execute(item);
	}
	@Override
	public void onClick(View v) {
		// Only the left image has a case; its click finishes the activity.
		int viewId = v.getId();
		switch(viewId){
		case R.id.zhanghu_mingxi_left_image:
			this.finish();
			break;
		}
	}

	/**
	 * 底部加载更多
	 */
	public void mingxiLoadMoreTask(){
		// Same request as the refresh task but for currentPage + 1; update appends rather than
		// replaces.
		AbTask mAbTask = new AbTask();
		AbTaskItem item = new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			@Override
			public List<?> getList() {
				List<MingXiEntity> newList = null;
				try{
					//发送http请求
					newList = new ArrayList<MingXiEntity>();
					HttpClient hc = new DefaultHttpClient();
					if(MyApplication.getDoctor() == null){
						AbToastUtil.showToast(YouZhenMingXiActivity.this, "请求失败，请检查网络");
						return null;
					}
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
					Thread.sleep(1000);
					// For example, after the initial load sets page 1, the first footer pull asks
					// for page 2 with pageSize 4.
					currentPage=currentPage+1;
					params.add(new BasicNameValuePair("pageNo", currentPage+""));
					params.add(new BasicNameValuePair("pageSize", pageSize+""));
					params.add(new BasicNameValuePair("doctor.id", MyApplication.getDoctor().getId() + ""));
					HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/rechargemoney/doctorAccountDetails"); 
					postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					HttpResponse response = hc.execute(postMethod);
					if(response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE){
						newList = MyApplication.gson.fromJson(EntityUtils.toString(response.getEntity(), "utf-8"), new TypeToken<List<MingXiEntity>>(){}.getType());
						int size = newList.size();
					}
				}catch(Exception e){
					// Rolls the page back so the failed page is asked for again next time, for
					// example 3 back to 2 and then 3 on the next pull; a non-success status code
					// keeps the increment.
					currentPage=currentPage-1;
					if(newList != null){
						newList.clear();
					}
				}
				return newList;
			}
			
			@Override
			public void update(List<?> paramList) {
				List<MingXiEntity> newList = (List<MingXiEntity>) paramList;
				// Appends new rows to the end; an empty result keeps the existing rows and shows
				// the no-data toast.
				if(newList!= null && newList.size() > 0){
					mingxiList.addAll(newList);
					adapter = new YouZhenMingXiListViewAdapter(YouZhenMingXiActivity.this, mingxiList);
					mingxiListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					newList.clear();
				}else{
					AbToastUtil.showToast(YouZhenMingXiActivity.this,"暂无数据");
					mingxiListView.setAdapter(new YouZhenMingXiListViewAdapter(YouZhenMingXiActivity.this, mingxiList));
				}
				// Stops the footer progress spinner and then removes the dialog shown before the
				// task ran.
				mingxiAbPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(YouZhenMingXiActivity.this);
			}
		});
		AbDialogUtil.showProgressDialog(YouZhenMingXiActivity.this, 0, "正在加载数据...");
		mAbTask.execute(item);
	}
}
