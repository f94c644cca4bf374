/*
 * Shows one patient's record for a single application id, lets the doctor attach photos and write
 * a chief complaint, diagnosis and treatment plan, and submits them in two steps. onStart reaches
 * getData through initData; getData parses the server JSON with Gson and sends message 13 to
 * bingRenHandler, which fills the views and both image grids. The confirm button calls
 * jiuZhenPost, which uploads the diagnosis and photos on a worker thread; message 4055 then
 * triggers postZhuShuAndFangAn, whose server code 4000 closes every activity in
 * PublicWay.activityList. Picked photos live in the shared Bimp.tempSelectBitmap list, and ids and
 * draft texts live in MyApplication statics. Report images are cached under getZipPath() and
 * downloaded by an AsyncTask only when the cached file is missing.
 */
package com.yz.youzhenappandroid.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.BingRenXinXiXiangXi;
import com.yz.youzhenappandroid.entity.BingRenXinXiXiangXi.ReportImage;
import com.yz.youzhenappandroid.fragment.adapter.YouZhenJiangChaImgGridAdapter;
import com.yz.youzhenappandroid.global.ScaleImageView;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;
import com.yz.youzhenappandroid.util.Bimp;
import com.yz.youzhenappandroid.util.BitmapResizeUtil;
import com.yz.youzhenappandroid.util.FileUtils;
import com.yz.youzhenappandroid.util.FormFile;
import com.yz.youzhenappandroid.util.ImageItem;
import com.yz.youzhenappandroid.util.PublicWay;
import com.yz.youzhenappandroid.util.Res;
import com.yz.youzhenappandroid.util.SocketHttpRequester;
import com.yz.youzhenappandroid.view.isoDialog.IosDialog;
import com.yz.youzhenappandroid.view.isoDialog.SheetItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YouZhenBingRenXinagXiActivity extends FragmentActivity implements OnClickListener{
	private ImageView headeImg,leftImg;
	private TextView brNameTv,brSexTv,brAgeTv,brJzStatueTv,brPhoneTv,brJzDate,brBqTv,headBrNameTv,brQrJzTv;
	private EditText zhenDuanContent,bingQingEdt,zhiBingFangAnEdt;
	private List<ReportImage> imgList;
	private BingRenXinXiXiangXi bingRenDataObj;
	private Gson gson;
	private LinearLayout shuruLayout;
	private AbHttpUtil bingRenHttpUtil;
	/**
	 * imgListSlectNum and imgListSlectNumDoctor keep the index of the tapped report image so the
	 * download task's onPostExecute can rebuild the cache file name after the download finishes.
	 */
	private int applyId,customerid,imgListSlectNum,imgListSlectNumDoctor;
	private List<ReportImage> imgListcustmer;
	private YouZhenJiangChaImgGridAdapter jianChaImgAdapter;
    private GridView noScrollgridview,noScrollgridviewcustmer;
	private	GridAdapter adapter;
	private View shuruView;
    private IosDialog iosDialog;
    /**
     * Broadcast action sent from onPause with a selectedNum extra of 2.
     */
    private String action = "com.yz.youzhenappandroid.activity.HOST_NUM"; 
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private AbImageLoader mHeadImgLoader = null;
    private CustmerJianTask custmerTask;
    private DoctorJianTask doctorTask;
	private int selectNum;
    private byte[] data;
    public static Bitmap bimap ;
    /**
     * Static list whose bitmaps are each recycled in onDestroy.
     */
    private static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Res.init(this);
		bimap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rectangleonex);
		PublicWay.activityList.add(this);
		// Reuses the ids cached in MyApplication only when applyId is non-zero and equal to
		// applyIdo. Otherwise it reads them from the intent and caches them for later instances.
		if (MyApplication.applyId!=0&&MyApplication.applyId==MyApplication.applyIdo) {
			this.applyId=MyApplication.applyId;
			this.customerid=MyApplication.customerId;
		}else{
			this.applyId=getIntent().getIntExtra("applyId", 0);
	    	// customerId arrives as a string extra. Integer.parseInt throws NumberFormatException
	    	// if it is missing or not numeric.
	    	this.customerid=Integer.parseInt(getIntent().getStringExtra("customerId"));
	    	MyApplication.applyId=applyId;
	    	MyApplication.customerId=customerid;
		}
		setContentView(R.layout.bingren_xinxi_xiangxi_layout);
		// Defaults to 0 when the intent has no "num" extra.
		selectNum=getIntent().getIntExtra("num",0);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs in onStart rather than onCreate, so the record is fetched again each time the
		// screen becomes visible, including after returning from the album or camera.
		initData();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.you_zhen_bing_ren_xinag_xi, menu);
		return true;
	}
	@Override
	protected void onPause() {
		// Tells listeners to select item 2. The three edit texts are then copied into
		// MyApplication so that initData can restore the drafts when the screen comes back.
		Intent intent = new Intent(action);
		intent.putExtra("selectedNum", 2);
		sendBroadcast(intent);
		MyApplication.zhushu=bingQingEdt.getText().toString();
		MyApplication.zhenduan=zhenDuanContent.getText().toString();
		MyApplication.fangan=zhiBingFangAnEdt.getText().toString();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back finishes every non-null activity registered in PublicWay.activityList,
	        // including this one, and returns true so the default back handling is skipped.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	 
	            for (int i = 0; i < PublicWay.activityList.size(); i++) {
	                if (null != PublicWay.activityList.get(i)) {
	                    PublicWay.activityList.get(i).finish();
	                }
	            }
	            return true;
	        } else {
	            return super.onKeyDown(keyCode, event);
	        }
	    }
	 @SuppressLint("HandlerLeak")
		Handler bingRenHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
		                switch(msg.what){   
		                case 4051:
		                	if (YouZhenBingRenXinagXiActivity.this!=null) {
		                		AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
		                		AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "诊断失败");
		                	}
		                	break;
		                case 4055:
		                	if (YouZhenBingRenXinagXiActivity.this!=null) {
		                		// Second half of the submit chain. The progress dialog opened by
		                		// jiuZhenPost stays up until the text post's result arrives.
		                		postZhuShuAndFangAn();
		                	}
		                	break;
		                case 4000:
		                	if (YouZhenBingRenXinagXiActivity.this!=null) {
		                		AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
		                		AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "诊断成功");
		                		// On full success the whole registered activity stack is closed,
		                		// the same way the back key does it.
		                		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			                        if (null != PublicWay.activityList.get(i)) {
			                            PublicWay.activityList.get(i).finish();
			                       }
		                    }
		                	}
		                	
		                	break;
		                case 13:
		                	// A response without a customer object dismisses the loading dialog
		                	// and shows a no-data toast instead of filling the views.
		                	if (bingRenDataObj.getCustomer()==null) {
		                		AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
		                		AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "暂无数据");
		                	} else if (YouZhenBingRenXinagXiActivity.this!=null) {
		                		imgList=bingRenDataObj.getReportImages();
		                		imgListcustmer=bingRenDataObj.getCustomer().getReportImages();
		                		
		                		headBrNameTv.setText(bingRenDataObj.getCustomer().getRealName());
		                		brNameTv.setText(bingRenDataObj.getCustomer().getRealName());
		                		brSexTv.setText(bingRenDataObj.getCustomer().getSex());
		                		brAgeTv.setText(bingRenDataObj.getCustomer().getAge()+"");
		                		brJzStatueTv.setText(bingRenDataObj.getCustomerState());
		                		brPhoneTv.setText(bingRenDataObj.getCustomer().getCustomerPhone());
		                		brJzDate.setText(bingRenDataObj.getApplyDate());
		                		brBqTv.setText(bingRenDataObj.getDiseaseDesc());
		                		// The confirm button, input area and doctor photo grid are shown
		                		// only when the record is not yet added and the state equals the
		                		// literal state text. In every other case they are made invisible,
		                		// so the record becomes read-only.
		                		if (!bingRenDataObj.isAdded()&&"已就诊".equals(bingRenDataObj.getCustomerState())) {	
		                			brQrJzTv.setVisibility(View.VISIBLE);
		                			shuruView.setVisibility(View.VISIBLE);
		                			noScrollgridview.setVisibility(View.VISIBLE);
		                			shuruLayout.setFocusable(false);
			                    	shuruLayout.setFocusableInTouchMode(false);
								}else{                		
									brQrJzTv.setVisibility(View.INVISIBLE);
		                			shuruView.setVisibility(View.INVISIBLE);
		                			noScrollgridview.setVisibility(View.INVISIBLE);
								}
		                		// The loader prefixes HTTP_HOME to the relative head image path
		                		// and uses the 44-pixel limits set in initView.
		                		mHeadImgLoader.display(headeImg, AbConstant.HTTP_HOME+bingRenDataObj.getCustomer().getHeadImage());
		                		// The customer's report grid is removed from layout when it has no
		                		// images. Otherwise it gets its own adapter and tap handler.
		                		if (imgListcustmer.size()==0) {
		                			noScrollgridviewcustmer.setVisibility(View.GONE);
									
								}else{
									 jianChaImgAdapter = new YouZhenJiangChaImgGridAdapter(getApplicationContext(), imgListcustmer);
									 noScrollgridviewcustmer.setAdapter(jianChaImgAdapter);
									 noScrollgridviewcustmer.setOnItemClickListener(new OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
												long arg3) {
											showImgDialogCustmer(arg2);
										}
								});
								}
		                		// With no doctor report images yet, Init turns the doctor grid
		                		// into an editable photo picker. With existing images, the grid
		                		// shows them and taps open showImgDialogDoctor.
		                		if (imgList.size()==0) {
		                			Init();
		                		} else{
		                			jianChaImgAdapter = new YouZhenJiangChaImgGridAdapter(getApplicationContext(), imgList);
		           		            noScrollgridview.setAdapter(jianChaImgAdapter);
		           		            noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
		           						@Override
		           						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
		           								long arg3) {
		           						    showImgDialogDoctor(arg2);
		           						}
		           					  });
		           		      }
		                		// Closes the loading dialog opened in getData only after both
		                		// grids are set up.
		                		AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);	
		                	}
		                	break;
		                default:
		                	break;
		                }}};
	
	/**
	 * Builds the two-entry source sheet and binds GridAdapter to the doctor grid. Entry 0 opens
	 * AlbumActivity and entry 1 calls photo(). Its item listener replaces the one set in initView:
	 * the trailing cell at index tempSelectBitmap.size() opens the sheet, and any earlier cell
	 * previews the picked photo.
	 */
	public void Init() {
		iosDialog = new IosDialog(this);
		ArrayList<SheetItem> listSheetItems = new ArrayList<SheetItem>();
		listSheetItems.add(new SheetItem(
				"本地相册",0));
		listSheetItems.add(new SheetItem("相机拍照",
				1));
		iosDialog.setSheetItems(listSheetItems, new IosDialog.OnSheetMyItemClickListner() {
					@Override
					public void onClickItem(int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(YouZhenBingRenXinagXiActivity.this,AlbumActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
							break;
						case 1:
							photo();
							break;
						}
					}
				});

		noScrollgridview = (GridView) findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// For example, with 3 picked photos, positions 0 to 2 are photos and position 3 is
				// the add cell.
				if (arg2 == Bimp.tempSelectBitmap.size()) {
					iosDialog.show();
				} else {
					showImgDialog(arg2);
				}
			}
		  });
	}
	/**
	 * Previews a picked local photo full-screen in an AlertDialog. Tapping the image dismisses the
	 * dialog.
	 */
	public void showImgDialog(final int position){
		
		final AlertDialog dialog = new AlertDialog.Builder(YouZhenBingRenXinagXiActivity.this).create();
		ScaleImageView imgView = getView(position);
		dialog.setView(imgView);
		dialog.show();
		
		imgView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				
			}
		});
		
	}
/**
 * The cache name is the URL tail from the last '/' inclusive, so "/upload/r/a.jpg" gives "/a.jpg".
 * new File(dir, "/a.jpg") and the string concatenation getZipPath() + "/a.jpg" then point to the
 * same file. A URL without '/' makes lastIndexOf return -1, and substring throws.
 */
public void showImgDialogDoctor(final int position){
		
	   imgListSlectNumDoctor=position;
		String file = imgList.get(imgListSlectNumDoctor).getReportImageUrl();
		int start = file.lastIndexOf("/");
		String imgFileName = file.substring(start, file.length());
		
		// A cache hit decodes straight from disk. A miss starts DoctorJianTask, which downloads
		// the image, writes it to this path and shows it, so the next tap on the same image hits
		// the cache.
		File imgFile = new File(getZipPath(), imgFileName);
		if (imgFile.exists()) {
			final AlertDialog.Builder dialog = new AlertDialog.Builder(YouZhenBingRenXinagXiActivity.this);                
	         View layout = LayoutInflater.from(YouZhenBingRenXinagXiActivity.this).inflate(R.layout.layout_jiangchabaogao_img,null);
	         dialog.setView(layout);
	         ScaleImageView imgViewCustmer = (ScaleImageView)layout.findViewById(R.id.binglijia_img);
	         imgViewCustmer.setImageBitmap(BitmapFactory.decodeFile(getZipPath() + imgFileName));
	         final AlertDialog showDialog = dialog.create();
	         showDialog.show();
	         // Dismisses any progress dialog left over from an earlier download before the preview
	         // is shown.
	         AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
	        imgViewCustmer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showDialog.dismiss();
						
					}
				});
		}else{
			doctorTask = new DoctorJianTask();
	         doctorTask.execute(AbConstant.HTTP_HOME+imgList.get(position).getReportImageUrl());
		}
		
	}
/**
 * Same cache-or-download flow as showImgDialogDoctor, but for the customer's report images and
 * CustmerJianTask.
 */
public void showImgDialogCustmer(final int position){
	
    imgListSlectNum=position;
    
     
	String file = imgListcustmer.get(imgListSlectNum).getReportImageUrl();
	int start = file.lastIndexOf("/");
	String imgFileName = file.substring(start, file.length());
	
	File imgFileCustmer = new File(getZipPath(), imgFileName);
	if (imgFileCustmer.exists()) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(YouZhenBingRenXinagXiActivity.this);                
         View layout = LayoutInflater.from(YouZhenBingRenXinagXiActivity.this).inflate(R.layout.layout_jiangchabaogao_img,null);
         dialog.setView(layout);
         ScaleImageView imgViewCustmer = (ScaleImageView)layout.findViewById(R.id.binglijia_img);
         imgViewCustmer.setImageBitmap(BitmapFactory.decodeFile(getZipPath() + imgFileName));
         final AlertDialog showDialog = dialog.create();
         showDialog.show();
         AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
        imgViewCustmer.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					showDialog.dismiss();
					
				}
			});
	}else{
	 custmerTask = new CustmerJianTask();
	 custmerTask.execute(AbConstant.HTTP_HOME+imgListcustmer.get(position).getReportImageUrl());
	}
	
}
	
	
	
	/**
	 * Builds a MATCH_PARENT (-1) ScaleImageView holding the picked bitmap at index num, stretched
	 * to the screen's pixel size.
	 */
	private ScaleImageView getView(int num) {
		ScaleImageView imgView = new ScaleImageView(this);
		imgView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		imgView.setScaleType(ImageView.ScaleType.MATRIX);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		imgView.setImageDrawable(resizeBitmap(Bimp.tempSelectBitmap.get(num).getBitmap(), dm.widthPixels, dm.heightPixels));
		return imgView;
		}
	
	/**
	 * Scales width and height independently, so the aspect ratio is not kept. For example,
	 * 500x1000 to 1080x1920 gives factors 2.16 and 1.92. The source bitmap is left untouched, and
	 * a new scaled copy is wrapped in a BitmapDrawable.
	 */
	public static BitmapDrawable resizeBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		  int width = bitmap.getWidth();
		  int height = bitmap.getHeight();
		  float scaleWidth = ((float) newWidth) / width;
		  float scaleHeight = ((float) newHeight) / height;
		  Matrix matrix = new Matrix();
		  matrix.postScale(scaleWidth * 1.0f, scaleHeight * 1.0f);
		  Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		  BitmapDrawable bitmapDrab = new BitmapDrawable(resizedBitmap);
		  return bitmapDrab;
		}

	/**
	 * Binds views and listeners once in onCreate. The data-dependent setup happens later in the
	 * handler's message 13 branch.
	 */
	public  void initView(){
		headBrNameTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_bingren_name_tv);
		brNameTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_value_juti_xinxi_name_tv);
		brSexTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_value_juti_sex_value_tv);
		brAgeTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_value_juti_age_value_tv);
		brJzStatueTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_value_juti_xinxi_fuzhen_tv);
		brPhoneTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_value_juti_lianxitype_value_tv);
		brJzDate=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_value_juti_jiuzhen_time_value_tv);
		brBqTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_name_value_tv);
		brQrJzTv=(TextView) findViewById(R.id.bingren_xinxi_xiangxi_bingren_jiuzhenstatue_tv);
		shuruLayout=(LinearLayout)findViewById(R.id.bingren_xinxi_xiangxi_shurukuang_layout);
		brQrJzTv.setOnClickListener(this);
		headeImg=(ImageView)findViewById(R.id.bingren_xinxi_xiangxi_value_juti_head_img);
		shuruLayout.setFocusable(true);
		shuruLayout.setFocusableInTouchMode(true);
		leftImg=(ImageView) findViewById(R.id.bingren_xiangqing_left_image);
		leftImg.setOnClickListener(this);
		noScrollgridview = (GridView) findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid);
		noScrollgridviewcustmer = (GridView) findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid_custmer);
		// Initial doctor grid listener. Init replaces it when the grid becomes an editable photo
		// picker.
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			    showImgDialogDoctor(arg2);
			}
		  });
		noScrollgridviewcustmer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			    showImgDialogCustmer(arg2);
			}
		  });
		zhenDuanContent=(EditText)findViewById(R.id.bingren_xinxi_xiangxi_shurukuang_edt);
		bingQingEdt=(EditText)findViewById(R.id.bingren_xinxi_xiangxi_shurukuang_edt1);
		zhiBingFangAnEdt=(EditText)findViewById(R.id.bingren_xinxi_xiangxi_shurukuang_edt2);
		// Uses the shared HTTP client from MyApplication for both the record fetch and the text
		// post.
		bingRenHttpUtil = MyApplication.getHttpUtil();
		shuruView=findViewById(R.id.bingren_xinxi_xiangxi_shurukuang_layout);
		mHeadImgLoader = AbImageLoader.newInstance(this);
		mHeadImgLoader.setMaxWidth(44);
		mHeadImgLoader.setMaxHeight(44);
		mHeadImgLoader.setLoadingImage(R.drawable.image_loading);
		mHeadImgLoader.setErrorImage(R.drawable.image_error);
		mHeadImgLoader.setEmptyImage(R.drawable.image_empty);
	}
	/**
	 * Resets imgList and restores the drafts saved in onPause when any of the three is non-empty,
	 * then starts the fetch.
	 */
	public void initData(){
		imgList=new ArrayList<ReportImage>();
		if (!"".equals(MyApplication.zhushu)||!"".equals(MyApplication.zhenduan)||!"".equals(MyApplication.fangan)) {
			zhenDuanContent.setText(MyApplication.zhenduan);
			bingQingEdt.setText(MyApplication.zhushu);
			zhiBingFangAnEdt.setText(MyApplication.fangan);
		}
		gson=new Gson();
		getData();
	}
	public void getData(){
		AbDialogUtil.showProgressDialog(this, 0, "正在加载数据...");
		AbRequestParams bingRenParams=new AbRequestParams();
		// The same application id is sent under both parameter names.
		bingRenParams.put("apply.id",this.applyId+"");
		bingRenParams.put("bigData.apply.id", applyId+"");
		bingRenHttpUtil.post(this, AbConstant.HTTP_HOME + "/front/doctor/getCustomerInfoByAid", bingRenParams, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
				AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "暂无数据");
			}
			@Override
			public void onSuccess(int statusCode, String content) {
				// Only a SUCCESS_CODE response is parsed and forwarded as message 13.
				// bingRenDataObj is written here and read by the handler and GridAdapter.getView.
				if (statusCode==AbHttpStatus.SUCCESS_CODE) {
					bingRenDataObj=gson.fromJson(content, BingRenXinXiXiangXi.class);
					Message bingRenMsg = new Message();
					bingRenMsg.what = 13;
					bingRenHandler.sendMessage(bingRenMsg);
				}
			}
		});
	}
    /**
     * Sends the complaint, plan and diagnosis to addBigData once all three are non-empty. The
     * server's JSON "code" is parsed as an int and becomes the handler message, so 4000 closes the
     * screens, 4051 shows the failure toast and any other value reaches the default branch. A
     * JSONException is only printed.
     */
    public void postZhuShuAndFangAn(){
    	AbRequestParams zhusufanganParams=new AbRequestParams();
    	zhusufanganParams.put("bigData.apply.id", applyId+"");
    	if (!AbStrUtil.isEmpty(bingQingEdt.getText().toString())
				&& !AbStrUtil.isEmpty(zhiBingFangAnEdt.getText()
						.toString())&&!AbStrUtil.isEmpty(zhenDuanContent.getText().toString())) {
    		zhusufanganParams.put("bigData.illDesc", bingQingEdt.getText().toString());
    		zhusufanganParams.put("bigData.illPlan", zhiBingFangAnEdt.getText().toString());  
    		zhusufanganParams.put("bigData.illDia", zhenDuanContent.getText().toString());
    		bingRenHttpUtil.post(this, AbConstant.HTTP_HOME + "/front/doctor/addBigData", zhusufanganParams, new AbStringHttpResponseListener() {
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if (statusCode==AbHttpStatus.SUCCESS_CODE) {
						try {
							JSONObject obj=new JSONObject(content);
							Message bingRenMsg = new Message();
			                bingRenMsg.what = Integer.parseInt(obj.getString("code"));
			                bingRenHandler.sendMessage(bingRenMsg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFinish() {
					
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
					AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "请求失败");
				}
			});
    	}else{
    		// When a field is empty, the progress dialog left open by jiuZhenPost is dismissed
    		// here so the screen is not blocked.
    		AbToastUtil.showToast(this, "主诉、治疗方案、诊断内容不能为空");
    		AbDialogUtil.removeDialog(this);
    	}
		
    }
    /**
     * First submit step. It checks the same three fields, sends the diagnosis text plus one
     * "image" FormFile per picked photo, and reports 4055 or 4051 to the handler. The network call
     * runs on a plain Thread because SocketHttpRequester.post blocks.
     */
    public void jiuZhenPost(){
    	Map<String,String> jiuzhenParams=new HashMap<String,String>();
    	jiuzhenParams.put("apply.id", applyId+"");
		if (!AbStrUtil.isEmpty(bingQingEdt.getText().toString())
				&& !AbStrUtil.isEmpty(zhiBingFangAnEdt.getText()
						.toString())&&!AbStrUtil.isEmpty(zhenDuanContent.getText().toString())) {
			jiuzhenParams.put("customerDiagnosis.diagnosisDesc", zhenDuanContent.getText().toString());
			AbDialogUtil.showProgressDialog(this, 0, "正在保存诊断信息...");
			// Each FormFile reads the file at the stored image path, for example the Photo_LJ path
			// built in onActivityResult for camera shots. The array length equals the number of
			// picked photos and may be zero.
			FormFile[] files = new FormFile[Bimp.tempSelectBitmap.size()];
	    	for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
	    		FormFile f = new FormFile(Bimp.tempSelectBitmap.get(i).getImagePath(), new File((Bimp.tempSelectBitmap.get(i).getImagePath())), "image", null);
	    		files[i] = f;
			}
	    	new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						boolean post = SocketHttpRequester.post(AbConstant.HTTP_HOME + "/front/customerdiagnosis/addCustomerDiagnosisByDidAndCid",jiuzhenParams,files);
						if (post) {
							bingRenHandler.sendEmptyMessage(4055);
						} else {
							bingRenHandler.sendEmptyMessage(4051);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception from the upload is reported as the same failure message as
						// a false result.
						bingRenHandler.sendEmptyMessage(4051);
					}
				}
			}).start();
		}else{
    		AbToastUtil.showToast(this, "主诉、治疗方案、诊断内容不能为空");
    	}
    	
    }
	/**
	 * Returns "" for a null argument and null for any other argument.
	 */
	public String getString(String s) {
		String path = null;
		if (s == null) {
			path = "";
		} else {
			for (int i = s.length() - 1; i > 0; i--) {
				s.charAt(i);
			}
		}
		return path;
	}
	@Override
	protected void onRestart() {
		// Returning from AlbumActivity or the camera refreshes the photo grid so new selections
		// appear.
		if (adapter != null) {
			adapter.update();
		}
		super.onRestart();
	}
	/**
	 * The camera result comes back to onActivityResult with TAKE_PICTURE.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A shot is kept only while fewer than PublicWay.num photos are picked and the camera
			// returned RESULT_OK. The bitmap is the "data" extra from the camera intent, saved
			// under the current time in milliseconds as its name.
			if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				// The upload path is rebuilt from that same timestamp name, and jiuZhenPost later
				// sends the file found at this path.
				takePhoto.setImagePath(Environment.getExternalStorageDirectory() + "/Photo_LJ/" + fileName + ".PNG");
				takePhoto.setBitmap(bm);
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}

	}
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void update() {
			loading();
		}
		/**
		 * For example, with PublicWay.num of 9, 3 photos give 4 cells (3 photos plus the add cell)
		 * and 9 photos give 9 cells with no add cell.
		 */
		public int getCount() {
			if (Bimp.tempSelectBitmap.size() != PublicWay.num) {
				return (Bimp.tempSelectBitmap.size() + 1);
			} else {
				return PublicWay.num;
			}
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GridView gv = (GridView) parent;
			int horizontalSpacing=gv.getHorizontalSpacing();
			int numColumns=gv.getNumColumns();
			// Square cells fill one row exactly. A 1000-pixel grid with 4 columns, 10-pixel
			// spacing and 20-pixel padding on each side gives (1000 - 30 - 40) / 4 = 232 pixels.
			int itemWidth=(gv.getWidth()-(numColumns-1)*horizontalSpacing-gv.getPaddingLeft()-gv.getPaddingRight())/numColumns;
			holder.image.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
					itemWidth));
			// The add cell reuses the placeholder drawable. It is hidden once the record is added,
			// and all photo cells are hidden too, so no picking is possible after submission.
			if (position==Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.rectangleonex));
				if (position == PublicWay.num) {
					holder.image.setVisibility(View.GONE);
				}
				// Relies on bingRenDataObj already being set, since Init is only reached from the
				// handler's message 13 branch.
				if (bingRenDataObj.isAdded()) {
					holder.image.setVisibility(View.GONE);
				}
			}else{
				if (bingRenDataObj.isAdded()) {
					holder.image.setVisibility(View.GONE);

				} else {
					holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(
							position).getBitmap());
				}
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
		/**
		 * Handler created on the main thread, so notifyDataSetChanged on the outer adapter runs on
		 * the UI thread even when posted from loading().
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Background loop that raises Bimp.max one step at a time toward the selection size,
		 * posting a refresh for each step and one final refresh. For example, max 2 and size 5
		 * give three increments and four refresh messages.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}
@Override
protected void onDestroy() {
	super.onDestroy();
	// The shared selection, its counter and the cached ids are reset so the next patient screen
	// starts empty. Running download tasks are cancelled, and retained bitmaps are recycled.
	Bimp.tempSelectBitmap.clear();
	Bimp.max = 0;
	MyApplication.applyId=0;
	MyApplication.customerId=0;
	if (custmerTask != null) {
		custmerTask.cancel(true);
	}
	if (doctorTask != null) {
		doctorTask.cancel(true);
	}
	if (bitmaps.size()>0) {
		for (int i = 0; i < bitmaps.size(); i++) {
			bitmaps.get(i).recycle();
		}
	}
	
}
@Override
public void onClick(View arg0) {
	switch (arg0.getId()) {
	case R.id.bingren_xinxi_xiangxi_bingren_jiuzhenstatue_tv:
		jiuZhenPost();
		break;
	case R.id.bingren_xiangqing_left_image:
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
            if (null != PublicWay.activityList.get(i)) {
                PublicWay.activityList.get(i).finish();
           }
        }
		break;

	default:
		break;
	}

}
/**
 * Copies the stream in 2048-byte chunks until read returns -1, then closes both streams. The whole
 * body is held in memory.
 */
public static byte[] readStream(InputStream in) throws Exception {    
	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();    
	byte[] buffer = new byte[2048];    
	int len = 0;    
	while ((len = in.read(buffer)) != -1) {      
		outputStream.write(buffer, 0, len);    
	}    
	outputStream.close();    
    in.close();    
	return outputStream.toByteArray();  
	}  
/**
 * Prefers the external cache dir when storage is mounted and falls back to the internal cache.
 * Returns null when neither applies, which yields "null/…" style paths in callers.
 */
public String getZipPath() {
	String path = null;
	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		path = getExternalCacheDir() + "/ImageZip";
	} else if (getCacheDir() != null) {
		path = getCacheDir() + "/ImageZip";
	}
	return path;
}
/**
 * Downloads one customer report image. A progress dialog is shown first, a GET with a 6-second
 * read timeout runs in the background, and the result is handled back on the UI thread.
 */
private class CustmerJianTask extends AsyncTask<String, Integer, byte[]> {
    
    @Override
	protected void onPreExecute() {
    	AbDialogUtil.showProgressDialog(YouZhenBingRenXinagXiActivity.this, 0, "图片加载中...");
  }
    @Override
    protected byte[] doInBackground(String... params) {
        try {
        	URL url = new URL(params[0]);
			HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
			httpURLconnection.setRequestMethod("GET");
			httpURLconnection.setReadTimeout(6000);
			httpURLconnection.setDoInput(true);
			// Only SUCCESS_CODE responses return bytes. Any other status, or any exception,
			// returns null, which onPostExecute reports with a load-failure toast.
			if (httpURLconnection.getResponseCode() == AbHttpStatus.SUCCESS_CODE) {
			InputStream in = httpURLconnection.getInputStream();
			byte[] bs=readStream(in);
			in.close();
			return bs;    
		}
        } catch (Exception e) {
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Integer... progresses) {
    }
    @Override
    protected void onPostExecute(byte[] result) {
    	if (result!=null) {
    		AlertDialog.Builder dialog = new AlertDialog.Builder(YouZhenBingRenXinagXiActivity.this);                
    		View layout = LayoutInflater.from(YouZhenBingRenXinagXiActivity.this).inflate(R.layout.layout_jiangchabaogao_img,null);
    		dialog.setView(layout);
    		ScaleImageView imgViewCustmer = (ScaleImageView)layout.findViewById(R.id.binglijia_img);
		    if (result != null) {
		    	String file =imgListcustmer.get(imgListSlectNum).getReportImageUrl();
				int start = file.lastIndexOf("/");
				String imgFileName = file.substring(start, file.length());
		    	// The bytes are compressed into the cache under the same name that
		    	// showImgDialogCustmer checks, then decoded back from disk, so later taps skip the
		    	// download.
		    	BitmapResizeUtil.compressBitmap(result,getZipPath(),imgFileName,0);
			    String fileName =getZipPath()+ imgFileName;
			    imgViewCustmer.setImageBitmap(BitmapFactory.decodeFile(fileName));
		    }
    	final AlertDialog showDialog = dialog.create();
	    showDialog.show();
	    // Removes the "image loading" progress dialog opened in onPreExecute once the preview is
	    // on screen.
	    AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
	    imgViewCustmer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog.dismiss();
			}
	  });
    }else{
    	 AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "图片加载失败");
    	 AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
     }
   }
    @Override
    protected void onCancelled() {
    }
   }
/**
 * Same download, cache and preview flow as CustmerJianTask, but it indexes imgList with
 * imgListSlectNumDoctor for the doctor's report images.
 */
private class DoctorJianTask extends AsyncTask<String, Integer, byte[]> {
    
    @Override
	protected void onPreExecute() {
    	AbDialogUtil.showProgressDialog(YouZhenBingRenXinagXiActivity.this, 0, "图片加载中...");
  }
    @Override
    protected byte[] doInBackground(String... params) {
        try {
        	URL url = new URL(params[0]);
			HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
			httpURLconnection.setRequestMethod("GET");
			httpURLconnection.setReadTimeout(6000);
			if (httpURLconnection.getResponseCode() == AbHttpStatus.SUCCESS_CODE) {
			InputStream in = httpURLconnection.getInputStream();
			byte[] bs=readStream(in);
			in.close();
			return bs;    
		}
        } catch (Exception e) {
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Integer... progresses) {
    }
    @Override
    protected void onPostExecute(byte[] result) {
    	if (result!=null) {
    		AlertDialog.Builder dialog = new AlertDialog.Builder(YouZhenBingRenXinagXiActivity.this);                
    		View layout = LayoutInflater.from(YouZhenBingRenXinagXiActivity.this).inflate(R.layout.layout_jiangchabaogao_img,null);
    		dialog.setView(layout);
    		ScaleImageView imgViewCustmer = (ScaleImageView)layout.findViewById(R.id.binglijia_img);
		    if (result != null) {
		    	String file =imgList.get(imgListSlectNumDoctor).getReportImageUrl();
				int start = file.lastIndexOf("/");
				String imgFileName = file.substring(start, file.length());
		    	// Caching under this name lets the next showImgDialogDoctor call for the same URL
		    	// take the existing-file branch.
		    	BitmapResizeUtil.compressBitmap(result,getZipPath(),imgFileName,0);
			    String fileName =getZipPath()+ imgFileName;
			    imgViewCustmer.setImageBitmap(BitmapFactory.decodeFile(fileName));
		    }
    	final AlertDialog showDialog = dialog.create();
	    showDialog.show();
	    AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
	    imgViewCustmer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog.dismiss();
			}
	  });
    }else{
    	 AbToastUtil.showToast(YouZhenBingRenXinagXiActivity.this, "图片加载失败");
    	 AbDialogUtil.removeDialog(YouZhenBingRenXinagXiActivity.this);
     }
   }
    @Override
    protected void onCancelled() {
    }
   }
}
