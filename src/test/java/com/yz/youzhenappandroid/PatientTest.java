/*
 * Covers the patients tab in MainActivity, with its paging by drag, and the
 * YouZhenBingRenXinagXiActivity screen where a diagnosis is typed, photos are added and the result
 * is sent. Photos come from two sources: AlbumActivity, which reads the image library that
 * FakeMedia answers, and a camera result carrying a small bitmap. The app keeps selected photos
 * and patient fields in static fields of Bimp, PublicWay and MyApplication, so clearSharedState
 * resets them around every test. Outcomes are checked through toasts, started intents, dialogs and
 * the records stored on the server.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yz.youzhenappandroid.activity.AlbumActivity;
import com.yz.youzhenappandroid.activity.MainActivity;
import com.yz.youzhenappandroid.activity.YouZhenBingRenXinagXiActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.BingRenXInXi;
import com.yz.youzhenappandroid.util.Bimp;
import com.yz.youzhenappandroid.util.PublicWay;


/** The patients tab with paging, the patient screen and the diagnosis with photos. */
public class PatientTest extends AppTestBase {

	/** The device's image library: one picture, the file given. */
	public static class FakeMedia extends ContentProvider {
		/**
		 * Set by a test before the provider is registered; every query returns it as the one DATA
		 * value.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri, projection, selection or order, gets one row with
			// only the DATA column, holding path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		/**
		 * The other operations return null or 0 and change nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs both before and after each test, so static state left by an earlier test, even a failed
	 * one, is cleared before the next starts.
	 */
	@Before
	@After
	public void clearSharedState() {
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		PublicWay.activityList.clear();
		// The chained assignment sets all three ids to 0.
		MyApplication.applyId = MyApplication.applyIdo = MyApplication.customerId = 0;
		MyApplication.zhushu = MyApplication.zhenduan = MyApplication.fangan = "";
	}

	/**
	 * Matches the extras the patients list sends, as patientsPageAndOpen checks: applyId as an int
	 * and customerId as a String.
	 */
	private static Intent patientIntent(int applyId, int customerId) {
		return new Intent().putExtra("num", 2).putExtra("applyId", applyId).putExtra("customerId", customerId + "");
	}

	/**
	 * Runs setup and waits until the name field shows name, which means the patient's details have
	 * arrived from the server.
	 */
	private YouZhenBingRenXinagXiActivity open(ActivityController<YouZhenBingRenXinagXiActivity> controller, String name) {
		YouZhenBingRenXinagXiActivity screen = controller.setup().get();
		waitUntil(() -> text(screen, R.id.bingren_xinxi_xiangxi_value_juti_xinxi_name_tv).equals(name));
		return screen;
	}

	private static void tapItem(AdapterView<?> view, int position) {
		// The row view comes from the adapter rather than from the list's children, so no layout
		// pass is needed; position is passed as both position and id.
		View row = view.getAdapter().getView(position, null, view);
		view.performItemClick(row, position, position);
	}

	/** Taps the add-photo cell and the sheet's row with that title. */
	private static void addPhotoFrom(Activity screen, String title) {
		// The add cell follows the selected photos, so its position is
		// Bimp.tempSelectBitmap.size(): 0 with no photo, 1 after one.
		tapItem((AdapterView<?>) screen.findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid), Bimp.tempSelectBitmap.size());
		Dialog sheet = ShadowDialog.getLatestDialog();
		ArrayList<View> rows = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains title, ignoring case; the first
		// match is clicked, and with none get(0) throws IndexOutOfBoundsException.
		sheet.getWindow().getDecorView().findViewsWithText(rows, title, View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
	}

	private byte[] download(String url) throws IOException {
		// Reads the whole body at server.base() plus url into memory, so uploaded images can be
		// compared byte for byte.
		try (InputStream in = new URL(server.base() + url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	@Test
	public void patientsPageAndOpen() {
		signIn(0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_bingren).performClick();
		// Idling the main looper runs the work posted by the tab switch before the list is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.bingren_xinxi_listview);
		// The adapter stays null until the first reply is bound; the first page holds 4 rows.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张伟", ((TextView) row.findViewById(R.id.bingren_xinxi_name_tv)).getText().toString());

		// An upward drag of -300 loads the next page; the more than 4 rows that follow must be
		// appended, not replace the first page.
		drag(main.findViewById(R.id.bingRenPullRefreshView), -300);
		waitUntil(() -> list.getAdapter().getCount() > 4);
		// Items 0 to 5 must carry the ids of the stored applies 0 to 5 in order, so both pages
		// come out in server order.
		for (int i = 0; i < 6; i++) {
			assertEquals(record("applies", i).get("id").getAsInt(), ((BingRenXInXi) list.getAdapter().getItem(i)).getId());
		}

		tapItem(list, 3); // a diagnosed order does not open
		assertEquals("该订单已完结", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		tapItem(list, 1);
		Intent patient = shadowOf(main).getNextStartedActivity();
		assertEquals(YouZhenBingRenXinagXiActivity.class.getName(), patient.getComponent().getClassName());
		// Row 1 is apply 2 of customer 2, and num 2 is passed on to the patient screen.
		assertEquals(2, patient.getIntExtra("applyId", 0));
		assertEquals("2", patient.getStringExtra("customerId"));
		assertEquals(2, patient.getIntExtra("num", 0));
	}

	@Test
	public void diagnosisWithAlbumAndCameraPhotosIsSaved() throws IOException {
		signIn(0);
		File picture = File.createTempFile("album", ".png");
		picture.deleteOnExit();
		Files.write(picture.toPath(), PNG);
		FakeMedia.path = picture.getPath();
		// The provider is registered under the authority media, so the album's queries return the
		// temp PNG at FakeMedia.path.
		Robolectric.buildContentProvider(FakeMedia.class).create("media");

		ActivityController<YouZhenBingRenXinagXiActivity> controller = Robolectric.buildActivity(
				YouZhenBingRenXinagXiActivity.class, patientIntent(1, 1));
		YouZhenBingRenXinagXiActivity screen = open(controller, "张伟");
		assertEquals("男", text(screen, R.id.bingren_xinxi_xiangxi_value_juti_sex_value_tv));
		assertEquals("52", text(screen, R.id.bingren_xinxi_xiangxi_value_juti_age_value_tv));
		assertEquals("已就诊", text(screen, R.id.bingren_xinxi_xiangxi_value_juti_xinxi_fuzhen_tv));
		assertEquals("2024-05-20 上午", text(screen, R.id.bingren_xinxi_xiangxi_value_juti_jiuzhen_time_value_tv));
		// The customer's own images grid holds 2 entries from the seeded data.
		assertEquals(2, ((AdapterView<?>) screen.findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid_custmer)).getCount());
		type(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt1, "胸闷一月");
		type(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt, "稳定型心绞痛");
		type(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt2, "心电图复查");

		addPhotoFrom(screen, "本地相册");
		Intent albumIntent = shadowOf(screen).getNextStartedActivity();
		// The patient screen is paused and stopped while AlbumActivity covers it, then restarted
		// and resumed after the album finishes.
		controller.pause().stop();
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
		// Tapping the first album cell picks the FakeMedia picture; OK must finish the album.
		tapItem((AdapterView<?>) album.findViewById(R.id.album_gridview), 0);
		album.findViewById(R.id.album_ok_btn).performClick();
		assertTrue(album.isFinishing());
		controller.restart().start().resume();

		addPhotoFrom(screen, "相机拍照");
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result is delivered after start and before resume, the order Android uses when
		// returning a result to a stopped activity.
		controller.pause().stop().restart().start();
		Bitmap shot = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The camera answers with a 4 by 4 bitmap in the data extra rather than a file.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		controller.resume();
		// Three cells: the album photo, the camera photo and the add cell.
		waitUntil(() -> ((AdapterView<?>) screen.findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid)).getCount() == 3);
		// The typed complaint must survive the stop and restart.
		assertEquals("胸闷一月", text(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt1));

		// The status text acts as the submit button.
		screen.findViewById(R.id.bingren_xinxi_xiangxi_bingren_jiuzhenstatue_tv).performClick();
		waitForToast("诊断成功");
		assertTrue(screen.isFinishing());
		// Sending must write a bigData record holding the three texts and mark apply 0 as added.
		JsonObject big = record("bigData", 0);
		assertEquals(1, big.get("applyId").getAsInt());
		assertEquals("胸闷一月", big.get("illDesc").getAsString());
		assertEquals("稳定型心绞痛", big.get("illDia").getAsString());
		assertEquals("心电图复查", big.get("illPlan").getAsString());
		assertTrue(record("applies", 0).get("isAdded").getAsBoolean());
		JsonObject diagnosis = record("customerDiagnoses", 0);
		assertEquals("稳定型心绞痛", diagnosis.get("diagnosisDesc").getAsString());
		// Both photos must be uploaded: the first must equal the PNG bytes written to the album
		// file.
		assertEquals(2, diagnosis.getAsJsonArray("images").size());
		assertArrayEquals(PNG, download(diagnosis.getAsJsonArray("images").get(0).getAsString()));
		// The camera photo has no file to compare with, so only a non-empty body is required.
		assertTrue(download(diagnosis.getAsJsonArray("images").get(1).getAsString()).length > 0);
	}

	@Test
	public void diagnosisChecks() {
		signIn(0);
		YouZhenBingRenXinagXiActivity screen = open(Robolectric.buildActivity(YouZhenBingRenXinagXiActivity.class,
				patientIntent(2, 2)), "李娜");
		View submit = screen.findViewById(R.id.bingren_xinxi_xiangxi_bingren_jiuzhenstatue_tv);
		// With all three fields empty, sending is refused with the validation toast.
		submit.performClick();
		assertEquals("主诉、治疗方案、诊断内容不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt1, "心悸");
		type(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt, "早搏");
		// The reset makes the second assert see a new toast; two filled fields out of three must
		// still be refused.
		ShadowToast.reset();
		submit.performClick();
		assertEquals("主诉、治疗方案、诊断内容不能为空", ShadowToast.getTextOfLatestToast());

		// The order is gone from the server by the time the diagnosis is sent.
		type(screen, R.id.bingren_xinxi_xiangxi_shurukuang_edt2, "动态心电图");
		// Removing index 1 drops apply 2 from the server while its screen is open; the send then
		// fails and no bigData record may be written.
		server.data().getAsJsonArray("applies").remove(1);
		submit.performClick();
		waitForToast("诊断失败");
		assertEquals(0, server.data().getAsJsonArray("bigData").size());

		// An order not yet visited has no diagnosis input.
		YouZhenBingRenXinagXiActivity unvisited = open(Robolectric.buildActivity(YouZhenBingRenXinagXiActivity.class,
				patientIntent(3, 3)), "刘洋");
		// INVISIBLE hides the input and the submit button while they keep their space in the
		// layout.
		assertEquals(View.INVISIBLE, unvisited.findViewById(R.id.bingren_xinxi_xiangxi_shurukuang_layout).getVisibility());
		assertEquals(View.INVISIBLE, unvisited.findViewById(R.id.bingren_xinxi_xiangxi_bingren_jiuzhenstatue_tv).getVisibility());
	}

	@Test
	public void emptyRepliesShowNoPatients() throws IOException {
		signIn(0);
		// From here every request gets an empty body, until restartServer.
		replyToAll("");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_bingren).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.bingren_xinxi_listview);
		waitUntil(() -> list.getAdapter() != null);
		tapItem(list, 0); // the placeholder row opens nothing
		assertNull(shadowOf(main).getNextStartedActivity());
		View pull = main.findViewById(R.id.bingRenPullRefreshView);
		// Both a downward and an upward drag must toast 暂无数据; the reset between them makes the
		// second wait need a fresh toast.
		drag(pull, 300);
		waitForToast("暂无数据");
		ShadowToast.reset();
		drag(pull, -300);
		waitForToast("暂无数据");
		restartServer(); // the patients come: a refresh shows them, not the placeholder row
		drag(pull, 300);
		waitUntil(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void patientScreensAfterLeavingAndFailures() throws Exception {
		signIn(0);
		// The report image is uploaded before the screen opens, so the first customer image has
		// something to load.
		uploadReportImage(0, "4");
		// A photo is taken and the screen shown again; a report image is tapped and the screen left before it arrives.
		ActivityController<YouZhenBingRenXinagXiActivity> first = Robolectric.buildActivity(YouZhenBingRenXinagXiActivity.class,
				patientIntent(1, 1));
		YouZhenBingRenXinagXiActivity screen = open(first, "张伟");
		addPhotoFrom(screen, "相机拍照");
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		first.pause().stop().restart().start();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		// The screen is shown, left and shown again; Bimp.max reaching 1 shows the one camera
		// photo was counted.
		first.resume().pause().stop().restart().start().resume();
		waitUntil(() -> Bimp.max == 1);
		// The tap starts loading the report image, and the screen is destroyed before the reply
		// arrives.
		tapItem((AdapterView<?>) screen.findViewById(R.id.bingren_xinxi_xiangxi_bingRenXiangXiGrid_custmer), 0);
		first.pause().stop().destroy();
		// The sleep lets the request finish after destroy, and idling the looper runs its
		// callback; the latest dialog must still be a ProgressDialog.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		// The next patient's screen: back from the album with no photo, the grid has nothing left to catch up.
		ActivityController<YouZhenBingRenXinagXiActivity> next = Robolectric.buildActivity(YouZhenBingRenXinagXiActivity.class,
				patientIntent(2, 2));
		YouZhenBingRenXinagXiActivity second = open(next, "李娜");
		next.pause().stop().restart().start().resume();
		Thread.sleep(500);
		// Bimp.max was 1 after the first screen, so opening this one with no photo must bring it
		// back to 0.
		assertEquals(0, Bimp.max);

		// An order gone from the server opens with no data.
		server.data().getAsJsonArray("applies").remove(2);
		Robolectric.buildActivity(YouZhenBingRenXinagXiActivity.class, patientIntent(3, 3)).setup();
		waitForToast("暂无数据");

		// The diagnosis cannot be sent: the network is down.
		type(second, R.id.bingren_xinxi_xiangxi_shurukuang_edt1, "心悸");
		type(second, R.id.bingren_xinxi_xiangxi_shurukuang_edt, "早搏");
		type(second, R.id.bingren_xinxi_xiangxi_shurukuang_edt2, "动态心电图");
		// The server stops after the fields are filled, so only the send fails; the dialog shown
		// while sending must be closed after the failure toast.
		server.stop();
		second.findViewById(R.id.bingren_xinxi_xiangxi_bingren_jiuzhenstatue_tv).performClick();
		waitForToast("诊断失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
