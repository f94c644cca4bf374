/*
 * Tests YouZhenDataActivity, a week's schedule of ten check boxes, and shareActivity, which shows
 * earnings, a paged list of share records, the rule page in a WebView and a share button. Each
 * test signs in, builds the screen with a num extra and waits for the server data. It then edits
 * the data through server.data(), or stops the server, to reach the failure toasts. checked folds
 * the ten boxes into a string of 1s and 0s, so the whole schedule is compared in one assert.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yz.youzhenappandroid.activity.YouZhenDataActivity;
import com.yz.youzhenappandroid.activity.shareActivity;


/** The week's schedule and the share screen. */
public class ScheduleShareTest extends AppTestBase {

	/**
	 * Two boxes per day, am then pm, Monday to Friday: SLOTS[2*d] is day d's am and SLOTS[2*d+1]
	 * its pm, with Monday as day 0.
	 */
	private static final int[] SLOTS = { R.id.check1, R.id.check2, R.id.check3, R.id.check4, R.id.check5, R.id.check6,
			R.id.check7, R.id.check8, R.id.check9, R.id.check10 };

	/**
	 * One character per box in SLOTS order; a checked Monday am gives a leading 1.
	 */
	private static String checked(Activity activity) {
		StringBuilder s = new StringBuilder();
		for (int id : SLOTS) {
			s.append(((CheckBox) activity.findViewById(id)).isChecked() ? '1' : '0');
		}
		return s.toString();
	}

	@Test
	public void scheduleShowsServerSlotsAndSavesToggles() {
		signIn(0);
		Activity schedule = Robolectric.buildActivity(YouZhenDataActivity.class, new Intent().putExtra("num", 0)).setup().get();
		waitUntil(() -> text(schedule, R.id.five_data).equals("周五"));
		// am/pm of Monday..Friday in the data: 10, 11, 01, 10, 00
		assertEquals("1011011000", checked(schedule));

		// check1 (Monday am) goes from 1 to 0 and check10 (Friday pm) from 0 to 1; the asserts
		// check both changed slots and two untouched ones, Tuesday pm still 1 and Thursday pm
		// still 0.
		schedule.findViewById(R.id.check1).performClick();
		schedule.findViewById(R.id.check10).performClick();
		schedule.findViewById(R.id.data_right_shengyuwent_value_tv).performClick();
		waitForToast("设置成功");
		JsonArray slots = server.data().getAsJsonArray("schedule");
		assertEquals(0, slots.get(0).getAsJsonObject().get("am").getAsInt());
		assertEquals(1, slots.get(4).getAsJsonObject().get("pm").getAsInt());
		assertEquals(1, slots.get(1).getAsJsonObject().get("pm").getAsInt());
		assertEquals(0, slots.get(3).getAsJsonObject().get("pm").getAsInt());

		// With doctor 0 removed, the same save is refused with 该医生不存在.
		server.data().getAsJsonArray("doctors").remove(0);
		schedule.findViewById(R.id.data_right_shengyuwent_value_tv).performClick();
		waitForToast("该医生不存在");
	}

	@Test
	public void shareShowsEarningsRecordsRuleAndSharesTheDoctorsLink() {
		signIn(0);
		JsonArray shares = server.data().getAsJsonArray("shares");
		// Each copy of share 0 takes id size()+1 at the time it is added; with three seeded
		// records that gives ids 4 and 5, so five records fill a first page of 4 and leave a fifth
		// for the drag.
		for (String name : new String[] { "冯医生", "陈医生" }) {
			JsonObject copy = shares.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", shares.size() + 1);
			copy.addProperty("name", name);
			shares.add(copy);
		}
		Activity share = Robolectric.buildActivity(shareActivity.class, new Intent().putExtra("num", 3)).setup().get();
		ListView list = (ListView) share.findViewById(R.id.my_fengxiang_money_two_listview);
		// The total, the list and the closed loading dialog come from separate requests, so all
		// three are awaited together.
		waitUntil(() -> text(share, R.id.zhuanqumoney).equals("220") && list.getAdapter() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("YZ1001", text(share, R.id.invitationCode_tv));
		assertEquals(server.base() + "/back/agree/toShareRule",
				shadowOf((WebView) share.findViewById(R.id.fenxiangguize_webview)).getLastLoadedUrl());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("周医生", row(list, 0, R.id.share_people_name));
		assertEquals("50.0", row(list, 0, R.id.share_money));
		drag(share.findViewById(R.id.myFenXiangMoneyTwoPullRefreshView), -300);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("陈医生", row(list, 4, R.id.share_people_name));

		share.findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		JsonObject context = server.data().getAsJsonObject("shareContext");
		// The shared text is the server's context, a space, and the rule URL with the invitation
		// code YZ1001 as vcode.
		assertEquals(context.get("context").getAsString() + " " + server.base() + "/back/agree/toShareRule?vcode=YZ1001",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(context.get("title").getAsString(), send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void shareToastsWhenTheDoctorIsGoneFromTheServer() {
		signIn(0);
		server.data().getAsJsonArray("doctors").remove(0);
		Robolectric.buildActivity(shareActivity.class, new Intent().putExtra("num", 3)).setup();
		// Opening share without the doctor toasts 不存在该医生, worded apart from the schedule's toast.
		waitForToast("不存在该医生");
	}

	@Test
	public void scheduleSaveAfterFailedLoadToastsAndStays() {
		signIn(0);
		server.stop();
		Activity schedule = Robolectric.buildActivity(YouZhenDataActivity.class, new Intent().putExtra("num", 0)).setup().get();
		// With the server down the load toasts 暂无数据; saving afterwards must toast 设置失败.
		waitForToast("暂无数据");
		schedule.findViewById(R.id.data_right_shengyuwent_value_tv).performClick();
		waitForToast("设置失败");
	}

	@Test
	public void shareScreenAfterFailedAndEmptyReplies() throws Exception {
		signIn(0);
		server.stop();
		// With the network down, the loading dialog closes once the three requests fail.
		Robolectric.buildActivity(shareActivity.class, new Intent().putExtra("num", 3)).setup();
		// Three toasts, one per failed request.
		waitUntil(() -> ShadowToast.shownToastCount() == 3 && !ShadowDialog.getLatestDialog().isShowing());

		// A server that answers every call with an empty body: loading more finds nothing.
		replyToAll("");
		Activity share = Robolectric.buildActivity(shareActivity.class, new Intent().putExtra("num", 3)).setup().get();
		View pull = share.findViewById(R.id.myFenXiangMoneyTwoPullRefreshView);
		// The reset clears toasts from the screen's own load, so the wait needs the one caused by
		// the drag.
		ShadowToast.reset();
		drag(pull, -300);
		waitForToast("暂无数据");

		// The server is back: pulling down shows the records the first load never got.
		restartServer();
		drag(pull, 300);
		ListView list = (ListView) share.findViewById(R.id.my_fengxiang_money_two_listview);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("周医生", row(list, 0, R.id.share_people_name));

		// no records yet: the 下拉看看 row, then a refresh shows the records that come
		JsonArray shares = server.data().getAsJsonArray("shares"), kept = shares.deepCopy();
		shares.asList().clear();
		Activity none = Robolectric.buildActivity(shareActivity.class, new Intent().putExtra("num", 3)).setup().get();
		ListView first = (ListView) none.findViewById(R.id.my_fengxiang_money_two_listview);
		waitUntil(() -> first.getAdapter() != null);
		// The records come back only after the first empty load, so only the refresh can show
		// them.
		shares.addAll(kept);
		drag(none.findViewById(R.id.myFenXiangMoneyTwoPullRefreshView), 300);
		waitUntil(() -> first.getAdapter().getCount() == 3);
	}
}
