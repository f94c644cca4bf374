/*
 * Shows one patient's details for an apply id. onCreate reads the id and a count from saved state
 * or the launching intent, initView binds the views, and intData posts the id to the server. The
 * parsed JSON reply is passed to homeBrXqHandler, which fills the text fields, the head image and
 * the report-image grid. Tapping a grid cell starts CustmerJianTask, which downloads that image in
 * the background and shows it stretched to the screen in a dialog. The count is broadcast on every
 * pause and kept across recreation by onSaveInstanceState.
 */
package com.yz.youzhenappandroid.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.BingRenXinXiXiangXi;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenJiangChaImgGridAdapter;
import com.yz.youzhenappandroid.global.ScaleImageView;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：用户信息详情
 */
public class YouZhenHomeBingRenXqActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Starts as an empty object and is replaced by the parsed server reply; the handler reads it
	 * only after that replacement.
	 */
	private BingRenXinXiXiangXi xinxiobj;
	/**
	 * Empty until the handler swaps in the customer's report images; grid positions index into
	 * this list, so it must be the same list given to the adapter.
	 */
	private List<BingRenXinXiXiangXi.ReportImage> imgList;
	private TextView headBrNameTv;
	private TextView brNameTv;
	private TextView brSexTv;
	private TextView brAgeTv;
	private TextView brPhoneTv;
	private TextView brBingQingTv;
	private TextView brJiuDateTv;
	//左上角返回
	private ImageView leftImg;
	private ImageView brHeadImg;
	private AbImageLoader mAbImageLoader = null;
	private GridView noScrollgridview;  
	private YouZhenJiangChaImgGridAdapter jianChaImgAdapter;
	/**
	 * Holds only the latest download task; each grid tap creates a new one, so onDestroy cancels
	 * just that one.
	 */
	private CustmerJianTask custmerPhotoTask;
	/**
	 * applyId is the key sent to the server; selectNum is only saved, restored and broadcast back
	 * here.
	 */
	private int applyId;
	private int selectNum;
	//发送广播
	private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_bingren_xiangqing_layout);
		// Saved state is read first so a recreated activity keeps the values from
		// onSaveInstanceState; a fresh start falls back to the intent extras, with 0 when an extra
		// is absent.
		if(savedInstanceState!=null){
			selectNum = savedInstanceState.getInt("num");
			applyId = savedInstanceState.getInt("applyId");
		}else{
		selectNum = getIntent().getIntExtra("num", 0);
		applyId = getIntent().getIntExtra("applyId", 0);
		}
		// initView must run before intData, because the reply handler writes into the views and
		// uses the image loader that initView sets up.
		initView();
		intData();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.you_zhen_home_bing_ren_xq, menu);
		return true;
	}
	@Override
	protected void onPause() {
		// Runs on every pause, not only on leaving, so receivers of this action may get the same
		// count several times.
		Intent intent = new Intent(action);
		intent.putExtra("selectedNum", selectNum);
		sendBroadcast(intent);
		super.onPause();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			this.finish();
		}
		// The menu key is swallowed so it opens nothing.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	public void initView(){
		headBrNameTv=(TextView)findViewById(R.id.home_bingren_xiangqing_bingren_name_tv);
		brNameTv=(TextView)findViewById(R.id.home_bingren_xiangqing_value_juti_xinxi_name_tv);
		brSexTv=(TextView)findViewById(R.id.home_bingren_xiangqing_value_juti_sex_value_tv);
		brAgeTv=(TextView)findViewById(R.id.home_bingren_xiangqing_value_juti_age_value_tv);
		brPhoneTv=(TextView)findViewById(R.id.home_bingren_xiangqing_value_juti_lianxitype_value_tv);
		brBingQingTv=(TextView)findViewById(R.id.home_bingren_xiangqing_name_value_tv);
		brHeadImg=(ImageView)findViewById(R.id.home_bingren_xiangqing_value_juti_head_img);
		
		//就诊时间
		brJiuDateTv=(TextView)findViewById(R.id.homebingren_jiuzhen_time_jiuzhen_time_value_tv);
		//网格宫格
		noScrollgridview=(GridView)findViewById(R.id.homebingren_xinxi_xiangxi_bingRenXiangXiGrid);
		// arg2 is the cell position, used directly as an index into imgList.
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			   //取出图片
			   showImgDialog(arg2);
			}
		});
		xinxiobj=new BingRenXinXiXiangXi();
		imgList=new ArrayList<BingRenXinXiXiangXi.ReportImage>();
		//返回
		leftImg=(ImageView)findViewById(R.id.home_br_left_image);
		leftImg.setOnClickListener(this);
		//加载图片
		mAbImageLoader = AbImageLoader.newInstance(this);
		// The head image is fetched at most 76 by 76 pixels, with drawables for the loading, error
		// and empty cases.
		mAbImageLoader.setMaxWidth(76);
		mAbImageLoader.setMaxHeight(76);
		mAbImageLoader.setLoadingImage(R.drawable.image_loading);
		mAbImageLoader.setErrorImage(R.drawable.image_error);
		mAbImageLoader.setEmptyImage(R.drawable.image_empty);
	}
	public void showImgDialog(int position){
		custmerPhotoTask=new CustmerJianTask();
		// The stored path is relative, so the server root is prefixed; an out-of-range position
		// throws before the task starts.
		custmerPhotoTask.execute(new String[]{AbConstant.HTTP_HOME+imgList.get(position).getReportImageUrl()});
	}
	public void intData(){
		// The progress dialog is removed either in onFailure or by the handler.
		AbDialogUtil.showProgressDialog(this, 0, "正在加载数据...");
		AbRequestParams homeBrParams=new AbRequestParams();
		// The id is sent as text, e.g. 42 becomes "42"; without an intent extra this is "0".
		homeBrParams.put("apply.id", applyId+"");
		MyApplication.getHttpUtil().post(this, AbConstant.HTTP_HOME + "/front/doctor/getCustomerInfoByAid", homeBrParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				AbDialogUtil.removeDialog(YouZhenHomeBingRenXqActivity.this);
				AbToastUtil.showToast(YouZhenHomeBingRenXqActivity.this, "暂无数据");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// Views are filled only through the message to homeBrXqHandler, not in this
				// callback.
				if(statusCode==AbHttpStatus.SUCCESS_CODE){
					xinxiobj=MyApplication.gson.fromJson(content,BingRenXinXiXiangXi.class);
					//发消息
					Message homeBrXqMsg=new Message();
					homeBrXqMsg.what=15;
					homeBrXqHandler.sendMessage(homeBrXqMsg);
				}
			}
		});
	}
	/**
	 * Created during activity construction on the main thread, so its messages run on the main
	 * thread, where view updates are allowed.
	 */
	Handler homeBrXqHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 15:
				// A null anywhere in the parsed reply, such as a missing customer, throws inside
				// this block and ends in the catch, which closes the dialog and shows the no-data
				// toast.
				try{
					//拼装姓名
				    headBrNameTv.setText(xinxiobj.getCustomer().getRealName());
				    //姓名
				    brNameTv.setText(xinxiobj.getCustomer().getRealName());
				    //性别
				    brSexTv.setText(xinxiobj.getCustomer().getSex());
				    //年龄
				    brAgeTv.setText(xinxiobj.getCustomer().getAge()+"");
				    //电话
				    brPhoneTv.setText(xinxiobj.getCustomer().getCustomerPhone());
				    //病情描述
				    brBingQingTv.setText(xinxiobj.getDiseaseDesc());
				    //头像
				    mAbImageLoader.display(brHeadImg,AbConstant.HTTP_HOME+xinxiobj.getCustomer().getHeadImage());
					//就诊时间
				    brJiuDateTv.setText(xinxiobj.getApplyDate());
					//取出图片列表
				    imgList=xinxiobj.getCustomer().getReportImages();
					// size() throws a NullPointerException when the reply has no report-image
					// list, so the adapter is never built with null.
					imgList.size();
					jianChaImgAdapter=new YouZhenJiangChaImgGridAdapter(getApplicationContext(),imgList);
					noScrollgridview.setAdapter(jianChaImgAdapter);
					AbDialogUtil.removeDialog(YouZhenHomeBingRenXqActivity.this);
				}catch(Exception e){
					e.printStackTrace();
					AbDialogUtil.removeDialog(YouZhenHomeBingRenXqActivity.this);
					AbToastUtil.showToast(YouZhenHomeBingRenXqActivity.this, "暂无数据");
				}
		}
	}};
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; a
	 * 2500-byte stream takes reads of 1024, 1024 and 452.
	 */
	public static byte[] readStream(InputStream in) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = in.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		in.close();
		return outputStream.toByteArray();
	}
	public static BitmapDrawable resizeBitmap(Bitmap bitmap, int newWidth,
			int newHeight) {
		// 获得图片的宽高.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数.
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片.
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		BitmapDrawable bitmapDrab = new BitmapDrawable(newbm);
		return bitmapDrab;
	}
	private class CustmerJianTask extends AsyncTask<String, Integer, Bitmap>{
		@Override
		protected void onPreExecute() {
			AbDialogUtil.showProgressDialog(YouZhenHomeBingRenXqActivity.this, 0, "图片加载中...");
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			HttpURLConnection httpURLconnection = null;
			try {
				// params[0] is the absolute URL built in showImgDialog.
				URL url = new URL(params[0]);
				httpURLconnection = (HttpURLConnection) url
						.openConnection();
				httpURLconnection.setRequestMethod("GET");
				httpURLconnection.setReadTimeout(6 * 1000); // 超时设置
				// Only a success status yields a bitmap; other statuses, exceptions and bytes
				// BitmapFactory cannot decode all end as null, which onPostExecute reports as a
				// failed load.
				if (httpURLconnection.getResponseCode() == AbHttpStatus.SUCCESS_CODE) {
					InputStream in = httpURLconnection.getInputStream();
					byte[] result = readStream(in);
					in.close();
					return BitmapFactory.decodeByteArray(result, 0,
							result.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpURLconnection != null) {
					httpURLconnection.disconnect();
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... progresses) {
			
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			if(result!=null){
			    final AlertDialog dialog = new AlertDialog.Builder(YouZhenHomeBingRenXqActivity.this).create();
				final  ScaleImageView imgViewDoctor = new ScaleImageView(YouZhenHomeBingRenXqActivity.this);
				ViewGroup.LayoutParams mLayParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				imgViewDoctor.setLayoutParams(mLayParams);
				imgViewDoctor.setScaleType(ImageView.ScaleType.MATRIX);
				// The dialog image is sized to the full display in pixels.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				imgViewDoctor.setImageDrawable(resizeBitmap(result, dm.widthPixels,dm.heightPixels));
				//回收, unless resizeBitmap handed it back as it is (an image of the screen's size)
				if (result != null && !result.isRecycled() && result != ((BitmapDrawable) imgViewDoctor.getDrawable()).getBitmap()) {
	            result.recycle();
	            System.gc();
	            }
				dialog.setView(imgViewDoctor);
				dialog.show();
				AbDialogUtil.removeDialog(YouZhenHomeBingRenXqActivity.this);
				// Tapping the image closes the dialog.
				imgViewDoctor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
				}
				});
			}else{
			    AbToastUtil.showToast(YouZhenHomeBingRenXqActivity.this, "图片加载失败");
			    AbDialogUtil.removeDialog(YouZhenHomeBingRenXqActivity.this);
			}
		}
		@Override
		protected void onCancelled() {}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.home_br_left_image:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the download, and a cancelled task goes to onCancelled
		// instead of onPostExecute, so no dialog is built for a destroyed activity.
		if (custmerPhotoTask != null) {
			custmerPhotoTask.cancel(true);
		}
		super.onDestroy();
	}
	protected void onSaveInstanceState(Bundle outState) {
		 // These keys match the ones read back in onCreate.
		 outState.putInt("num", selectNum);
		 outState.putInt("applyId", applyId);
		 super.onSaveInstanceState(outState);
	}
}
