/*
 * Lists the logged-in doctor's team helpers in a pull-to-refresh list, asking the server for four
 * rows per page. Each onStart loads page 1 through the shared AbHttpUtil and passes the result to
 * teamHandler, which sets the adapter on the main thread. Pulling down runs an AbTask that posts
 * for page 1 again with a plain HttpClient and replaces the rows; pulling up posts for the next
 * page and appends it. currentPage and zhuLiList are shared by all three paths, and each path
 * shows a progress dialog before its request. The number received as "num" is saved across
 * recreation and broadcast on every pause.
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
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.ZhuLiEntity;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenTeamChengYuanListViewAdapter;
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

public class YouZhenTeamChengYuanActivity extends FragmentActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Restored from saved state when the activity is recreated, otherwise from the "num" intent
	 * extra; broadcast in onPause and saved in onSaveInstanceState.
	 */
	private int selectNum;
	private ListView teamChengYuanListView;
	private AbHttpUtil teamHttpUtil;
	/**
	 * Rows shown by the list: replaced wholesale by initData and getTeamData, cleared and refilled
	 * by refresh, and appended to by load more.
	 */
	private List<ZhuLiEntity> zhuLiList;
	private ImageView leftImg;
	private YouZhenTeamChengYuanListViewAdapter adapter;
	private View addTeamerLayout;
	private String action="com.yz.youzhenappandroid.activity.HOST_NUM";
	private AbPullToRefreshView teamPullToRefreshView = null;
	/**
	 * Sent as pageSize alongside pageNo on every request.
	 */
	private int pageSize=4;
	/**
	 * Last page asked for. getTeamData and refresh reset it to 1, and load more increments it,
	 * stepping it back again if that request throws.
	 */
	private int currentPage=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tem_chengyuan_layout);
		if (savedInstanceState != null) {
			selectNum=savedInstanceState.getInt("num");
		}else{
			selectNum=getIntent().getIntExtra("num", 0);
		}
		initView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_team_cheng_yuan, menu);
		return true;
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from the add-teamer screen reloads the list from page
		// 1.
		initData();
	}
	@Override
	protected void onPause() {
		Intent intent=new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent);
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		teamLoadMoreTask();
		
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		teamRefreshTask();
		
	}
	// 初始化控件
	public void initView() {
		teamChengYuanListView =(ListView)findViewById(R.id.team_chengyuan_listview);
		teamHttpUtil = MyApplication.getHttpUtil();
		addTeamerLayout=findViewById(R.id.add_team_chengyuan_layout);
		// Opens the add-teamer screen; the list is reloaded by onStart when this activity comes
		// back.
		addTeamerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), YouZhenAddTeamerActivity.class);
				startActivity(intent);
			}
		});
		teamPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.teamPullRefreshView);
		teamPullToRefreshView.setOnHeaderRefreshListener(this);  
		teamPullToRefreshView.setOnFooterLoadListener(this);  
		teamPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		teamPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		leftImg=(ImageView)findViewById(R.id.team_chengyuan_left_image);
		leftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YouZhenTeamChengYuanActivity.this.finish();
			}
		});
	}

	public void initData(){
		// A fresh empty list each time, so the failure path and later refresh or load-more work on
		// an empty list rather than null, even when no doctor is logged in and nothing is fetched.
		zhuLiList = new ArrayList<ZhuLiEntity>();
		if(MyApplication.getDoctor() != null){
			getTeamData();	
		}
	}
    public void getTeamData(){
    	// Always asks for the first page, whatever page the load-more task reached.
    	AbDialogUtil.showProgressDialog(YouZhenTeamChengYuanActivity.this, 0, "数据加载中...");
    	AbRequestParams teamParams = new AbRequestParams();
    	teamParams.put("doctor.id", ""+MyApplication.getDoctor().getId());
    	currentPage=1;
    	teamParams.put("pageNo",currentPage+"");
    	teamParams.put("pageSize", pageSize+"");
		// On success the list is handed to teamHandler with what 11; that handler builds the
		// adapter and removes the progress dialog shown above.
		teamHttpUtil.post(this,AbConstant.HTTP_HOME + "/front/doctor/getDoctorHelperByDid", teamParams , new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// An adapter is set even on failure; the refresh and load-more tasks replace it
				// with one on their rows.
				adapter=new YouZhenTeamChengYuanListViewAdapter(YouZhenTeamChengYuanActivity.this, zhuLiList);
				teamChengYuanListView.setAdapter(adapter);
				AbDialogUtil.removeDialog(YouZhenTeamChengYuanActivity.this);
				AbToastUtil.showToast(YouZhenTeamChengYuanActivity.this, "暂无数据");
			}
			
			@Override
			public void onSuccess(int statusCode, String content) {
				if (statusCode == AbHttpStatus.SUCCESS_CODE) {
					try {
						List<ZhuLiEntity> zhuLis=MyApplication.gson.fromJson(content, new TypeToken<List<ZhuLiEntity>>() {}.getType());
					    // Calling size() makes a null parse result throw here, so the catch
					    // removes the dialog instead of handing null to the adapter.
					    zhuLis.size();
					    zhuLiList=zhuLis;
					    Message teamMsg=new Message();
					    teamMsg.what=11;
					    teamHandler.sendMessage(teamMsg);
					} catch (Exception e) {
						e.printStackTrace();
						AbDialogUtil.removeDialog(YouZhenTeamChengYuanActivity.this);
					} 
				}    
			}
		});
    }
    Handler teamHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// Builds a new adapter over the current zhuLiList, which onSuccess has just
				// replaced, and closes the loading dialog.
				if(YouZhenTeamChengYuanActivity.this != null){
					adapter=new YouZhenTeamChengYuanListViewAdapter(YouZhenTeamChengYuanActivity.this, zhuLiList);
					teamChengYuanListView.setAdapter(adapter);
					AbDialogUtil.removeDialog(YouZhenTeamChengYuanActivity.this);
				}
			break;
			
			default:
				break;
			}
		};
	};
	/**
	 * 下拉刷新任务
	 */
	public void teamRefreshTask() {
		// Pull-down refresh: getList sleeps one second and posts for page 1 synchronously, and
		// update replaces the shown rows with the result.
		AbTask mAbTask = new AbTask();
		AbTaskItem item=new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			@Override
			public List<?> getList() {
				List<ZhuLiEntity> newList = null;
				try {
					newList=new ArrayList<ZhuLiEntity>();
					//提交表单信息到服务器
					HttpClient hc = new DefaultHttpClient();
					// With no doctor, null is returned; update then clears the list and shows the
					// no-data toast.
					if(MyApplication.getDoctor() == null){
						return null;
					}
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					Thread.sleep(1000);
					// Refresh restarts paging, so the next load more asks for page 2.
					currentPage=1;
					params.add(new BasicNameValuePair("pageNo", currentPage+""));
					params.add(new BasicNameValuePair("pageSize", pageSize+""));
					params.add(new BasicNameValuePair("doctor.id", ""+MyApplication.getDoctor().getId()));
					HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/doctor/getDoctorHelperByDid");
					postMethod.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
					HttpResponse response = hc.execute(postMethod);
					   
					// A non-success status leaves newList as the empty list created above, which
					// update treats the same as no data.
					if(response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE)
					{
						String info = EntityUtils.toString(response.getEntity(),"utf-8");
						newList=MyApplication.gson.fromJson(info, new TypeToken<List<ZhuLiEntity>>() {}.getType());
					}
				} catch (Exception e) {
				}
				return newList;
			}
			
			/**
			 * 更新UI操作
			 */
			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> paramList) {
				
				List<ZhuLiEntity> newList = (List<ZhuLiEntity>) paramList;
				// Cleared first, so an empty or failed refresh leaves an empty list on screen
				// instead of the old rows.
				zhuLiList.clear();
				if(newList != null && newList.size()>0){
					zhuLiList.addAll(newList);
					adapter=new YouZhenTeamChengYuanListViewAdapter(YouZhenTeamChengYuanActivity.this, zhuLiList);
					teamChengYuanListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// addAll has already copied the element references into zhuLiList, so clearing
					// the fetched list does not remove the shown rows.
					newList.clear();
				}else{
					AbToastUtil.showToast(YouZhenTeamChengYuanActivity.this, "暂无数据");
					teamChengYuanListView.setAdapter(new YouZhenTeamChengYuanListViewAdapter(YouZhenTeamChengYuanActivity.this, zhuLiList));
				}
				// Both the header spinner and the progress dialog shown before execute are
				// dismissed whatever the result.
				teamPullToRefreshView.onHeaderRefreshFinish();
				AbDialogUtil.removeDialog(YouZhenTeamChengYuanActivity.this);
			}
			
		});
		AbDialogUtil.showProgressDialog(YouZhenTeamChengYuanActivity.this,0, "数据加载中...");
		mAbTask.execute(item);
}
    
    
    
    /**
	 * 上拉加载更多任务
	 */
	public void teamLoadMoreTask() {
		AbTask mAbTask = new AbTask();
		AbTaskItem item=new AbTaskItem();
		item.setListener(new AbTaskListListener() {
			
			/**
			 * 更新UI操作
			 */
			@SuppressWarnings("unchecked")
			@Override
			public void update(List<?> paramList) {
				// Unlike refresh, rows are appended; an empty or null page keeps the existing rows
				// and only shows the toast.
				List<ZhuLiEntity> newList = (List<ZhuLiEntity>) paramList;
				if(newList != null && newList.size()>0){
					zhuLiList.addAll(newList);
					adapter=new YouZhenTeamChengYuanListViewAdapter(YouZhenTeamChengYuanActivity.this, zhuLiList);
					teamChengYuanListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					newList.clear();
				}else{
					AbToastUtil.showToast(YouZhenTeamChengYuanActivity.this, "暂无数据");
					teamChengYuanListView.setAdapter(new YouZhenTeamChengYuanListViewAdapter(YouZhenTeamChengYuanActivity.this, zhuLiList));
				}
				// Ends the footer spinner and removes the dialog shown before execute, on both the
				// data and no-data paths.
				teamPullToRefreshView.onFooterLoadFinish();
				AbDialogUtil.removeDialog(YouZhenTeamChengYuanActivity.this);
			}
			
			/**
			 * 获取新数据
			 */
			@Override
			public List<?> getList() {
				List<ZhuLiEntity> newList = null;
				try {
					newList=new ArrayList<ZhuLiEntity>();
					//提交表单信息到服务器
					HttpClient hc = new DefaultHttpClient();
					if(MyApplication.getDoctor() == null){
						return null;
					}
					List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
					Thread.sleep(1000);
					// The page is advanced before the request. For example, after getTeamData or a
					// refresh leaves page 1, this asks for page 2.
					currentPage++;
					params.add(new BasicNameValuePair("pageNo", currentPage+""));
					params.add(new BasicNameValuePair("pageSize", pageSize+""));
					params.add(new BasicNameValuePair("doctor.id", ""+MyApplication.getDoctor().getId()));
					HttpPost postMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/doctor/getDoctorHelperByDid");
					postMethod.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
					HttpResponse response = hc.execute(postMethod);
					   
					if(response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE)
					{
						String info = EntityUtils.toString(response.getEntity(),"utf-8");
						newList=MyApplication.gson.fromJson(info, new TypeToken<List<ZhuLiEntity>>() {}.getType());
						// size() makes a null parse result throw, so the catch below steps the
						// page back and null is returned.
						newList.size();
					}
				} catch (Exception e) {
					// Undoes the increment so the same page is asked for next time: page 2 failing
					// puts currentPage back to 1, and the next load more asks for 2 again. newList
					// is null here when the parse returned null, hence the check.
					currentPage--;
					if (newList != null) {
						newList.clear();
					}
				}
				return newList;
			}
		});
		AbDialogUtil.showProgressDialog(YouZhenTeamChengYuanActivity.this,0, "数据加载中...");
		mAbTask.execute(item);
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	// Saved under the same "num" key that onCreate reads when the activity is recreated.
	outState.putInt("num", selectNum);
	super.onSaveInstanceState(outState);
}
}
