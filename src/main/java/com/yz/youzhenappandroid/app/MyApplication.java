/*
 * Holds process-wide state in static fields so any screen can reach it without a reference to the
 * Application. onCreate builds the shared HTTP helper, image loader, Gson and preferences, then
 * restores the saved phone, password and cId; other screens read and write the remaining fields
 * directly or through the static accessors. Static values live only as long as the process, and
 * only those three preference-backed strings are reloaded at start.
 */
package com.yz.youzhenappandroid.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.ab.image.AbImageLoader;
import com.google.gson.Gson;
import com.yz.youzhenappandroid.R;
import com.yz.youzhenappandroid.entity.Doctor;
import com.yz.youzhenappandroid.entity.DoctorXiangXi;
import com.yz.youzhenappandroid.http.AbHttpUtil;

public class MyApplication extends Application {

	
	private static String userPwd;
	private static String userPhone;
	private static String cId;

	public static boolean isPush=true;
	private static String ClientID;

	
	
	public static String getClientID() {
		return ClientID;
	}

	public static void setClientID(String clientID) {
		ClientID = clientID;
	}

	public static String getcId() {
		return cId;
	}

	public static void setcId(String cId) {
		MyApplication.cId = cId;
	}

	public static String getUserPhone() {
		return userPhone;
	}

	public static void setUserPhone(String userPhone) {
		MyApplication.userPhone = userPhone;
	}

	public static String getUserPwd() {
		return userPwd;
	}

	public static void setUserPwd(String userPwd) {
		MyApplication.userPwd = userPwd;
	}

	/**
	 * Null until onCreate assigns them; the getters return whatever these hold at call time.
	 */
	private static AbImageLoader imageLoader;
	private static AbHttpUtil httpUtil;

	private static DoctorXiangXi doctorXiangXi;
	public static Doctor doctor;

	public static Gson gson;
	
	public static SharedPreferences mySharPre;
	public static SharedPreferences.Editor myShareEditor;
	
	public static int applyId;
	public static int applyIdo;
	
	public static String fangan;
	public static String zhenduan;
	public static String zhushu;
	public static int customerId;
	
	public static int wzapplyId;
	public static int wzquesId;
	
	public static boolean isNetworkConnected=true;
	private int what;
	

	@Override
	public void onCreate() {
		super.onCreate();

		httpUtil = AbHttpUtil.getInstance(MyApplication.this);
		// Set once here, so every caller of getHttpUtil shares this timeout.
		httpUtil.setTimeout(10000);

		imageLoader=AbImageLoader.getInstance(this);
		// The three placeholders are set once on the shared loader and apply to every image it
		// loads.
		imageLoader.setLoadingImage(R.drawable.image_loading);
		imageLoader.setErrorImage(R.drawable.image_error);
		imageLoader.setEmptyImage(R.drawable.image_empty);
		
		gson=new Gson();
		
		// Private preferences file named "user"; the single editor is shared, and changes made
		// through it persist only after commit or apply.
		mySharPre = MyApplication.this.getSharedPreferences("user",
				MyApplication.MODE_PRIVATE);
		myShareEditor = mySharPre.edit();
	
		//获取本地数据
		userPhone = mySharPre.getString("userPhone", "");
		userPwd = mySharPre.getString("userPwd", "");
		cId = mySharPre.getString("cId", "");
	
	}


	public static Doctor getDoctor() {
		return doctor;
	}

	public static void setDoctor(Doctor doctor) {
		MyApplication.doctor = doctor;
	}

	public static DoctorXiangXi getDoctorXiangXi() {
		return doctorXiangXi;
	}

	public static void setDoctorXiangXi(DoctorXiangXi doctorXiangXi) {
		MyApplication.doctorXiangXi = doctorXiangXi;
	}

	public static AbImageLoader getImageLoader() {
		return imageLoader;
	}

	public static AbHttpUtil getHttpUtil() {
		return httpUtil;
	}
}
