/*
 * Robolectric tests for the account screen, its withdraw dialog, the paged details list and the
 * points screen, run against a test server whose JSON data the tests edit. Expected figures follow
 * from that data: balance 780.5, pending 200.0, total income 1280.5. A withdrawal of 100 leaves
 * 680.5, and total withdrawn then reads 600.0. openOffline stops the server while a screen starts
 * so its failure paths run, then restarts it.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yz.youzhenappandroid.activity.YouZhenMingXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenMyZhangHuActivity;


/** The account (balances, rule, withdraw and its checks, paged details) and points. */
public class AccountTest extends AppTestBase {

	private Activity openAccount() {
		Activity account = Robolectric.buildActivity(YouZhenMyZhangHuActivity.class, new Intent().putExtra("num", 3))
				.setup().get();
		// Waits until total income is filled, which is the sign that the account load has
		// finished.
		waitUntil(() -> !text(account, R.id.my_zhanghu_leijishouru_tv_value).isEmpty());
		return account;
	}

	/** Taps the withdraw row, types the amount into its dialog and confirms. */
	private static void withdraw(Activity account, String amount) {
		account.findViewById(R.id.my_zhanghu_tixian_layout).performClick();
		// The withdraw row opens a dialog, and getLatestDialog finds it so its field and confirm
		// button can be used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.tixian_shurukuang_zidingyi_edt)).setText(amount);
		dialog.findViewById(R.id.tixian_btn_queren_btn).performClick();
	}

	/** Opens the screen while the server is down, waits for its failed loads' toasts, then brings the server back. */
	private <T extends Activity> ActivityController<T> openOffline(Class<T> screen, int failedLoads) throws IOException {
		server.stop();
		// Resetting first makes failedLoads count only this screen's toasts.
		ShadowToast.reset();
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		// failedLoads is the number of error toasts expected at start: 2 for points, 1 for
		// details.
		waitUntil(() -> ShadowToast.shownToastCount() == failedLoads);
		restartServer();
		return controller;
	}

	@Test
	public void withdrawLowersServerBalanceAndDetailsPageOn() {
		signIn(0);
		Activity account = openAccount();
		assertEquals("780.5", text(account, R.id.myzhanghu_yue_xiangxi_yue_value_tv));
		assertEquals("200.0", text(account, R.id.myzhanghu_yue_jinjiangdaozhang_yue_value_tv));
		assertEquals("￥ 1280.5", text(account, R.id.my_zhanghu_leijishouru_tv_value));
		// The rule text arrives on its own, so the test waits for its first line rather than
		// asserting at once.
		waitUntil(() -> text(account, R.id.my_zhanghu_guizeshuoming_tv).startsWith("1. 每次提现金额为整数元"));

		withdraw(account, "100");
		waitForToast("提现申请成功");
		assertEquals(680.5, record("doctors", 0).get("myAccountMoney").getAsDouble(), 0);
		waitUntil(() -> text(account, R.id.myzhanghu_yue_xiangxi_yue_value_tv).equals("680.5"));
		assertEquals("￥ 600.0", text(account, R.id.my_zhanghu_leijitixian_tv_value));

		account.findViewById(R.id.my_zhanghu_yue_mingxi_btn).performClick();
		Intent started = shadowOf(account).getNextStartedActivity();
		assertEquals(YouZhenMingXiActivity.class.getName(), started.getComponent().getClassName());
		Activity details = Robolectric.buildActivity(YouZhenMingXiActivity.class, started).setup().get();
		ListView list = (ListView) details.findViewById(R.id.zhanghu_mingxi_listview);
		// The first page holds 4 rows, and the withdrawal just made is row 0 as -100.0.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		assertEquals("申请提现", row(list, 0, R.id.mingxi_type_tv));
		assertEquals("-100.0", row(list, 0, R.id.mingxi_value_tv));
		// A negative drag pulls up to load the next page, bringing the count to 5. Positive drags
		// elsewhere pull down to refresh.
		drag(details.findViewById(R.id.zhangHuMingXiPullRefreshView), -300);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("分享奖励", row(list, 4, R.id.mingxi_type_tv));
	}

	@Test
	public void withdrawChecksAmountAgainstBalance() {
		signIn(0);
		Activity account = openAccount();
		withdraw(account, "");
		waitForToast("提现金额不能为空");
		// Checks in order: empty, zero, above the 780.5 balance (781), then an amount too large to
		// accept.
		withdraw(account, "0");
		waitForToast("提现金额不能为0");
		withdraw(account, "781");
		waitForToast("超出余额");
		withdraw(account, "10000000000");
		waitForToast("请输入正确的提现金额");
		assertEquals(780.5, record("doctors", 0).get("myAccountMoney").getAsDouble(), 0);

		// With the stored balance zeroed, tapping the withdraw row must give the
		// insufficient-balance toast.
		record("doctors", 0).addProperty("myAccountMoney", 0);
		openAccount().findViewById(R.id.my_zhanghu_tixian_layout).performClick();
		waitForToast("余额不足");
	}

	@Test
	public void pointsShowTotalRuleAndRecordsAndRefreshKeepsRecords() throws IOException {
		signIn(0);
		Activity points = Robolectric.buildActivity(YouZhenJiFenActivity.class, new Intent().putExtra("num", 3)).setup().get();
		ListView list = (ListView) points.findViewById(R.id.jifen_custmer_listview);
		waitUntil(() -> text(points, R.id.my_jifen_value_tv).equals("75") && list.getAdapter() != null);
		assertEquals(server.base() + "/back/intergral/toIntergralRule",
				shadowOf((WebView) points.findViewById(R.id.jifenGuizeWebView)).getLastLoadedUrl());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("张伟", row(list, 0, R.id.jifen_custmer_name_tv));
		assertEquals("+20", row(list, 0, R.id.jifen_custmer_value_tv));

		// A record is put at the front of the server list. After the refresh it must come first
		// while the count stays 4, so the refresh replaces rows instead of appending.
		JsonObject latest = JsonParser.parseString("{\"id\":5,\"doctorId\":1,\"name\":\"孙磊\",\"intergral\":5}").getAsJsonObject();
		server.data().getAsJsonArray("intergralRecords").asList().add(0, latest);
		drag(points.findViewById(R.id.myjifenJilvPullRefreshView), 300);
		waitUntil(() -> "孙磊".equals(row(list, 0, R.id.jifen_custmer_name_tv)));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("+5", row(list, 0, R.id.jifen_custmer_value_tv));
		assertEquals("张伟", row(list, 1, R.id.jifen_custmer_name_tv));

		// Both start loads fail while offline, so the list fills only after the pull-down once the
		// server is back.
		Activity offline = openOffline(YouZhenJiFenActivity.class, 2).get();
		ListView records = (ListView) offline.findViewById(R.id.jifen_custmer_listview);
		drag(offline.findViewById(R.id.myjifenJilvPullRefreshView), 300);
		waitUntil(() -> records.getAdapter().getCount() == 4);
		assertEquals("张伟", row(records, 0, R.id.jifen_custmer_name_tv));

		// no records yet: the 下拉看看 row, then a refresh shows the records that come
		JsonArray all = server.data().getAsJsonArray("intergralRecords"), kept = all.deepCopy();
		// Empties the records before a fresh screen loads, then restores them from the deep copy
		// before the pull, so the refresh must bring all 4 back.
		all.asList().clear();
		Activity none = Robolectric.buildActivity(YouZhenJiFenActivity.class).setup().get();
		ListView first = (ListView) none.findViewById(R.id.jifen_custmer_listview);
		waitUntil(() -> first.getAdapter() != null);
		all.addAll(kept);
		drag(none.findViewById(R.id.myjifenJilvPullRefreshView), 300);
		waitUntil(() -> first.getAdapter().getCount() == 4);
	}

	@Test
	public void detailsShowRowsAfterAFailedFirstLoadAndStartAgainAtPageOne() throws IOException {
		signIn(0);
		String fifth = "{\"id\":9,\"doctorId\":1,\"messageContext\":\"问诊收入（孙磊）\",\"money\":30}";
		// After a failed start, a pull-up still fills the list, and its top row is the record just
		// appended to the server data.
		Activity details = openOffline(YouZhenMingXiActivity.class, 1).get();
		ListView list = (ListView) details.findViewById(R.id.zhanghu_mingxi_listview);
		server.data().getAsJsonArray("accountDetails").add(JsonParser.parseString(fifth));
		drag(details.findViewById(R.id.zhangHuMingXiPullRefreshView), -300);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("问诊收入（孙磊）", row(list, 0, R.id.mingxi_type_tv));

		ActivityController<YouZhenMingXiActivity> again = openOffline(YouZhenMingXiActivity.class, 1);
		ListView rows = (ListView) again.get().findViewById(R.id.zhanghu_mingxi_listview);
		server.data().getAsJsonArray("accountDetails").add(JsonParser.parseString(fifth));
		drag(again.get().findViewById(R.id.zhangHuMingXiPullRefreshView), 300);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		drag(again.get().findViewById(R.id.zhangHuMingXiPullRefreshView), -300);
		waitUntil(() -> rows.getAdapter().getCount() == 5);
		Object paged = rows.getAdapter();
		// Stopping and restarting the activity must reload from page one: a new adapter replaces
		// the paged one and holds the first 4 rows again.
		again.pause().stop().restart().start().resume();
		waitUntil(() -> rows.getAdapter() != paged);
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals("问诊收入（张伟）", row(rows, 0, R.id.mingxi_type_tv));
	}
}
