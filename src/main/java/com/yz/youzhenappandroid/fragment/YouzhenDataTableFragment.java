/*
 * Shows a logged-in doctor's dashboard: a banner carousel of ads, four summary figures (income,
 * order count, review count, points) and a pull-to-refresh list of apply orders. onCreateView
 * wires the views, starts the carousel and posts message 0 so the ad request goes through the
 * handler. onStart calls initData, which checks login and fires the summary request and the
 * first-page order request. Those HTTP callbacks pass their results to the shared handler by
 * message code (12 for summary JSON, 11 for an order list ready), which touches views only while
 * the fragment has an activity. Pull-down and pull-up run AbTask jobs with direct HttpClient POSTs
 * that share currentPage, pageSize and homeOrderList with the first-page load.
 */
package com.yz.youzhenappandroid.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.youzhenappandroid.task.AbTask;
import com.yz.youzhenappandroid.task.AbTaskItem;
import com.yz.youzhenappandroid.task.AbTaskListListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.YouZhenBannerActivity;
import com.yz.youzhenappandroid.YouZhenJiFenActivity;
import com.yz.youzhenappandroid.activity.YouZhenDataActivity;
import com.yz.youzhenappandroid.activity.YouZhenHomeBingRenXqActivity;
import com.yz.youzhenappandroid.activity.YouZhenMyZhangHuActivity;
import com.yz.youzhenappandroid.activity.YouZhenPingJiaActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.AdverTising;
import com.yz.youzhenappandroid.entity.Doctor;
import com.yz.youzhenappandroid.entity.HomePageOrder;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenDataTableListViewAdatpter;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;
import com.yz.youzhenappandroid.ui.sliding.AbSlidingPlayView;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as header and footer listener of the pull view and as click listener of the
 * four summary tiles, so all of those events land in the methods below.
 */
public class YouzhenDataTableFragment extends Fragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, View.OnClickListener {

    private View youzhenDataTableLayout; // 数据页面
    private AbSlidingPlayView abSlidingPlayView; // 轮廓广告
    private View zonshouruView;
    private View jifenView;
    private View pingjiaView;
    private ListView dataTableFragmentListView;
    private View dataView;
    private YouZhenDataTableListViewAdatpter adapter;
    private HomePageOrder homeOrder;
    private Gson gson;
    /**
     * Rows shown by the list. initData and a successful first-page load replace it, refresh clears
     * and refills it, and load-more appends to it. The row click handler reads it by position.
     */
    private List<HomePageOrder> homeOrderList;
    /**
     * Ads in carousel order; a banner click at position n reads entry n, so this list must stay
     * aligned with the pages added by createAdverTisingPlayView.
     */
    private List<AdverTising> adverTisingList;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Paging state shared by the three order requests: every first-page path sets currentPage to
     * 1, and load-more pre-increments it before sending.
     */
    private int pageSize = 4, currentPage = 1;
    private Doctor doctor;
    private String shouRuSumValue;
    private String orderSumValue;
    private String pingJiaValue;
    private TextView shouRuSum;
    private TextView orderSum;
    private TextView pingJia;
    private TextView jifen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; every findViewById in initView searches this root.
        youzhenDataTableLayout = inflater.inflate(R.layout.data_table_layout, null, false);
        // initView must run first because it assigns abSlidingPlayView, which setAbSlidingPlayView
        // uses at once.
        initView(); // 初始化界面
        setAbSlidingPlayView();
        return youzhenDataTableLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to this screen re-checks login
        // and fetches the summary and orders again.
        initData();// 初始化数据
    }

    /**
     * 轮廓广告事件
     */
    public void setAbSlidingPlayView() {
        // Created before any fetch so that the click listener and getAdverTising always have a
        // list to read and clear.
        adverTisingList = new ArrayList<AdverTising>();
        abSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        // 设置点击监听
        abSlidingPlayView
                .setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

                    @Override
                    public void onClick(int position) {
                        // The position indexes adverTisingList; an ad with an empty link opens
                        // nothing.
                        String bannerUrlValue = adverTisingList.get(position).getLinkUrl();
                        if (!AbStrUtil.isEmpty(bannerUrlValue)) {
                            Intent bannerIntent = new Intent();
                            bannerIntent.putExtra("bannerUrl", adverTisingList.get(position).getLinkUrl());
                            bannerIntent.setClass(getActivity(), YouZhenBannerActivity.class);
                            startActivity(bannerIntent);
                        }
                    }
                });
        abSlidingPlayView.startPlay();
        // The ad request goes through message 0 rather than a direct call, so it runs on the
        // handler's looper and only if the fragment still has an activity.
        Message msg = new Message();
        msg.what = 0;
        handler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. Every case checks getActivity() because HTTP replies can arrive after the fragment
     * is detached, when getActivity() returns null.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Order list ready: sends the summary request again and rebuilds the adapter
                // around the current homeOrderList.
                case 11:
                    if (getActivity() != null) {
                        getSum();
                        adapter = new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList);
                        dataTableFragmentListView.setAdapter(adapter);
                    }
                    break;
                case 0:
                    if (getActivity() != null) {
                        getAdverTising();
                    }
                    break;
                // Reloads both the summary and the first page of orders.
                case 14:
                    // 处理耗时任务完成后的UI操作
                    if (getActivity() != null) {
                        getSum();
                        getHomePageOrderData();// 获得数据
                    }
                    break;
                case 12:
                    // 处理耗时任务完成后的UI操作
                    if (getActivity() != null) {
                        try {
                            // msg.obj holds the raw body from getSum. Example:
                            // {"sumInComeMoney":120.5,"ordersSumCount":3,"evaluationSumCount":7,"intergral":100}
                            // shows ￥120.5, 3 单, 7 条 and 100.0, because getDouble prints whole
                            // numbers with .0 and getString turns numbers into text. A missing key
                            // throws, and the remaining setText calls are skipped.
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            shouRuSum.setText("￥" + obj.getDouble("sumInComeMoney"));
                            orderSum.setText(obj.getString("ordersSumCount") + " 单");
                            pingJia.setText(obj.getString("evaluationSumCount") + " 条");
                            jifen.setText(obj.getDouble("intergral") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * 获取广告
     */
    public void getAdverTising() {
        // Emptied first so that a repeated fetch does not keep older entries.
        adverTisingList.clear();
        AbRequestParams param = new AbRequestParams("type", "2");
        MyApplication.getHttpUtil().post(getActivity(),
                AbConstant.HTTP_HOME + "/front/indeximage/queryIndexImageListByType", param, new AbStringHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        AbToastUtil.showToast(getActivity(), "请求失败，请检查网络");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // An empty body, a bare [] or a non-success status leave the list empty
                        // and add no pages.
                        if (!AbStrUtil.isEmpty(content) && !"[]".equals(content) && statusCode == AbHttpStatus.SUCCESS_CODE) {
                            try {
                                JSONArray array = new JSONArray(content);
                                for (int i = 0; i < array.length(); i++) {
                                    AdverTising advertising = new AdverTising(array.getJSONObject(i));
                                    adverTisingList.add(advertising);
                                }
                                // Pages are added only after the whole array has parsed, so a
                                // JSONException stops before any page is created.
                                for (int j = 0; j < adverTisingList.size(); j++) {
                                    createAdverTisingPlayView(j, adverTisingList);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

    }

    /**
     * 广告进行赋值操作
     *
     * @param position
     * @param data
     */
    public void createAdverTisingPlayView(int position, List<AdverTising> data) {
        // Inflates one carousel page per ad. An empty image URL shows the error drawable;
        // otherwise the path is appended to HTTP_HOME and loaded by the shared image loader.
        View playView = LayoutInflater.from(getActivity()).inflate(R.layout.adertising_play_layout, null);
        ImageView disPlayImg = ((ImageView) playView.findViewById(R.id.adertising_img));
        AdverTising adverTising = data.get(position);
        if (AbStrUtil.isEmpty(adverTising.getImageUrl())) {
            disPlayImg.setImageResource(R.drawable.image_error);
        } else {
            MyApplication.getImageLoader().display(disPlayImg, AbConstant.HTTP_HOME
                    + adverTising.getImageUrl());
        }
        abSlidingPlayView.addView(playView);
    }

    /**
     * 数据界面初始化
     */
    public void initView() {
        dataTableFragmentListView = (ListView) youzhenDataTableLayout.findViewById(R.id.doctor_data_listview);
        dataTableFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check keeps a click with no loaded rows from indexing an empty list.
                // The tapped row's id goes to the detail screen as applyId.
                if (homeOrderList.size() != 0) {
                    Intent homeX = new Intent();
                    homeX.putExtra("num", 0);
                    homeX.putExtra("applyId", homeOrderList.get(position).getId());
                    homeX.setClass(getActivity(), YouZhenHomeBingRenXqActivity.class);
                    startActivity(homeX);
                }
            }
        });
        zonshouruView = youzhenDataTableLayout.findViewById(R.id.zonshouru_layout);
        jifenView = youzhenDataTableLayout.findViewById(R.id.jifen_layout);
        pingjiaView = youzhenDataTableLayout.findViewById(R.id.pingjia_layout);
        zonshouruView.setOnClickListener(this);
        jifenView.setOnClickListener(this);
        pingjiaView.setOnClickListener(this);

        dataView = youzhenDataTableLayout.findViewById(R.id.mydatatabel_linerlayout);
        dataView.setOnClickListener(this);
        abSlidingPlayView = (AbSlidingPlayView) youzhenDataTableLayout.findViewById(R.id.main_AbSlidingPlayView);
        shouRuSum = (TextView) youzhenDataTableLayout.findViewById(R.id.zonshouru_tv_value);
        orderSum = (TextView) youzhenDataTableLayout.findViewById(R.id.dingdanling_tv_value);
        pingJia = (TextView) youzhenDataTableLayout.findViewById(R.id.pingjia_tv_value);
        jifen = (TextView) youzhenDataTableLayout.findViewById(R.id.jifen_tv_value);


        //获取下拉刷新控件句柄
        mAbPullToRefreshView = (AbPullToRefreshView) youzhenDataTableLayout.findViewById(R.id.mPullRefreshView);
        // Pull-down calls onHeaderRefresh, which runs refreshTask; pull-up calls onFooterLoad,
        // which runs loadMoreTask.
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        homeOrder = new HomePageOrder();
        gson = new Gson();
        // Binds an adapter at once; the order callbacks and tasks later replace it with one built
        // from the fetched rows.
        adapter = new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList);
        dataTableFragmentListView.setAdapter(adapter);

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Each start begins with a fresh empty list, which the order request then fills.
        homeOrderList = new ArrayList<HomePageOrder>();
        // Without a logged-in doctor, the four tiles are disabled and no request is sent. A
        // disabled view does not perform clicks, so onClick cannot open the account screens.
        if (MyApplication.getDoctor() != null) {
            dataView.setEnabled(true);
            zonshouruView.setEnabled(true);
            jifenView.setEnabled(true);
            pingjiaView.setEnabled(true);
            getSum();
            getHomePageOrderData();
        } else {
            dataView.setEnabled(false);
            zonshouruView.setEnabled(false);
            jifenView.setEnabled(false);
            pingjiaView.setEnabled(false);
            AbToastUtil.showToast(getActivity(), "请先登录");
        }

    }

    public void getSum() {
        AbRequestParams sumParams = new AbRequestParams();
        // Does nothing when no doctor is logged in, so neither callback nor message 12 follows.
        if (MyApplication.getDoctor() != null) {
            sumParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
            MyApplication.getHttpUtil().post(getActivity(),
                    AbConstant.HTTP_HOME + "/front/doctor/index", sumParams, new AbStringHttpResponseListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            AbToastUtil.showToast(getActivity(), "暂无数据");
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            if (statusCode == AbHttpStatus.SUCCESS_CODE) {

                                // 发送消息通知更新
                                Message sumMsg = new Message();
                                // The body is passed to the handler unparsed; case 12 parses it
                                // and fills the four summary views on the handler's thread.
                                sumMsg.obj = content;
                                sumMsg.what = 12;
                                handler.sendMessage(sumMsg);
                            }
                        }

                    });
        }
    }

    /**
     * 获取主页对应所有申请信息
     */
    public void getHomePageOrderData() {
        if (MyApplication.getDoctor() != null) {
            AbRequestParams homeOrderParams = new AbRequestParams();
            // Resets paging so that the next pull-up asks for page 2.
            currentPage = 1;
            homeOrderParams.put("pageNo", "1");
            homeOrderParams.put("pageSize", pageSize + "");
            homeOrderParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
            MyApplication.getHttpUtil().post(getActivity(),
                    AbConstant.HTTP_HOME + "/front/doctor/queryDoctorsApplyByDid", homeOrderParams, new AbStringHttpResponseListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            // On failure, the list is rebound to whatever rows are currently held,
                            // and a no-data toast is shown.
                            dataTableFragmentListView.setAdapter(new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList));
                            AbToastUtil.showToast(getActivity(), "暂无数据");
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            if (statusCode == AbHttpStatus.SUCCESS_CODE) {
                                try {
                                    List<HomePageOrder> parsed = gson.fromJson(content, new TypeToken<List<HomePageOrder>>() {
                                    }.getType());
                                    // Gson returns null for an empty body. In that case the
                                    // current list is kept, and message 11 still rebuilds the
                                    // adapter and reloads the summary.
                                    if (parsed != null) {
                                        homeOrderList = parsed;
                                    }
                                    Message orderSuc = new Message();
                                    orderSuc.what = 11;
                                    handler.sendMessage(orderSuc);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                    });
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    /**
     * Task刷新.
     */
    public void refreshTask() {
        // The blocking POST for page 1 runs in getList, which the code marks as the time-consuming
        // step. update then applies the result to the views, ends the header animation and removes
        // the dialog.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @SuppressWarnings("unchecked")
            @Override
            public List<?> getList() {
                //执行耗时操作
                List<HomePageOrder> newList = null;

                try {
                    newList = new ArrayList<HomePageOrder>();
                    HttpClient hc = new DefaultHttpClient();
                    if (MyApplication.getDoctor() != null) {
                        List<BasicNameValuePair> params = new LinkedList<>();
                        // Pull-down always restarts paging at page 1 with size 4, whatever
                        // load-more had reached.
                        currentPage = 1;
                        pageSize = 4;
                        params.add(new BasicNameValuePair("pageNo", currentPage + ""));
                        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
                        params.add(new BasicNameValuePair("doctor.id", MyApplication.getDoctor().getId() + ""));
                        HttpPost postMethod = new HttpPost(
                                AbConstant.HTTP_HOME + "/front/doctor/queryDoctorsApplyByDid");
                        postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8")); // 将参数填入POST Entity中
                        HttpResponse response = hc.execute(postMethod);
                        if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
                            // On a non-success status, newList stays the empty list created above,
                            // which update treats as no data.
                            newList = gson.fromJson(EntityUtils.toString(response.getEntity(), "utf-8"), new TypeToken<List<HomePageOrder>>() {
                            }.getType());
                        }
                    } else {
                        // Returned when logged out; update then clears the rows and shows the
                        // no-data toast.
                        return null;
                    }
                } catch (Exception e) {
                }
                return newList;
            }

            @Override
            public void update(List<?> paramList) {
                List<HomePageOrder> newList = (List<HomePageOrder>) paramList;
                // Cleared before the check, so an empty or failed refresh leaves an empty list
                // instead of older rows.
                homeOrderList.clear();
                if (newList != null && newList.size() > 0) {
                    homeOrderList.addAll(newList);
                    adapter = new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList);
                    dataTableFragmentListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // addAll copied the elements into homeOrderList, so clearing the parsed list
                    // leaves the shown rows intact.
                    newList.clear();
                } else {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    dataTableFragmentListView.setAdapter(new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList));
                }
                // Both branches end the pull-down animation and remove the progress dialog shown
                // before execute.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                AbDialogUtil.removeDialog(getActivity());
            }

        });

        // The dialog is shown before the task starts; update is where it is removed.
        AbDialogUtil.showProgressDialog(getActivity(), 0, "数据加载中...");
        mAbTask.execute(item);
    }

    /**
     * 加载更多Task.
     */
    public void loadMoreTask() {
        // Same request as refreshTask but for the next page. getList sends it, and update appends
        // the rows instead of replacing them.
        AbTask mAbTask = new AbTask();
        AbTaskItem item = new AbTaskItem();
        item.setListener(new AbTaskListListener() {

            @SuppressWarnings("unchecked")
            @Override
            public List<?> getList() {
                //执行耗时操作
                List<HomePageOrder> newList = null;
                try {
                    newList = new ArrayList<HomePageOrder>();
                    HttpClient hc = new DefaultHttpClient();
                    if (MyApplication.getDoctor() != null) {
                        List<BasicNameValuePair> params = new LinkedList<>();
                        // Pre-increment: after a first-page load currentPage is 1, so this sends
                        // pageNo 2 with pageSize 4 and leaves currentPage at 2.
                        params.add(new BasicNameValuePair("pageNo", ++currentPage + ""));
                        params.add(new BasicNameValuePair("pageSize", pageSize + ""));
                        params.add(new BasicNameValuePair("doctor.id", MyApplication.getDoctor().getId() + ""));
                        HttpPost postMethod = new HttpPost(
                                AbConstant.HTTP_HOME + "/front/doctor/queryDoctorsApplyByDid");
                        postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8")); // 将参数填入POST Entity中
                        HttpResponse response = hc.execute(postMethod);
                        if (response.getStatusLine().getStatusCode() == AbHttpStatus.SUCCESS_CODE) {
                            newList = gson.fromJson(EntityUtils.toString(response.getEntity(), "utf-8"), new TypeToken<List<HomePageOrder>>() {
                            }.getType());
                            int size = newList.size();
                        }
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    // Undoes the increment so that the next pull-up asks for the same page again.
                    // Any partly filled result is emptied, so update shows no data.
                    --currentPage;
                    if (newList != null) {
                        newList.clear();
                    }
                }
                return newList;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void update(List<?> paramList) {
                List<HomePageOrder> newList = (List<HomePageOrder>) paramList;
                if (newList != null && newList.size() > 0) {
                    // Appended, so earlier pages stay in the list, below the rows already shown.
                    homeOrderList.addAll(newList);
                    adapter = new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList);
                    dataTableFragmentListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    newList.clear();
                } else {
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                    dataTableFragmentListView.setAdapter(new YouZhenDataTableListViewAdatpter(getActivity(), homeOrderList));
                }
                // Both branches end the pull-up animation and remove the progress dialog.
                mAbPullToRefreshView.onFooterLoadFinish();
                AbDialogUtil.removeDialog(getActivity());
            }

        });

        AbDialogUtil.showProgressDialog(getActivity(), 0, "数据加载中...");
        mAbTask.execute(item);
    }

    @Override
    public void onClick(View view) {
        // Each summary tile and the data area open their own screen with extra num set to 0. Other
        // ids fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.zonshouru_layout:
                Intent zonshouru = new Intent();
                zonshouru.putExtra("num", 0);
                zonshouru.setClass(getActivity(), YouZhenMyZhangHuActivity.class);
                startActivity(zonshouru);
                break;
            case R.id.jifen_layout:
                Intent jifen = new Intent();
                jifen.putExtra("num", 0);
                jifen.setClass(getActivity(), YouZhenJiFenActivity.class);
                startActivity(jifen);
                break;
            case R.id.pingjia_layout:
                Intent pingjia = new Intent();
                pingjia.putExtra("num", 0);
                pingjia.setClass(getActivity(), YouZhenPingJiaActivity.class);
                startActivity(pingjia);
                break;
            case R.id.mydatatabel_linerlayout:
                Intent homed = new Intent();
                homed.putExtra("num", 0);
                homed.setClass(getActivity(), YouZhenDataActivity.class);
                startActivity(homed);
                break;
            default:
                break;
        }
    }

}
