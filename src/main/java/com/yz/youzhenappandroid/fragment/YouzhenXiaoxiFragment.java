/*
 * Loads a paged list of MyXiaoXiEntity records for the doctor held by MyApplication and shows them
 * in a pull-to-refresh ListView; tapping a row opens YouZhenWenZhenActivity for that record.
 * onStart calls initData, which resets xiaoXiList and, when a doctor is present, fetches page 1
 * through the shared HTTP helper and then posts a Handler message that installs the adapter.
 * Pulling down and pulling up each run an AbTask item whose getList makes a blocking HttpClient
 * POST to the same endpoint and whose update rebuilds the adapter. All three paths share
 * xiaoXiList and currentPage and send the same doctor.id, pageNo and pageSize form fields.
 */
package com.yz.youzhenappandroid.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.yz.youzhenappandroid.activity.YouZhenWenZhenActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.MyXiaoXiEntity;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenXiaoxiFragmentListViewAdapter;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Registers itself in initView as both the header-refresh and the footer-load listener of the pull
 * view, so the two overrides below route to the refresh and load-more tasks.
 */
public class YouzhenXiaoxiFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
    private View youzhenXiaoxiLayout;
    private Gson gson;
    private List<MyXiaoXiEntity> xiaoXiList;
    private ListView xiaoXiFragmentListView;
    private YouZhenXiaoxiFragmentListViewAdapter xiaoXiAdapter;
    private AbPullToRefreshView myXiaoXiAbPullToRefreshView = null;
    /**
     * Sent as the pageSize field on every request; with 4, page 1 covers the first four rows, page
     * 2 the next four.
     */
    private int pageSize = 4;
    /**
     * 1-based number of the last page requested; getXiaoXiData and the refresh task reset it to 1,
     * and the load-more task increments it before sending and steps it back by one on an
     * exception.
     */
    private int currentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, which runs before onCreateView and onStart, so all three JSON
        // parsers below can rely on gson being set.
        gson=new Gson();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        youzhenXiaoxiLayout=inflater.inflate(R.layout.xiaoxi_layout,container,false);
        initView();
        return youzhenXiaoxiLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
       // Because initData runs on every onStart, coming back to this fragment discards the current
       // list and reloads page 1.
       initData();
    }

    public void initView(){
        xiaoXiFragmentListView=(ListView) youzhenXiaoxiLayout.findViewById(R.id.huifang_listview);
        xiaoXiFragmentListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the clicked row position and is used directly as the index into
                // xiaoXiList; the size check stops a click on an empty list from calling get().
                if (xiaoXiList.size()!= 0) {
                    Intent xiaoXi = new Intent();
                    // Intent extras are looked up by their string keys, so any key here, including
                    // the spelling quesstionId, has to change together with the code that reads
                    // it.
                    xiaoXi.putExtra("num",1);
                    xiaoXi.putExtra("applyID",xiaoXiList.get(arg2).getApply().getId());
                    xiaoXi.putExtra("quesstionId", xiaoXiList.get(arg2).getId());
                    xiaoXi.setClass(getActivity(), YouZhenWenZhenActivity.class);
                    startActivity(xiaoXi);
                }
            }
        });
        myXiaoXiAbPullToRefreshView=(AbPullToRefreshView)youzhenXiaoxiLayout.findViewById(R.id.myXiaoxiPullRefreshView);
        myXiaoXiAbPullToRefreshView.setOnHeaderRefreshListener(this);
        myXiaoXiAbPullToRefreshView.setOnFooterLoadListener(this);
        // Header and footer use the same circular progress drawable while a refresh or load is
        // running.
        myXiaoXiAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        myXiaoXiAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    public void initData(){
        // A fresh empty list is in place before any request, so the click guard and the onFailure
        // adapter never see a null list even when the request fails.
        xiaoXiList=new ArrayList<MyXiaoXiEntity>();

        if(MyApplication.getDoctor()!=null){
            getXiaoXiData();
        }else{
            // Without a logged-in doctor no request is made; a login prompt toast is shown instead
            // and the list stays empty.
            AbToastUtil.showToast(getActivity(),"请先登录");
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        myXiaoXiLoadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        myXiaoXiRefreshTask();
    }

    public void getXiaoXiData(){
        if(MyApplication.getDoctor()!=null) {
            AbRequestParams xiaoXiParams = new AbRequestParams();
            // When isDoctorHealper() is true, doctor.id carries getDoctorId(), otherwise getId();
            // both tasks below repeat this choice, and "" + turns the value into the string form
            // the params need.
            if (MyApplication.getDoctor().isDoctorHealper()) {
                xiaoXiParams.put("doctor.id", "" + MyApplication.getDoctor().getDoctorId());
            } else {
                xiaoXiParams.put("doctor.id", "" + MyApplication.getDoctor().getId());
            }
            // Resetting to 1 here means the first pull-up afterwards asks for page 2.
            currentPage = 1;
            xiaoXiParams.put("pageNo", currentPage + "");
            xiaoXiParams.put("pageSize", pageSize + "");

            MyApplication.getHttpUtil().post(getActivity(), AbConstant.HTTP_HOME + "/front/question/queryDoctorCustomerQuestionByDid",
                    xiaoXiParams,new AbStringHttpResponseListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            // On failure an adapter over the current, empty list is set so the
                            // ListView shows no rows, together with a no-data toast.
                            xiaoXiFragmentListView.setAdapter(new YouZhenXiaoxiFragmentListViewAdapter(getActivity(), xiaoXiList));
                            AbToastUtil.showToast(getActivity(), "暂无数据");
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // Any other status code is ignored, leaving the list and adapter
                            // unchanged.
                            if (statusCode == AbHttpStatus.SUCCESS_CODE) {
                                try {
                                    Type listType = new TypeToken<List<MyXiaoXiEntity>>() {
                                    }.getType();
                                    // Gson returns null for empty content, and the null check
                                    // keeps the existing empty list in that case.
                                    List<MyXiaoXiEntity> parsed = gson.fromJson(content, listType);
                                    if (parsed != null) {
                                        xiaoXiList = parsed;
                                    }
                                    // The adapter is installed through myXiaoXiHandler rather than
                                    // here; code 11 is the only message the handler acts on.
                                    Message xiaoXiSuc = new Message();
                                    xiaoXiSuc.what = 11;
                                    myXiaoXiHandler.sendMessage(xiaoXiSuc);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    Handler myXiaoXiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // getActivity() is null once the fragment is detached, and skipping then
                    // avoids building an adapter with a null context.
                    if (getActivity() != null){
                        xiaoXiAdapter = new YouZhenXiaoxiFragmentListViewAdapter(getActivity(), xiaoXiList);
                        xiaoXiFragmentListView.setAdapter(xiaoXiAdapter);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void myXiaoXiRefreshTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public List<?> getList() {
                List<MyXiaoXiEntity> newList = null;

                try {
                    newList = new ArrayList<MyXiaoXiEntity>();
                    HttpClient hc = new DefaultHttpClient();
                    // With no doctor the task returns null; update then clears the list, shows the
                    // no-data toast and installs an empty adapter.
                    if (MyApplication.getDoctor() == null)
                        return null;
                    List<NameValuePair> paramsXiaoXi = new LinkedList<NameValuePair>();
                    // A refresh always starts over at page 1, so a later load-more continues from
                    // page 2.
                    currentPage = 1;
                    paramsXiaoXi.add(new BasicNameValuePair("pageNo", currentPage + ""));
                    paramsXiaoXi.add(new BasicNameValuePair("pageSize", pageSize + ""));
                    if (MyApplication.getDoctor().isDoctorHealper()) {
                        paramsXiaoXi.add(new BasicNameValuePair("doctor.id", "" + MyApplication.getDoctor().getDoctorId()));
                    } else {
                        paramsXiaoXi.add(new BasicNameValuePair("doctor.id", "" + MyApplication.getDoctor().getId()));
                    }
                    HttpPost postXiaoXiMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/question/queryDoctorCustomerQuestionByDid");
                    // Parameters are sent form-encoded as UTF-8, matching the UTF-8 decoding of
                    // the response body below.
                    UrlEncodedFormEntity xiaoXiEntity = new UrlEncodedFormEntity(paramsXiaoXi, "utf-8");
                    postXiaoXiMethod.setEntity(xiaoXiEntity);
                    HttpResponse response = hc.execute(postXiaoXiMethod);
                    // On a non-success status, or on any exception, newList stays the empty list
                    // created first, so update takes its no-data branch.
                    if(response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
                        String xiaoXiJson = EntityUtils.toString(response.getEntity(), "utf-8");
                        Type listType = new TypeToken<List<MyXiaoXiEntity>>() {}.getType();
                        newList = gson.fromJson(xiaoXiJson,listType);
                    }
                } catch (Exception e) {
                }

                return newList;
            }

            @Override
            public void update(List<?> paramList) {
                List<MyXiaoXiEntity> newList = (List<MyXiaoXiEntity>) paramList;
                // Clearing in place before adding replaces the previous rows; if the result is
                // empty the list ends up empty and an empty adapter is set.
                xiaoXiList.clear();
                if (null != newList && newList.size() > 0) {
                    xiaoXiList.addAll(newList);
                    xiaoXiAdapter = new YouZhenXiaoxiFragmentListViewAdapter(getActivity(), xiaoXiList);
                    xiaoXiFragmentListView.setAdapter(xiaoXiAdapter);
                    xiaoXiAdapter.notifyDataSetChanged();
                    // addAll has already copied the element references into xiaoXiList, so
                    // clearing newList does not remove them from the displayed list.
                    newList.clear();
                } else {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    xiaoXiFragmentListView.setAdapter(new YouZhenXiaoxiFragmentListViewAdapter(getActivity(), xiaoXiList));
                }
                // Both branches reach here, so the header animation stops and the progress dialog
                // shown before execute is removed whether or not data arrived.
                myXiaoXiAbPullToRefreshView.onHeaderRefreshFinish();
                AbDialogUtil.removeDialog(getActivity());
            }
        });
        // The dialog is shown before the task starts and removed only in update.
        AbDialogUtil.showProgressDialog(getActivity(), 0, "数据加载中...");
        mAbTask.execute(item);
    }

    public void myXiaoXiLoadMoreTask() {
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {
            @Override
            public void update(List<?> paramList) {
                List<MyXiaoXiEntity> newList = (List<MyXiaoXiEntity>) paramList;
                if (null != newList && newList.size() > 0) {
                    // Unlike refresh, rows are appended: if page 1 gave 4 rows and page 2 returns
                    // 3, the list holds 7.
                    xiaoXiList.addAll(newList);
                    xiaoXiAdapter = new YouZhenXiaoxiFragmentListViewAdapter(getActivity(), xiaoXiList);
                    xiaoXiFragmentListView.setAdapter(xiaoXiAdapter);
                    xiaoXiAdapter.notifyDataSetChanged();
                    newList.clear();
                } else {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    xiaoXiFragmentListView.setAdapter(new YouZhenXiaoxiFragmentListViewAdapter(getActivity(),xiaoXiList));
                }
                // Stops the footer animation in both branches, mirroring onHeaderRefreshFinish in
                // the refresh task.
                myXiaoXiAbPullToRefreshView.onFooterLoadFinish();
                AbDialogUtil.removeDialog(getActivity());
            }

            @Override
            public List<?> getList() {
                List<MyXiaoXiEntity> newList = null;
                try {
                    newList = new ArrayList<MyXiaoXiEntity>();
                    HttpClient hc = new DefaultHttpClient();
                    if (MyApplication.getDoctor() == null)
                        return null;
                    List<NameValuePair> paramsXiaoXi = new LinkedList<NameValuePair>();
                    // Incremented before sending: after a refresh left currentPage at 1, the first
                    // pull-up sends pageNo 2 and the next sends 3.
                    currentPage = currentPage + 1;
                    paramsXiaoXi.add(new BasicNameValuePair("pageNo", currentPage + ""));
                    paramsXiaoXi.add(new BasicNameValuePair("pageSize", pageSize + ""));
                    if (MyApplication.getDoctor().isDoctorHealper()) {
                        paramsXiaoXi.add(new BasicNameValuePair("doctor.id", "" + MyApplication.getDoctor().getDoctorId()));
                    } else {
                        paramsXiaoXi.add(new BasicNameValuePair("doctor.id", "" + MyApplication.getDoctor().getId()));
                    }
                    HttpPost postXiaoXiMethod = new HttpPost(AbConstant.HTTP_HOME + "/front/question/queryDoctorCustomerQuestionByDid");
                    UrlEncodedFormEntity xiaoXiEntity = new UrlEncodedFormEntity(paramsXiaoXi, "utf-8");
                    postXiaoXiMethod.setEntity(xiaoXiEntity);
                    HttpResponse response = hc.execute(postXiaoXiMethod);
                    if(response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
                        String xiaoXiJson = EntityUtils.toString(response.getEntity(), "utf-8");
                        Type listType = new TypeToken<List<MyXiaoXiEntity>>() {}.getType();
                        newList = gson.fromJson(xiaoXiJson,listType);
                        // If Gson returned null for the body, this size() call throws
                        // NullPointerException, and the catch below then returns null and steps
                        // the page back.
                        int size = newList.size();
                    }

                } catch (Exception e) {
                    // Stepping back lets the next pull-up request the same page again; clearing
                    // newList makes update see an empty result and show the no-data toast.
                    currentPage = currentPage - 1;
                    if (newList != null) {
                        newList.clear();
                    }
                }

                return newList;
            }
        });
        AbDialogUtil.showProgressDialog(getActivity(), 0, "数据加载中...");
        mAbTask.execute(item);
    }
}
