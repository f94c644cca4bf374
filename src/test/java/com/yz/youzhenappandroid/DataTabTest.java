/*
 * Drives the main screen's data tab and the order screen against the stub back-end, with the test
 * data's doctor (index 0) signed in before each activity starts. Expected values come from the
 * server's live JSON where possible: `mine` keeps records whose doctorId is 1, and
 * `latestOrderIds` orders them by addDate, newest first. Each test waits, through `waitUntil`, for
 * the app's worker threads to fill the views before it asserts. Other tests swap the back-end for
 * empty 200 replies or delete records, to check the placeholder row and the 暂无数据 toast, then
 * restart it to check that a refresh recovers.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yz.youzhenappandroid.activity.MainActivity;
import com.yz.youzhenappandroid.activity.YouZhenDataActivity;
import com.yz.youzhenappandroid.activity.YouZhenHomeBingRenXqActivity;
import com.yz.youzhenappandroid.activity.YouZhenMyZhangHuActivity;
import com.yz.youzhenappandroid.activity.YouZhenPingJiaActivity;
import com.yz.youzhenappandroid.entity.HomePageOrder;

/** The data tab's totals, banner, latest orders with paging, the order screen and the tiles. */
public class DataTabTest extends AppTestBase {

	/**
	 * Signs in before the activity is built, so the tab loads as the doctor. It then waits for two
	 * things: the income text gaining its ￥ prefix, and the list holding more than one row. A
	 * single row, as an empty reply leaves, does not count as loaded.
	 */
	private MainActivity openDataTab() {
		signIn(0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> text(main, R.id.zonshouru_tv_value).startsWith("￥") && list(main).getAdapter() != null
				&& list(main).getAdapter().getCount() > 1);
		return main;
	}

	private static ListView list(MainActivity main) {
		return (ListView) main.findViewById(R.id.doctor_data_listview);
	}

	/** The doctor's records of that kind as the server keeps them. */
	private List<JsonObject> mine(String kind) {
		// Every record of the kind needs a doctorId field: Gson's get returns null for a missing
		// key, and getAsInt on that throws. The hard-coded 1 stands for the doctor that signIn(0)
		// signs in.
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : server.data().getAsJsonArray(kind)) {
			if (e.getAsJsonObject().get("doctorId").getAsInt() == 1) {
				r.add(e.getAsJsonObject());
			}
		}
		return r;
	}

	/** The doctor's orders' ids, latest first. */
	private List<Integer> latestOrderIds() {
		List<JsonObject> applies = mine("applies");
		// Compares addDate as strings, newest first. This matches time order only while the dates
		// are fixed-width and year-first. List.sort is stable, so orders with equal dates keep
		// their order in the data.
		applies.sort((a, b) -> b.get("addDate").getAsString().compareTo(a.get("addDate").getAsString()));
		List<Integer> ids = new ArrayList<Integer>();
		applies.forEach(a -> ids.add(a.get("id").getAsInt()));
		return ids;
	}

	/**
	 * Reads each adapter item as a HomePageOrder, in display order, so the result can be compared
	 * with a prefix of latestOrderIds.
	 */
	private static List<Integer> shownOrderIds(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((HomePageOrder) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void totalsAndBanner() {
		MainActivity main = openDataTab();
		// The expected text is ￥ plus Java's Double.toString of the stored income, so an income of
		// 1200 must show as ￥1200.0.
		assertEquals("￥" + record("doctors", 0).get("inSumComeMoney").getAsDouble(), text(main, R.id.zonshouru_tv_value));
		// The order count is the number of applies with doctorId 1, followed by " 单".
		assertEquals(mine("applies").size() + " 单", text(main, R.id.dingdanling_tv_value));
		assertEquals(mine("evaluations").size() + " 条", text(main, R.id.pingjia_tv_value));
		// Points are the sum of that doctor's intergral values, turned into text with a trailing
		// .0 for whole sums, e.g. 10 + 20 gives "30.0".
		double points = mine("intergralRecords").stream().mapToDouble(p -> p.get("intergral").getAsDouble()).sum();
		assertEquals(points + "", text(main, R.id.jifen_tv_value));

		// The ViewFlipper is the play view's first child. Banners arrive asynchronously, so the
		// test waits until there is one page per banner record.
		ViewFlipper pages = (ViewFlipper) ((ViewGroup) main.findViewById(R.id.main_AbSlidingPlayView)).getChildAt(0);
		waitUntil(() -> pages.getChildCount() == server.data().getAsJsonArray("banners").size());
		pages.getCurrentView().performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(YouZhenBannerActivity.class.getName(), banner.getComponent().getClassName());
		// The extra is the server base joined to banner 0's linkUrl, so the stored link is a path
		// relative to that base.
		assertEquals(server.base() + record("banners", 0).get("linkUrl").getAsString(), banner.getStringExtra("bannerUrl"));

		// The second ad, shown after the play interval, has no link: a tap opens nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// Idling the main looper for 4 seconds of virtual time advances the flipper from child 0
		// to child 1.
		assertEquals(1, pages.getDisplayedChild());
		pages.getCurrentView().performClick();
		// getNextStartedActivity consumes each intent, and the banner intent was taken above, so
		// null here means the tap started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void latestOrdersOpenTheOrder() {
		MainActivity main = openDataTab();
		ListView list = list(main);
		List<Integer> latest = latestOrderIds();
		// The first page must equal the first N of the newest-first ids, where N is however many
		// rows the page holds.
		assertEquals(latest.subList(0, list.getAdapter().getCount()), shownOrderIds(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("赵敏", ((TextView) row.findViewById(R.id.doctor_name_tv)).getText().toString());
		assertEquals("YZ202405230001", ((TextView) row.findViewById(R.id.yuyuenum_value_tv)).getText().toString());

		// A row click must start the order screen with the newest order's id as applyId.
		list.performItemClick(row, 0, 0);
		Intent order = shadowOf(main).getNextStartedActivity();
		assertEquals(YouZhenHomeBingRenXqActivity.class.getName(), order.getComponent().getClassName());
		assertEquals((int) latest.get(0), order.getIntExtra("applyId", 0));

		// The screen is built from the exact intent the list started, so the extras under test are
		// the ones the list wrote.
		YouZhenHomeBingRenXqActivity screen = Robolectric.buildActivity(YouZhenHomeBingRenXqActivity.class, order).setup().get();
		waitUntil(() -> text(screen, R.id.home_bingren_xiangqing_value_juti_xinxi_name_tv).equals("赵敏"));
		assertEquals("女", text(screen, R.id.home_bingren_xiangqing_value_juti_sex_value_tv));
		assertEquals("58", text(screen, R.id.home_bingren_xiangqing_value_juti_age_value_tv));
		assertEquals("13900000016", text(screen, R.id.home_bingren_xiangqing_value_juti_lianxitype_value_tv));
		// The apply at index 5 of the data is the record behind the first row.
		assertEquals(record("applies", 5).get("diseaseDesc").getAsString(), text(screen, R.id.home_bingren_xiangqing_name_value_tv));
		assertEquals("2024-05-23 上午", text(screen, R.id.homebingren_jiuzhen_time_jiuzhen_time_value_tv));
	}

	@Test
	public void pullToRefreshAndLoadMore() {
		MainActivity main = openDataTab();
		ListView list = list(main);
		View pull = main.findViewById(R.id.mPullRefreshView);
		List<Integer> latest = latestOrderIds();

		// An upward drag loads more. After it the list must hold every one of the doctor's orders,
		// so they all fit in the first page of 4 plus one more page.
		drag(pull, -300);
		waitUntil(() -> list.getAdapter().getCount() > 4);
		assertEquals(latest, shownOrderIds(list));

		// A downward drag refreshes and must cut the list back to the first page of 4.
		drag(pull, 300);
		waitUntil(() -> list.getAdapter().getCount() < latest.size());
		assertEquals(latest.subList(0, 4), shownOrderIds(list));

		drag(pull, -300);
		waitUntil(() -> list.getAdapter().getCount() > 4);
		// A second load more finds no further page: it shows the toast and leaves the list
		// unchanged.
		drag(pull, -300);
		waitForToast("暂无数据");
		assertEquals(latest, shownOrderIds(list));
	}

	@Test
	public void tilesOpenAccountPointsEvaluationsAndSchedule() {
		MainActivity main = openDataTab();
		// Each tile is paired with the activity it must start. Every intent must carry num 0; the
		// default of -1 makes a missing extra fail.
		Object[][] tiles = { { R.id.zonshouru_layout, YouZhenMyZhangHuActivity.class },
				{ R.id.jifen_layout, YouZhenJiFenActivity.class }, { R.id.pingjia_layout, YouZhenPingJiaActivity.class },
				{ R.id.mydatatabel_linerlayout, YouZhenDataActivity.class } };
		for (Object[] tile : tiles) {
			main.findViewById((Integer) tile[0]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
			assertEquals(0, next.getIntExtra("num", -1));
		}
	}

	@Test
	public void signedOutTabAsksToSignIn() {
		// Nobody is signed in here, because startServer clears the doctor and the saved phone and
		// password. The tab must ask for sign-in and disable its tiles.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitForToast("请先登录");
		assertFalse(main.findViewById(R.id.zonshouru_layout).isEnabled());
		assertFalse(main.findViewById(R.id.mydatatabel_linerlayout).isEnabled());
	}

	@Test
	public void emptyFirstReplyShowsNoOrders() throws Exception {
		signIn(0);
		// The replies are swapped in before the activity exists, so even its first requests get an
		// empty 200 body.
		replyToAll("");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = list(main);
		// the banner, the totals, the orders, then the totals again once the orders are shown
		waitUntil(() -> replied.get() >= 4);
		// The only row is the placeholder, and a click on it must start nothing.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		drag(main.findViewById(R.id.mPullRefreshView), 300);
		waitForToast("暂无数据");
		restartServer(); // the orders come: a refresh shows them, not the placeholder row
		drag(main.findViewById(R.id.mPullRefreshView), 300);
		// After the restart, a refresh shows the first page of 4 orders.
		waitUntil(() -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void orderScreenShowsReportImageToScreenSizeAndCopesWithAGoneOrder() throws Exception {
		signIn(0);
		// Puts the PNG on apply 1 and makes it customer 5's first report image, so the order
		// screen below has a picture to show.
		uploadReportImage(5, "1"); // the patient's report image
		// Opens the order screen directly for applyId 6, the apply whose record is removed further
		// down.
		ActivityController<YouZhenHomeBingRenXqActivity> order = Robolectric.buildActivity(YouZhenHomeBingRenXqActivity.class,
				new Intent().putExtra("num", 0).putExtra("applyId", 6)).setup();
		YouZhenHomeBingRenXqActivity screen = order.get();
		waitUntil(() -> text(screen, R.id.home_bingren_xiangqing_value_juti_xinxi_name_tv).equals("赵敏"));
		GridView images = (GridView) screen.findViewById(R.id.homebingren_xinxi_xiangxi_bingRenXiangXiGrid);
		// A tap on the first image shows a ProgressDialog while the image downloads. The test
		// waits until the latest dialog is something else: the image dialog.
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ImageView image = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The image must be scaled to the screen's full pixel width.
		assertEquals(screen.getResources().getDisplayMetrics().widthPixels,
				((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		image.performClick();

		// The user taps the image again and leaves before it arrives: nothing opens on the closed screen.
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		// The screen is destroyed straight after the second tap. The one-second sleep lets the
		// download finish on its worker thread, and the idle then runs whatever it posted back.
		order.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is still the ProgressDialog, so no image dialog was opened for the
		// destroyed screen.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

		// The order is gone from the server when its screen opens.
		server.data().getAsJsonArray("applies").remove(5);
		Robolectric.buildActivity(YouZhenHomeBingRenXqActivity.class, new Intent().putExtra("applyId", 6)).setup();
		waitForToast("暂无数据");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
