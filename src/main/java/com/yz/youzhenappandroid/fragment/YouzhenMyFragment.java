/*
 * Shows the signed-in user's profile page: a header filled from a server lookup, a set of rows
 * that open other screens, and a flow for changing the avatar. onCreateView inflates the layout
 * and initView wires the listeners and the image loader. On each onStart, initData sets the photo
 * folder and, if MyApplication holds a doctor, sends the profile request and the share-content
 * request. Network callbacks never touch views directly; they post Messages to one of two
 * Handlers, which check that the fragment is still attached. The avatar flow runs from the picker
 * or camera to CropImageActivity and then to saveZhuliTouXiang, and a success code makes
 * zhuliHandler rerun initData so the header reloads.
 */
package com.yz.youzhenappandroid.fragment;

import android.app.Activity;
import android.app.Fragment;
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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.image.AbImageLoader;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.YouZhenJiFenActivity;
import com.yz.youzhenappandroid.activity.CropImageActivity;
import com.yz.youzhenappandroid.activity.YouZheMyXiaoXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenDoctorLoginActivity;
import com.yz.youzhenappandroid.activity.YouZhenGenRenXinXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenMyZhangHuActivity;
import com.yz.youzhenappandroid.activity.YouZhenPingJiaActivity;
import com.yz.youzhenappandroid.activity.YouZhenSheZhiActivity;
import com.yz.youzhenappandroid.activity.shareActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.DoctorXiangXi;
import com.yz.youzhenappandroid.entity.YouZhenShare;
import com.yz.youzhenappandroid.global.AbConstant;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView registers this fragment as the click listener for every row, so onClick dispatches on
 * view id. AbConstant.ISDOCTOR==1 decides both which rows open screens and how the header is
 * filled.
 */
public class YouzhenMyFragment extends Fragment implements View.OnClickListener{


    private View youzhenMyLayout;
    private View myHeadLayout;
    private TextView dNameTv;
    private TextView dZhiWeiTv;
    private TextView dHospNameTv;
    private TextView dKeShiTv;
    private ImageView doctorHimg;
    private AbImageLoader dimageLoader;
    private View myZhangHuLayout;
    private View myMessageLayout;
    private View myPingJiaLayout;
    private View myTeamLayout;
    private View mySheZhiLayout;
    private View myFenXiangLayout;
    private View myZhuXiaoLayout;

    private View myJiFenLyaout;



    /**
     * Set in initView from MyApplication.getHttpUtil(), so onCreateView must run before onStart
     * triggers the upload or share requests that use it.
     */
    private AbHttpUtil zhuliHttpUtil;

    /**
     * Stays null until initData gets a non-empty image download folder; the camera file is created
     * under it.
     */
    private File PHOTO_DIR = null;
    /**
     * The camera branch sets mFileName and mCurrentPhotoFile before launching. onActivityResult
     * rebuilds the file from PHOTO_DIR and mFileName, so both must still hold when the result
     * arrives.
     */
    private File mCurrentPhotoFile;
    private String mFileName;
    /**
     * The three distinct request codes let onActivityResult tell the camera, picker and crop
     * results apart.
     */
    private static final int CAMERA_WITH_DATA_REQUEST = 3024;
    private static final int PHOTO_PICKED_WITH_DATA_REQUEST = 3025;
    private static final int CAMERA_CROP_DATA_REQUEST = 3026;

    /**
     * Filled by zhuliHandler case 400 from the share-content response. It is null until that
     * request succeeds, and showShare reads it.
     */
    private YouZhenShare share = null;

    /**
     * Written by the crop result in onActivityResult and read by saveZhuliTouXiang straight after.
     */
    String croppedPath;
    private AbHttpUtil mDoctorHttpUtil;

    /**
     * Shared by every onClick branch; each branch replaces it with a fresh Intent before use.
     */
    private Intent intent;

    /**
     * Created by the no-argument Handler constructor, so it posts to the Looper of the thread that
     * builds the fragment. Code 13 means the avatar upload succeeded and 400 carries the share
     * JSON. 4050 and 4051 are server codes from the upload response; any other code is ignored.
     */
    Handler zhuliHandler = new Handler(){

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:

                    // Responses can arrive after the fragment has detached. Without an activity
                    // there is no context for the toast or for initData, so the message is
                    // dropped.
                    if (YouzhenMyFragment.this.getActivity() != null) {
                        // Reruns the profile request, so the header picks up the new avatar URL
                        // from the server.
                        initData();
                        AbToastUtil.showToast(YouzhenMyFragment.this.getActivity(),"头像修改成功");
                    }
                    break;
                case 400:
                    if (YouzhenMyFragment.this.getActivity() != null) {
                        // msg.obj is the raw response body; the shared Gson maps it onto
                        // YouZhenShare.
                        share = MyApplication.gson.fromJson(msg.obj.toString(), YouZhenShare.class);

                    }
                    break;
                // Reaches here when the upload response's "code" field parses to this number.
                case 4050:
                    if (YouzhenMyFragment.this.getActivity() != null) {
                        AbToastUtil.showToast(YouzhenMyFragment.this.getActivity(), "用户不存在");
                    }
                    break;
                case 4051:
                    if (YouzhenMyFragment.this.getActivity() != null) {
                        AbToastUtil.showToast(YouzhenMyFragment.this.getActivity(), "用户ID为空");
                    }
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself. initView
        // searches youzhenMyLayout, so it must run after this line.
        youzhenMyLayout = inflater.inflate(R.layout.my_layout, container, false);
        initView();
        return youzhenMyLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the header and share content refresh when the user comes back
        // from another screen such as settings or login.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The avatar image and the header share this case. initView only gives the avatar a
            // listener for non-doctors, so doctors reach personal info through the header, and
            // non-doctors get the photo dialog from either view.
            case R.id.my_touxiang:
            case R.id.my_headtwo_layout://个人信息
                if (AbConstant.ISDOCTOR==1){
                    intent = new Intent();
                    // Every screen launched from here gets the extra "num" = 3; what it means is
                    // up to the target activity.
                    intent.putExtra("num", 3);
                    intent.setClass(getActivity(), YouZhenGenRenXinXiActivity.class);
                    startActivity(intent);
                }else{
                    showIosDialogHead();
                }
                break;

            case R.id.my_account_layout://我的账户
                if (AbConstant.ISDOCTOR==1){
                    intent = new Intent();
                    intent.putExtra("num", 3);
                    intent.setClass(getActivity(), YouZhenMyZhangHuActivity.class);
                    startActivity(intent);
                }else{
                    // Non-doctors get a permission-denied toast here and on the points, messages
                    // and reviews rows.
                    Toast.makeText(getActivity(), "对不起，您无此权限", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.my_jifen_layout://我的积分
                if (AbConstant.ISDOCTOR==1){
                    intent = new Intent();
                    intent.putExtra("num",3);
                    intent.setClass(getActivity(), YouZhenJiFenActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "对不起，您无此权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.my_xiaoxi_layout://我的消息
                if (AbConstant.ISDOCTOR==1){
                    intent = new Intent();
                    intent.putExtra("num", 3);
                    intent.setClass(getActivity(), YouZheMyXiaoXiActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "对不起，您无此权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.my_bingren_pinjia_layout://病人评价
                if (AbConstant.ISDOCTOR==1){
                    intent = new Intent();
                    intent.putExtra("num", 3);
                    intent.setClass(getActivity(), YouZhenPingJiaActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "对不起，您无此权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.my_team_layout://我的团队
                if (AbConstant.ISDOCTOR==1){
                    // Doctors only get a "not yet available" toast; no screen opens for the team
                    // row.
                    Toast.makeText(getActivity(), "此功能尚未开放", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(), "对不起，您无此权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.my_shezhi_layout://设置
                intent = new Intent();
                intent.putExtra("num", 3);
                intent.setClass(getActivity(), YouZhenSheZhiActivity.class);
                startActivity(intent);
                break;

            // The share row opens shareActivity; showShare is not called from this switch.
            case R.id.my_fenxiang_layout://分享
                intent = new Intent();
                intent.putExtra("num", 3);
                intent.setClass(getActivity(), shareActivity.class);
                startActivity(intent);
                break;

            case R.id.my_denglu_layout://注销登录
                // Logout clears the stored preferences through the shared editor and commits
                // synchronously. It then drops the in-memory doctor and opens the login screen. No
                // finish call is made here, so the host activity remains.
                MyApplication.myShareEditor.clear();
                MyApplication.myShareEditor.commit();
                MyApplication.setDoctor(null);
                intent = new Intent();
                intent.putExtra("num", 3);
                intent.setClass(getActivity(), YouZhenDoctorLoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a OnekeyShare from share and the signed-in doctor, so both must be non-null. Each
     * link is share.getLinkUrl() with the invitation code appended: a link ending "code=" and code
     * "A1" gives "...code=A1". The image path is prefixed with AbConstant.HTTP_HOME.
     */
    private void showShare() {
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，在印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用，否则可以不提供
        oks.setTitle(share.getTitle());
//        微信好友显示标题
        // titleUrl是标题的网络链接，仅在人人网软件中使用，否则可以不提供
        oks.setTitleUrl(share.getLinkUrl()+MyApplication.getDoctor().getInvitationCode());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(share.getContext());
//      微信好友下显示内容
        oks.setImageUrl(AbConstant.HTTP_HOME+share.getImage());
//      分享图片

        oks.setUrl(share.getLinkUrl()+MyApplication.getDoctor().getInvitationCode());
//      微信分享内容链接
        oks.setSiteUrl(share.getLinkUrl()+MyApplication.getDoctor().getInvitationCode());
        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Sheet item 0 opens the gallery and item 1 opens the camera.
     */
    private void showIosDialogHead() {
        IosDialog iosDialog = new IosDialog(this.getActivity());
        ArrayList<SheetItem> listSheetItems = new ArrayList<>();
        // The second SheetItem argument is the index passed back as which in onClickItem.
        listSheetItems.add(new SheetItem("本地相册", 0));
        listSheetItems.add(new SheetItem("相机拍照", 1));
        iosDialog.setSheetItems(listSheetItems, new IosDialog.OnSheetMyItemClickListner() {
            public void onClickItem(int which) {
                switch (which) {
                    case 0:
                        try {
                            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            pickIntent.setType("image/*");
                            YouzhenMyFragment.this.startActivityForResult(pickIntent, PHOTO_PICKED_WITH_DATA_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            AbToastUtil.showToast(YouzhenMyFragment.this.getActivity(), "没有找到照片");
                        }
                        break;
                    case 1:
                        // The camera needs readable and writable external storage to write the photo.
                        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            try {
                                // A millisecond timestamp gives each capture a distinct name. It
                                // is kept on the fragment because the camera result does not carry
                                // the path.
                                YouzhenMyFragment.this.mFileName = System.currentTimeMillis() + ".jpg";
                                YouzhenMyFragment.this.mCurrentPhotoFile = new File(YouzhenMyFragment.this.PHOTO_DIR, YouzhenMyFragment.this.mFileName);
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                                // The full-size photo is written to this Uri instead of being
                                // returned in the result.
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(YouzhenMyFragment.this.mCurrentPhotoFile));
                                YouzhenMyFragment.this.startActivityForResult(captureIntent, CAMERA_WITH_DATA_REQUEST);
                            } catch (Exception e) {
                                // The broad catch also covers ActivityNotFoundException when no
                                // app handles ACTION_IMAGE_CAPTURE.
                                AbToastUtil.showToast(YouzhenMyFragment.this.getActivity(), "未找到系统相机程序");
                            }
                        } else {
                            AbToastUtil.showToast(YouzhenMyFragment.this.getActivity(), "没有可用的存储卡");
                        }
                }

            }
        });
        iosDialog.show();
    }

    /**
     * Avatar flow: the camera or the picker leads to CropImageActivity, whose result is uploaded.
     * Both end by starting the crop screen.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        switch(requestCode) {
            case CAMERA_WITH_DATA_REQUEST:
                // a cancelled camera writes no photo
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Rebuilt from the saved fields instead of read from mIntent, because with
                // EXTRA_OUTPUT the photo lands at the file handed to the camera.
                mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
                AbLogUtil.d(this.getActivity(), "将要进行裁剪的图片的路径是= " + mCurrentPhotoFile.getPath());
                String photoPath = mCurrentPhotoFile.getPath();
                Intent photoIntent = new Intent(this.getActivity(), CropImageActivity.class);
                photoIntent.putExtra("PATH", photoPath);
                this.startActivityForResult(photoIntent, CAMERA_CROP_DATA_REQUEST);
                break;
            case PHOTO_PICKED_WITH_DATA_REQUEST:
                // the picker returns no data when it is cancelled
                if (mIntent == null) {
                    break;
                }
                Uri uri = mIntent.getData();
                // getPath turns the content Uri into a file path, copying the image into app
                // storage when the provider gives no "_data" path. It returns null on a copy
                // failure.
                String pickedPath = getPath(uri);
                // An empty or null path shows a not-found toast and the crop screen is not
                // started.
                if (!AbStrUtil.isEmpty(pickedPath)) {
                    Intent intent = new Intent(this.getActivity(), CropImageActivity.class);
                    intent.putExtra("PATH", pickedPath);
                    this.startActivityForResult(intent, CAMERA_CROP_DATA_REQUEST);
                } else {
                    AbToastUtil.showToast(this.getActivity(), "未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_CROP_DATA_REQUEST:
                // CropImageActivity hands back the path of the cropped file under the same "PATH"
                // key used to send it the source; a cancelled crop returns no data.
                if (mIntent == null) {
                    break;
                }
                croppedPath = mIntent.getStringExtra("PATH");
                AbLogUtil.d(this.getActivity(), "裁剪后得到的图片的路径是 = " + croppedPath);
                // Starts the upload of the cropped file; its outcome comes back through
                // zhuliHandler.
                saveZhuliTouXiang();

        }

    }
    /**
     * Uploads the cropped image as a multipart "file" together with "doctor.id". Nothing is sent
     * when no doctor is signed in. croppedPath must already be set by the crop result.
     */
    public void saveZhuliTouXiang() {
        if (MyApplication.getDoctor() != null) {
            AbRequestParams savezliTouxParams = new AbRequestParams();
            savezliTouxParams.put("doctor.id", MyApplication.getDoctor().getId() + "");
            File file1 = new File(croppedPath);
            if (file1 != null) {
                savezliTouxParams.put("file", file1);
            }
            // Sends the params to the doctor-update endpoint under HTTP_HOME; zhuliHttpUtil builds
            // the request from the params, including the "file" entry.
            zhuliHttpUtil.post(getActivity(), AbConstant.HTTP_HOME + "/front/doctor/updateDoctorHealperInfo", savezliTouxParams, new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    // Any transport failure only shows a "no data" toast; the header keeps the old
                    // avatar.
                    AbToastUtil.showToast(getActivity(), "暂无数据");
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    try {
                        // Only the library's success status is processed; any other status passed
                        // to onSuccess is dropped silently.
                        if (statusCode == AbHttpStatus.SUCCESS_CODE) {
                            Message touXiangMsg = new Message();
                            JSONObject zlobj = new JSONObject(content);
                            // The server's "code" string becomes the message id: "4050" shows the
                            // user-missing toast, and "13" takes the success path that reloads the
                            // header.
                            if (zlobj.getString("code") != null) {
                                String code = zlobj.getString("code");
                                touXiangMsg.what = Integer.parseInt(code);
                            } else {
                                touXiangMsg.what = 13;
                            }
                            // Hands the result to zhuliHandler so the toast and initData run on
                            // that handler's thread.
                            zhuliHandler.sendMessage(touXiangMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Posts with no parameters. The raw body is forwarded as msg.obj under code 400 and parsed
     * into share by zhuliHandler.
     */
    public void getShareContext(){
        zhuliHttpUtil.post(getActivity(), AbConstant.HTTP_HOME + "/front/sharecontext/queryShareContext", new AbStringHttpResponseListener() {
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
                    try {
                        Message fenXiangMsg = new Message();
                        fenXiangMsg.what = 400;
                        fenXiangMsg.obj = content;
                        zhuliHandler.sendMessage(fenXiangMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Decodes the file at the given path into a Bitmap. It returns null when the file is missing,
     * and decodeStream also yields null for data it cannot decode.
     */
    private Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Resolves a content Uri to a readable file path through the "_data" column. If that column is
     * empty, it copies the stream into the app's files folder and returns the copy's path. Any I/O
     * failure returns null.
     */
    public String getPath(Uri uri) {
        String[] projection = new String[]{"_data"};
//使用或者高版本api的方法 cursorLoader方法获取路径
        CursorLoader loader = new CursorLoader(getActivity(),uri,projection,null,null,null);
        // loadInBackground runs the query synchronously on the calling thread, despite its name.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow("_data");
        // Only the first row is read, since the Uri names one item.
        cursor.moveToFirst();
        String real_path =  cursor.getString(column_index);
//        判断值不为非null 进行是否为空的判断
        if(TextUtils.isEmpty(real_path)){//在显示内部文件下的特殊带格式图片时返回值为null ;做兼容
            InputStream is=null;
            BufferedOutputStream bos=null;
            try {
                is = getActivity().getContentResolver().openInputStream(uri);
                // The copy is named by timestamp with a ".png" suffix whatever the source format;
                // the bytes are copied unchanged.
                File file=new File(getActivity().getFilesDir(),System.currentTimeMillis()+".png");//以时间戳作为名称
                real_path=file.getAbsolutePath();
                bos=new BufferedOutputStream(new FileOutputStream(file));
                // Copies in 512-byte chunks until read returns -1 at end of stream, flushing after
                // each chunk.
                byte[]buffer=new byte[512];
                int len=0;
                while((len=is.read(buffer))!=-1){
                    bos.write(buffer,0,len);
                    bos.flush();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Returning null makes onActivityResult show the not-found toast instead of
                // starting the crop.
                real_path=null;
            }catch (IOException e) {
                e.printStackTrace();
                real_path=null;
            }finally {
                // Both streams are closed in finally, even after a failed copy; close errors are
                // only logged.
                try {
                    if(is!=null){
                        is.close();
                    }
                    if(bos!=null){
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return real_path;
    }

    /**
     * Every lookup starts from youzhenMyLayout, and the four text views and the avatar are
     * searched inside the header layout.
     */
    public void initView(){

        myHeadLayout = youzhenMyLayout.findViewById(R.id.my_headtwo_layout);
        myZhangHuLayout = youzhenMyLayout.findViewById(R.id.my_account_layout);
        myMessageLayout = youzhenMyLayout.findViewById(R.id.my_xiaoxi_layout);
        myPingJiaLayout = youzhenMyLayout.findViewById(R.id.my_bingren_pinjia_layout);
        myTeamLayout = youzhenMyLayout.findViewById(R.id.my_team_layout);
        mySheZhiLayout = youzhenMyLayout.findViewById(R.id.my_shezhi_layout);
        myFenXiangLayout = youzhenMyLayout.findViewById(R.id.my_fenxiang_layout);
        myZhuXiaoLayout = youzhenMyLayout.findViewById(R.id.my_denglu_layout);

        myHeadLayout.setOnClickListener(this);
        myJiFenLyaout = youzhenMyLayout.findViewById(R.id.my_jifen_layout);
        myJiFenLyaout.setOnClickListener(this);
        dNameTv = (TextView) myHeadLayout.findViewById(R.id.my_name_tv);
        dZhiWeiTv = (TextView) myHeadLayout.findViewById(R.id.my_doctor_leixing_tv);
        dHospNameTv = (TextView) myHeadLayout.findViewById(R.id.my_hospital_tv);
        dKeShiTv= (TextView) myHeadLayout.findViewById(R.id.my_department_tv);
        doctorHimg = (ImageView) myHeadLayout.findViewById(R.id.my_touxiang);
        // Only non-doctors get an avatar listener, which leads to the photo dialog in onClick.
        if (AbConstant.ISDOCTOR!=1){
            doctorHimg.setOnClickListener(this);
        }
        myZhangHuLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        myPingJiaLayout.setOnClickListener(this);
        myTeamLayout.setOnClickListener(this);
        mySheZhiLayout.setOnClickListener(this);
        myFenXiangLayout.setOnClickListener(this);
        myZhuXiaoLayout.setOnClickListener(this);

        // Header avatars are scaled to at most 150×150, with separate placeholder drawables for
        // the loading, error and empty states.
        dimageLoader = AbImageLoader.newInstance(getActivity());
        dimageLoader.setMaxWidth(150);
        dimageLoader.setMaxHeight(150);
        dimageLoader.setLoadingImage(R.drawable.image_loading);
        dimageLoader.setErrorImage(R.drawable.image_error);
        dimageLoader.setEmptyImage(R.drawable.image_empty);

        zhuliHttpUtil = MyApplication.getHttpUtil();
    }
    /**
     * Also runs from zhuliHandler after an avatar upload, so each call may resend both network
     * requests.
     */
    public void initData(){
        //头像上传组建
        String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
        // With no download folder it shows a toast and PHOTO_DIR keeps its old value, which is
        // null on the first call.
        if (AbStrUtil.isEmpty(photo_dir)) {
            AbToastUtil.showToast(getActivity(), "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
        mDoctorHttpUtil = MyApplication.getHttpUtil();
        // Without a signed-in doctor no request is sent and the header keeps whatever it showed.
        if (MyApplication.getDoctor()!=null){
            Log.i("doctor my log",MyApplication.getDoctor().toString());
            getDoctorData();
            getShareContext();
        }
    }

    /**
     * Posts doctor.id to the lookup endpoint. On success it stores the parsed DoctorXiangXi in
     * MyApplication before signalling myDoctorHandler, so the handler always reads the fresh
     * object.
     */
    public void getDoctorData(){
        if (MyApplication.getDoctor()!=null){
            AbRequestParams doctorXxParams = new AbRequestParams();
            doctorXxParams.put("doctor.id",MyApplication.getDoctor().getId()+"");
            mDoctorHttpUtil.post(this.getActivity(), AbConstant.HTTP_HOME + "/front/doctor/getDoctorInfoById", doctorXxParams, new AbStringHttpResponseListener() {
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
                        // Logs the full response body at error level before it is parsed.
                        Log.e("<<<<", content);
                        MyApplication.setDoctorXiangXi(MyApplication.gson.fromJson(content, DoctorXiangXi.class));
                        Message dMeg = new Message();
                        dMeg.what = 13;
                        myDoctorHandler.sendMessage(dMeg);
                    }
                }
            });
        }
    }

    /**
     * Uses the same code 13 as zhuliHandler, but here it means the profile has loaded and the
     * header can be filled. Keeping the two handlers separate stops the codes from colliding.
     */
    Handler myDoctorHandler= new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 13:

                    if (YouzhenMyFragment.this.getActivity()!=null){

                        // Doctors see name, title, hospital and department. Everyone else sees the
                        // name, a phone line from the session doctor, and blanked title and
                        // department fields.
                        if (AbConstant.ISDOCTOR==1){
                            dNameTv.setText(MyApplication.getDoctorXiangXi().getDoctorRealName());
                            dZhiWeiTv.setText(MyApplication.getDoctorXiangXi().getTitleLeval());
                            dHospNameTv.setText(MyApplication.getDoctorXiangXi().getHospital().getHospitalName());
                            dKeShiTv.setText(MyApplication.getDoctorXiangXi().getTechOffice().getTechOfficeName());
                            // The server stores head images as paths relative to HTTP_HOME, so the
                            // base is prefixed before the loader fetches and scales the image.
                            dimageLoader.display(doctorHimg,AbConstant.HTTP_HOME+MyApplication.getDoctorXiangXi().getHeadImag());
                        }else{
                            dNameTv.setText(MyApplication.getDoctorXiangXi().getDoctorRealName());
                            dZhiWeiTv.setText("");
                            dHospNameTv.setText("联系电话 :"+MyApplication.getDoctor().getDoctorPhone());
                            dKeShiTv.setText("");
                            dimageLoader.display(doctorHimg,AbConstant.HTTP_HOME+MyApplication.getDoctorXiangXi().getHeadImag());
                        }
                    }
                    break;
            }
        }
    };


}
