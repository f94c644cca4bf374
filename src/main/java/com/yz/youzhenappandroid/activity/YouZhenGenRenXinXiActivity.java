/*
 * Shows the profile of the doctor held by MyApplication, lets the doctor edit the skill and
 * description text and replace the head image, then saves the changes to the server. onCreate
 * restores its state, initView binds the views, and initData picks the photo directory and calls
 * getDoctorData, whose parsed DoctorXiangXi is stored on MyApplication; message 14 to
 * grDoctorHandler then copies it into the views. A new head image comes from the gallery or camera
 * via showIosDialogHead, is cropped by CropImageActivity in onActivityResult, and its path is kept
 * in path_h. saveGrXinXi posts the edited text plus that file, and message 13 refreshes the views
 * from the server's reply.
 */
package com.yz.youzhenappandroid.activity;

import android.content.ActivityNotFoundException;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.global.AbConstant;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.DoctorXiangXi;
import com.yz.youzhenappandroid.http.AbHttpStatus;
import com.yz.youzhenappandroid.http.AbHttpUtil;
import com.yz.youzhenappandroid.http.AbRequestParams;
import com.yz.youzhenappandroid.http.AbStringHttpResponseListener;
import com.yz.youzhenappandroid.view.isoDialog.IosDialog;
import com.yz.youzhenappandroid.view.isoDialog.SheetItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 个人信息显示界面
 */

public class YouZhenGenRenXinXiActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Comes from the "num" extra (default 0) or from saved state, is not changed here, and is sent
     * back as "selectedNum" in the onPause broadcast.
     */
    private int selectNum;
    /**
     * Broadcast action used in onPause; receivers must register for this exact string to get
     * selectNum.
     */
    private String action = "com.yz.youzhenappandroid.activity.HOST_NUM";

    private TextView grNameTv;
    private TextView grSextV;
    private TextView grAgeTV;
    private TextView grPhoneTv;
    private TextView grHospTv;
    private TextView grKeShiTv;
    private TextView grHospAdressTv;

    private ImageView grHeadImg;

    private EditText grZhuanChangEd;
    private EditText grMoreEd;

    private TextView grBaoCunTv;

    private ImageView leftImg;
    private AbHttpUtil grDoctorHttpUtil;

    private AbImageLoader grimageLoader;

    private static final int CAMERA_CROP_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;

    /**
     * Target file for the camera; it is saved in onSaveInstanceState because CAMERA_WITH_DATA_H
     * reads its path after the camera app returns, possibly into a recreated activity.
     */
    private File mCurrentPhotoFile;
    /**
     * Set by initData only when AbFileUtil reports an image directory; otherwise it stays null.
     */
    private File PHOTO_DIR = null;
    /**
     * These three request codes differ so onActivityResult can tell gallery, camera and crop
     * results apart.
     */
    private static final int CAMERA_WITH_DATA_H=3024;
    private static final int PHOTO_PICKED_WITH_DATA_H=3025;
    private static final int CAMERA_CROP_DATA_H=3026;
    /**
     * Millisecond timestamp plus ".jpg", so each capture gets a new file name instead of
     * overwriting an earlier one.
     */
    private String mFileName;
    /**
     * Path of the last cropped image; while it is non-empty, saveGrXinXi attaches it as "file". It
     * is not part of the saved instance state.
     */
    String path_h;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity; the HTTP callbacks send 13 after a save and 14 after a load.
     */
    Handler grDoctorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After a save: closes the progress dialog, shows a toast and rewrites every field
                // from the DoctorXiangXi that onSuccess just stored.
                case 13:
                    if (YouZhenGenRenXinXiActivity.this != null) {
                        AbDialogUtil.removeDialog(YouZhenGenRenXinXiActivity.this);
                        AbToastUtil.showToast(YouZhenGenRenXinXiActivity.this, "修改成功");
                        grNameTv.setText(MyApplication.getDoctorXiangXi().getDoctorRealName());
                        grSextV.setText(MyApplication.getDoctorXiangXi().getSex());
                        grAgeTV.setText(MyApplication.getDoctorXiangXi().getAge());
                        grPhoneTv.setText(MyApplication.getDoctorXiangXi().getDoctorPhone());
                        grHospTv.setText(MyApplication.getDoctorXiangXi().getHospital().getHospitalName());
                        grKeShiTv.setText(MyApplication.getDoctorXiangXi().getTechOffice().getTechOfficeName());
                        grHospAdressTv.setText(MyApplication.getDoctorXiangXi().getHospital().getDetailAddress());
                        grZhuanChangEd.setText(MyApplication.getDoctorXiangXi().getSkill());
                        grMoreEd.setText(MyApplication.getDoctorXiangXi().getDetailsDescription());
                        // The head image URL is AbConstant.HTTP_HOME followed by the path returned
                        // by the server.
                        grimageLoader.display(grHeadImg, AbConstant.HTTP_HOME + MyApplication.getDoctorXiangXi().getHeadImag());
                    }
                    break;
                case 14:
                    // The fields are filled only when a DoctorXiangXi has been stored; the
                    // progress dialog from getDoctorData is closed afterwards.
                    if (YouZhenGenRenXinXiActivity.this != null && MyApplication.getDoctorXiangXi() != null) {
                        grNameTv.setText(MyApplication.getDoctorXiangXi().getDoctorRealName());
                        grSextV.setText(MyApplication.getDoctorXiangXi().getSex());
                        grAgeTV.setText(MyApplication.getDoctorXiangXi().getAge());
                        grPhoneTv.setText(MyApplication.getDoctorXiangXi().getDoctorPhone());
                        grHospTv.setText(MyApplication.getDoctorXiangXi().getHospital().getHospitalName());
                        grKeShiTv.setText(MyApplication.getDoctorXiangXi().getTechOffice().getTechOfficeName());
                        grHospAdressTv.setText(MyApplication.getDoctorXiangXi().getHospital().getDetailAddress());
                        grZhuanChangEd.setText(MyApplication.getDoctorXiangXi().getSkill());
                        grMoreEd.setText(MyApplication.getDoctorXiangXi().getDetailsDescription());
                        grimageLoader.display(grHeadImg,AbConstant.HTTP_HOME + MyApplication.getDoctorXiangXi().getHeadImag());
                        AbDialogUtil.removeDialog(YouZhenGenRenXinXiActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gerenxinxi_layout);
        // With saved state, both the number and the pending camera file come from the bundle
        // instead of the intent.
        if (savedInstanceState != null) {
            selectNum = savedInstanceState.getInt("num");
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photo");
        } else {
            selectNum = getIntent().getIntExtra("num", 0);
        }
        // initView must run first: initData leads to getDoctorData, which uses grDoctorHttpUtil
        // and later writes into the views bound there.
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.you_zhen_gen_ren_xin_xi, menu);
        return true;
    }

    @Override
    protected void onPause() {
        // Sent on every pause, not only when finishing, so listeners get selectNum each time the
        // screen leaves the foreground.
        Intent intent = new Intent(action);
        intent.putExtra("selectedNum", selectNum);
        sendBroadcast(intent);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event still falls through to super.onKeyDown below.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        // The hardware menu key is consumed, so it opens no options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled without doing anything.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onClick(View view) {
        // Dispatches the three views that initView registered this activity on: back image, save
        // text and head image.
        switch (view.getId()) {
            case R.id.gerenxinxi_left_image:
                finish();
                break;
            case R.id.geren_xinxi_right_tv:
                saveGrXinXi();
                break;
            case R.id.gerenxinxi_touxiang_image:
                showIosDialogHead();
                break;
        }
    }

    /**
     * The sheet item index decides the source: 0 opens a content picker and 1 opens the camera.
     */
    private void showIosDialogHead() {
        final IosDialog iosDialog = new IosDialog(YouZhenGenRenXinXiActivity.this);
        ArrayList<SheetItem> listSheetItems = new ArrayList<SheetItem>();
        listSheetItems.add(new SheetItem("本地相册", 0));
        listSheetItems.add(new SheetItem("相机拍照", 1));
        iosDialog.setSheetItems(listSheetItems,new IosDialog.OnSheetMyItemClickListner(){

            @Override
            public void onClickItem(int which) {
                switch (which){
                    case 0:
                        try{
                            Intent intent_h=new Intent(Intent.ACTION_GET_CONTENT,null);
                            intent_h.setType("image/*");
                            startActivityForResult(intent_h,PHOTO_PICKED_WITH_DATA_H);
                        }catch(ActivityNotFoundException e){
                            AbToastUtil.showToast(getApplicationContext(),"没有找到照片");
                        }
                        break;
                    case 1:
                        // The camera path is offered only when external storage is mounted,
                        // because the photo is written to a file there.
                        String status_h= android.os.Environment.getExternalStorageState();
                        if(status_h.equals(android.os.Environment.MEDIA_MOUNTED)){
                            try{
                                mFileName=System.currentTimeMillis()+".jpg";
                                mCurrentPhotoFile=new File(PHOTO_DIR,mFileName);
                                Intent intent_h=new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
                                // EXTRA_OUTPUT makes the camera write the image to
                                // mCurrentPhotoFile, so the result intent carries no image and the
                                // result handler reads the file path instead.
                                intent_h.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
                                startActivityForResult(intent_h,CAMERA_WITH_DATA_H);
                            }catch(Exception e){
                                AbToastUtil.showToast(getApplicationContext(),"未找到系统相机程序");
                            }
                        }else{
                            AbToastUtil.showToast(getApplicationContext(),"没有可用的存储卡");
                        }
                        break;
                }
            }
        });
        iosDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results both lead to CropImageActivity under CAMERA_CROP_DATA_H, and
        // only the crop result updates the head image.
        switch(requestCode){
            case CAMERA_WITH_DATA_H:
                // no photo when taking it was cancelled
                if(resultCode!=RESULT_OK){
                    break;
                }
                AbLogUtil.d(getApplicationContext(),
                        "将要进行裁剪的图片的路径是= " + mCurrentPhotoFile.getPath());
                String currentFilePath2_h = mCurrentPhotoFile.getPath();
                Intent intent2_h=new Intent(getApplicationContext(),CropImageActivity.class);
                // CropImageActivity gets the source path in the "PATH" extra and returns the
                // cropped path under the same key.
                intent2_h.putExtra("PATH",currentFilePath2_h);
                startActivityForResult(intent2_h,CAMERA_CROP_DATA_H);
                break;
            case PHOTO_PICKED_WITH_DATA_H:
                // no result data when picking was cancelled
                if(data==null){
                    break;
                }
                Uri uri_h=data.getData();
                // getPath turns the content uri into a readable file path, copying the content
                // when the provider gives no path.
                String currentFilePath_h=getPath(uri_h);
                if(!AbStrUtil.isEmpty(currentFilePath_h)){
                    Intent intent1=new Intent(getApplicationContext(),CropImageActivity.class);
                    intent1.putExtra("PATH",currentFilePath_h);
                    startActivityForResult(intent1,CAMERA_CROP_DATA_H);
                }else{
                    AbToastUtil.showToast(getApplicationContext(),"未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_CROP_DATA_H:
                // no result data when cropping was cancelled
                if(data==null){
                    break;
                }
                // Kept in a field so that a later saveGrXinXi can upload the cropped file.
                path_h=data.getStringExtra("PATH");
                AbLogUtil.d(getApplicationContext(), "裁剪后得到的图片的路径是 = " + path_h);
                // getLoacalBitmap returns null when the file cannot be read or decoded, and
                // setImageBitmap(null) then clears the view.
                Bitmap bitmap=getLoacalBitmap(path_h);
                grHeadImg.setImageBitmap(bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes the whole file at full size; a failure to open or read is only printed, and the
     * method returns null.
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream is = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Resolves the file path of a content uri; copies the content into a private file when no path is available
    public String getPath(Uri uri){
        String filePath=null;
        // Asks only for the DATA column, which holds a file path for media-store images.
        String[] projection={MediaStore.Images.Media.DATA};
        CursorLoader loader=new CursorLoader(getApplicationContext(),uri,projection,null,null,null);
        Cursor cursor ;
        // Calling loadInBackground directly runs the query synchronously on the calling thread,
        // here the main thread.
        cursor=loader.loadInBackground();
        if(cursor!=null){
            int column_index=cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // Only the first row is read; an empty cursor leaves filePath null, which leads to the
            // copy below.
            if(cursor.moveToFirst()){
                filePath=cursor.getString(column_index);
            }
            cursor.close();
        }
        // Providers that give no DATA path are read through the content resolver and copied into
        // the app's files directory under a timestamped ".png" name.
        if(TextUtils.isEmpty(filePath)){
            InputStream is=null;
            BufferedOutputStream bos=null;
            try{
                is=getApplicationContext().getContentResolver().openInputStream(uri);
                File file=new File(getApplicationContext().getFilesDir(),System.currentTimeMillis()+".png");
                filePath=file.getAbsolutePath();
                bos=new BufferedOutputStream(new FileOutputStream(file));
                byte[] temp=new byte[512];
                int len=0;
                // Copies in 512-byte chunks: a 1300-byte image is read as 512, 512 and 276 bytes,
                // then read returns -1.
                while((len=is.read(temp))!=-1){
                    bos.write(temp,0,len);
                    bos.flush();
                }
            }catch(FileNotFoundException e){
                e.printStackTrace();
                // A failed copy returns null, so the caller shows a toast instead of cropping a
                // partial file.
                filePath=null;
            }catch(IOException e){
                e.printStackTrace();
                filePath=null;
            }finally{
                // Both streams are closed in finally so they are released whether the copy
                // succeeded or threw.
                try{
                    if(is!=null){
                        is.close();
                    }
                    if(bos!=null){
                        bos.close();
                    }
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    //初始化视图
    public void initView() {
        grNameTv = (TextView) findViewById(R.id.geren_xinxi_name_value_tv);
        grSextV = (TextView) findViewById(R.id.geren_xinxi_sex_value_tv);
        grAgeTV = (TextView) findViewById(R.id.geren_xinxi_age_value_tv);
        grPhoneTv = (TextView) findViewById(R.id.geren_xinxi_phonenumber_value_tv);
        grHospTv = (TextView) findViewById(R.id.geren_xinxi_hospital_value_tv);
        grKeShiTv = (TextView) findViewById(R.id.geren_xinxi_department_value_tv);
        grHospAdressTv = (TextView) findViewById(R.id.geren_xinxi_hospitaladdress_value_tv);
        grBaoCunTv = (TextView) findViewById(R.id.geren_xinxi_right_tv);
        grBaoCunTv.setOnClickListener(this);
        grZhuanChangEd = (EditText) findViewById(R.id.geren_xinxi_more_value_tv);
        grMoreEd = (EditText) findViewById(R.id.geren_xinxi_morexinxi_value_tv);
        grHeadImg = (ImageView) findViewById(R.id.gerenxinxi_touxiang_image);
        grHeadImg.setOnClickListener(this);
        //加载图片
        grimageLoader = AbImageLoader.newInstance(YouZhenGenRenXinXiActivity.this);
        grimageLoader.setLoadingImage(R.drawable.image_loading);
        grimageLoader.setErrorImage(R.drawable.image_error);
        grimageLoader.setEmptyImage(R.drawable.image_empty);
        leftImg = (ImageView) findViewById(R.id.gerenxinxi_left_image);
        leftImg.setOnClickListener(this);
        grDoctorHttpUtil = MyApplication.getHttpUtil();
    }

    public void initData() {
        String photo_dir=AbFileUtil.getImageDownloadDir(this);
        // Without an image directory only a toast is shown and PHOTO_DIR stays null; the profile
        // is still loaded.
        if(AbStrUtil.isEmpty(photo_dir)){
            AbToastUtil.showToast(this, "存储卡不存在");
        }else{
            PHOTO_DIR=new File(photo_dir);
        }
        getDoctorData();
    }

    public void getDoctorData() {
        // This dialog is closed by handler message 14 or by onFailure.
        AbDialogUtil.showProgressDialog(this, 0, "正在加载数据...");
        AbRequestParams doctorXxParams = new AbRequestParams();
        // The id is sent as a string built by concatenating it with an empty string.
        doctorXxParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
        grDoctorHttpUtil.post(YouZhenGenRenXinXiActivity.this, AbConstant.HTTP_HOME + "/front/doctor/getDoctorInfoById", doctorXxParams, new AbStringHttpResponseListener() {
            public void onStart() {
            }

            public void onFinish() {
            }

            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(YouZhenGenRenXinXiActivity.this);
                AbToastUtil.showToast(YouZhenGenRenXinXiActivity.this, "暂无数据");
            }

            public void onSuccess(int statusCode, String content) {
                // Only a status equal to AbHttpStatus.SUCCESS_CODE is parsed with
                // MyApplication.gson and stored globally before message 14 refreshes the views.
                if (statusCode == AbHttpStatus.SUCCESS_CODE) {
                    Log.e("<<<<", content);
                    MyApplication.setDoctorXiangXi(MyApplication.gson.fromJson(content, DoctorXiangXi.class));
                    Message dMeg = new Message();
                    dMeg.what = 14;
                    grDoctorHandler.sendMessage(dMeg);

                }
            }
        });
    }

    /**
     * Reads the id from the stored DoctorXiangXi, so getDoctorData must have succeeded first;
     * skill and description come from the two edit fields.
     */
    public void saveGrXinXi() {
        AbDialogUtil.showProgressDialog(this, 0, "正在保存修改...");
        AbRequestParams saveGrXxParams = new AbRequestParams();
        saveGrXxParams.put("doctor.id", MyApplication.getDoctorXiangXi().getId() + "");
        saveGrXxParams.put("doctor.skill", grZhuanChangEd.getText().toString());
        saveGrXxParams.put("doctor.detailsDescription", grMoreEd.getText().toString());
        File file= null;
        // The file part is added only when a crop result has set path_h.
        if(!AbStrUtil.isEmpty(path_h)){
            file=new File(path_h);
        }
        if(file!=null){
            saveGrXxParams.put("file",file);
        }
        grDoctorHttpUtil.post(YouZhenGenRenXinXiActivity.this, AbConstant.HTTP_HOME + "/front/doctor/updateDoctorInfo", saveGrXxParams, new AbStringHttpResponseListener() {
            public void onStart() {
            }

            public void onFinish() {
            }

            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(YouZhenGenRenXinXiActivity.this);
                AbToastUtil.showToast(YouZhenGenRenXinXiActivity.this, "请求失败");
            }

            public void onSuccess(int statusCode, String content) {
                if (statusCode == AbHttpStatus.SUCCESS_CODE) {
                    // The server's reply replaces the stored DoctorXiangXi, so message 13 shows
                    // what the server saved rather than the local edits.
                    MyApplication.setDoctorXiangXi(MyApplication.gson.fromJson(content, DoctorXiangXi.class));
                    Message grMeg = new Message();
                    grMeg.what = 13;
                    grDoctorHandler.sendMessage(grMeg);
                }
            }
        });


    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("num", selectNum);
        outState.putSerializable("photo", mCurrentPhotoFile);
        super.onSaveInstanceState(outState);
    }
}
