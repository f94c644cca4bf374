/*
 * Drives the My tab of MainActivity and the YouZhenGenRenXinXiActivity profile screen under
 * Robolectric, then checks what the server stored through record. The header test reads the
 * profile text, then clicks each row and matches the started Intent against a parallel array of
 * activity classes. The avatar tests share one chain of steps. A click on the avatar opens a
 * dialog sheet, and findText taps its camera row. cropFromCamera writes a PNG to the camera's
 * EXTRA_OUTPUT file and returns the crop request. confirmCrop runs CropImageActivity, and its
 * result is fed back with receiveResult.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.youzhenappandroid.activity.CropImageActivity;
import com.yz.youzhenappandroid.activity.MainActivity;
import com.yz.youzhenappandroid.activity.YouZheMyXiaoXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenDoctorLoginActivity;
import com.yz.youzhenappandroid.activity.YouZhenGenRenXinXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenMyZhangHuActivity;
import com.yz.youzhenappandroid.activity.YouZhenPingJiaActivity;
import com.yz.youzhenappandroid.activity.YouZhenSheZhiActivity;
import com.yz.youzhenappandroid.activity.shareActivity;
import com.yz.youzhenappandroid.app.MyApplication;

/** The My tab (header, rows, an assistant's new avatar) and the profile screen. */
public class MyTabTest extends AppTestBase {

	/**
	 * Starts MainActivity through its whole lifecycle and switches to the my tab; the header is
	 * filled later, so callers still poll with waitUntil before asserting.
	 */
	private MainActivity openMyTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_my).performClick();
		return main;
	}

	@Test
	public void headerShowsServerProfileAndRowsOpenTheirScreens() {
		signIn(0);
		MainActivity main = openMyTab();
		// The department is polled first because the header is filled from a server reply; once it
		// matches, the other header fields are asserted without waiting.
		waitUntil(() -> text(main, R.id.my_department_tv).equals("心血管内科"));
		assertEquals("王建国", text(main, R.id.my_name_tv));
		assertEquals("主任医师", text(main, R.id.my_doctor_leixing_tv));
		assertEquals("仁和第一医院", text(main, R.id.my_hospital_tv));

		// rows and screens are parallel arrays: rows[i] must start screens[i], so a new row needs
		// its activity class at the same index in screens.
		int[] rows = { R.id.my_headtwo_layout, R.id.my_account_layout, R.id.my_jifen_layout, R.id.my_xiaoxi_layout,
				R.id.my_bingren_pinjia_layout, R.id.my_shezhi_layout, R.id.my_fenxiang_layout };
		Class<?>[] screens = { YouZhenGenRenXinXiActivity.class, YouZhenMyZhangHuActivity.class, YouZhenJiFenActivity.class,
				YouZheMyXiaoXiActivity.class, YouZhenPingJiaActivity.class, YouZhenSheZhiActivity.class, shareActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// getNextStartedActivity takes the intent off the shadow's queue, so each pass sees
			// only the start caused by its own click; a row that started nothing leaves started
			// null and fails on getComponent.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Every row must pass num 3 to its screen, the same extra the profile tests give
			// YouZhenGenRenXinXiActivity by hand.
			assertEquals(3, started.getIntExtra("num", 0));
		}

		main.findViewById(R.id.my_team_layout).performClick();
		waitForToast("此功能尚未开放");
		// The team row only shows a toast; the null proves it queued no activity start.
		assertNull(shadowOf(main).getNextStartedActivity());

		// The login row comes last because after it the signed-in doctor is null, which would
		// break any later check that needs a signed-in account.
		main.findViewById(R.id.my_denglu_layout).performClick();
		assertEquals(YouZhenDoctorLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(MyApplication.getDoctor());
	}

	@Test
	public void assistantChangesAvatarWithCameraAndCrop() throws IOException {
		// External storage is marked as mounted before sign-in and before the tab starts, so the
		// camera flow below runs with storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With signIn(1), the hospital field shows a phone line instead, and the account row is
		// refused with a toast rather than opening a screen.
		signIn(1);
		MainActivity main = openMyTab();
		waitUntil(() -> text(main, R.id.my_hospital_tv).equals("联系电话 :13800000002"));
		assertEquals("李晓雯", text(main, R.id.my_name_tv));
		main.findViewById(R.id.my_account_layout).performClick();
		waitForToast("对不起，您无此权限");

		main.findViewById(R.id.my_touxiang).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机拍照").performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera result must not lead to a crop request, so no further
		// activity-for-result may be queued.
		assertNull(shadowOf(main).getNextStartedActivityForResult()); // no crop of a photo never taken

		main.findViewById(R.id.my_touxiang).performClick();
		IntentForResult crop = cropFromCamera(main);
		// The stored avatar path is read before the cancelled crop, so the equality after it
		// proves a cancel uploads nothing.
		String oldHead = record("doctors", 1).get("headImag").getAsString();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		// Idling the main looper runs any work posted by the cancel before the record is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(oldHead, record("doctors", 1).get("headImag").getAsString());

		// The real crop screen runs on the same intent and its OK result is fed back; after the
		// success toast the stored path must start with /upload/.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, confirmCrop(crop.intent));
		waitForToast("头像修改成功");
		assertTrue(record("doctors", 1).get("headImag").getAsString().startsWith("/upload/"));
	}

	@Test
	public void profileShowsServerDataAndSavesSkillDescriptionAndAvatar() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn(0);
		// Built directly with num 3, the extra that the My tab rows pass.
		Activity profile = Robolectric.buildActivity(YouZhenGenRenXinXiActivity.class,
				new Intent().putExtra("num", 3)).setup().get();
		waitUntil(() -> text(profile, R.id.geren_xinxi_hospitaladdress_value_tv).equals("北京市东城区和平路1号"));
		assertEquals("心血管内科", text(profile, R.id.geren_xinxi_department_value_tv));
		assertEquals("高血压、冠心病、心律失常的诊断与治疗", text(profile, R.id.geren_xinxi_more_value_tv));

		profile.findViewById(R.id.gerenxinxi_touxiang_image).performClick();
		IntentForResult crop = cropFromCamera(profile);
		// The avatar is set first, then both text fields are typed, and one tap on the right title
		// text saves all three; headImag must differ from its seeded value.
		shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, confirmCrop(crop.intent));
		type(profile, R.id.geren_xinxi_more_value_tv, "糖尿病");
		type(profile, R.id.geren_xinxi_morexinxi_value_tv, "内分泌科十年");
		profile.findViewById(R.id.geren_xinxi_right_tv).performClick();
		waitForToast("修改成功");
		assertEquals("糖尿病", record("doctors", 0).get("skill").getAsString());
		assertEquals("内分泌科十年", record("doctors", 0).get("detailsDescription").getAsString());
		assertNotEquals("/images/doctor1.png", record("doctors", 0).get("headImag").getAsString());
	}

	/** In the avatar sheet taps "相机拍照", writes the photo where the camera was told to, and returns to the screen. */
	private IntentForResult cropFromCamera(Activity screen) throws IOException {
		// The latest dialog is the avatar sheet opened by the caller's click, so this must be
		// called right after that click.
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		findText(sheet, "相机拍照").performClick();
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told to write to a file uri; its path is used as a plain File so the test
		// can write the image there itself.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 200 by 150 PNG is written to that file, since no camera app runs to fill it.
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK with null data: the screen has to take the photo from the file it chose and
		// start the crop.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		// The crop request must name that same file in its PATH extra.
		assertEquals(photo.getPath(), crop.intent.getStringExtra("PATH"));
		return crop;
	}

	/** Runs the crop screen with the intent the caller started and taps its OK button; returns its result. */
	private Intent confirmCrop(Intent intent) {
		// Building CropImageActivity with the intent the screen started produces a real crop
		// result without switching activities.
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		crop.findViewById(R.id.crop_ok_btn).performClick();
		// getResultIntent is what the crop screen set for its caller; the caller passes it on to
		// receiveResult.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		return shadowOf(crop).getResultIntent();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; returns null when
	 * none matches, so a caller's performClick would then throw NullPointerException.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test in the loop condition ends the loop at once for a leaf view, before
		// any cast to ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = findText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void profileAvatarCameraCancelledRecreatedAndFileFromPicker() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn(0);
		ActivityController<YouZhenGenRenXinXiActivity> screen = Robolectric.buildActivity(YouZhenGenRenXinXiActivity.class,
				new Intent().putExtra("num", 3)).setup();
		Activity profile = screen.get();
		profile.findViewById(R.id.gerenxinxi_touxiang_image).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机拍照").performClick();
		IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		// A cancelled camera on the profile screen, as on the My tab: no crop request may follow.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(profile).getNextStartedActivityForResult());

		// the screen is recreated while the camera is open
		profile.findViewById(R.id.gerenxinxi_touxiang_image).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相机拍照").performClick();
		camera = shadowOf(profile).getNextStartedActivityForResult();
		// The output file is read before recreation, because the new instance must still name it
		// in the crop request.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// recreate replaces the activity object, so profile now points at the new instance; the
		// result goes to it through callOnActivityResult with the saved requestCode, and no file
		// has been written yet.
		profile = screen.recreate().get();
		shadowOf(profile).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("PATH"));

		// a picker that answers with a file uri
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.findViewById(R.id.gerenxinxi_touxiang_image).performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "本地相册").performClick();
		IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		// The picker answers with a file uri to that photo in the result's data.
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		// Only the length is compared, so the file at PATH may sit at another path as long as it
		// holds the same number of bytes as the photo.
		assertEquals(photo.length(), new File(crop.intent.getStringExtra("PATH")).length());
	}
}
