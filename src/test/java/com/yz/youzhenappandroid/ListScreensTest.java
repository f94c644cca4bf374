/*
 * Tests the My tab's list screens (messages, evaluations, team) and the add-assistant form against
 * the stub back-end. Every screen is started with num 3, the same value the My tab passes. The
 * `screen` field keeps the last controller so `reopen` can cycle it. `emptyRepliesThenRefresh`
 * runs each screen through empty replies, a restart, cleared records and restored records. After
 * that the tests add copied records so a second page exists, then check that load more appends to
 * it and that reopening returns to the first page of 4.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ab.view.pullview.AbPullToRefreshView;
import com.yz.youzhenappandroid.activity.YouZheMyXiaoXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenAddTeamerActivity;
import com.yz.youzhenappandroid.activity.YouZhenPingJiaActivity;
import com.yz.youzhenappandroid.activity.YouZhenTeamChengYuanActivity;


/** My messages and evaluations with paging, the team and adding an assistant. */
public class ListScreensTest extends AppTestBase {
	/** The screen openList or emptyRepliesThenRefresh opened last. */
	private ActivityController<? extends Activity> screen;

	/** The data has 3 messages and 3 evaluations, one page of 4: copies of the first record with these texts make a second page. */
	private void addRecords(String kind, String field, String... values) {
		// Needs at least one record of the kind. Each copy's id is the array's size plus one, so
		// with 3 records the two copies get ids 4 and 5. Appending them makes 5 records: a full
		// first page and one row on the second.
		JsonArray records = server.data().getAsJsonArray(kind);
		for (String value : values) {
			JsonObject copy = records.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", records.size() + 1);
			copy.addProperty(field, value);
			records.add(copy);
		}
	}

	/** Starts the screen as the My tab does and waits for its first page. */
	private ListView openList(Class<? extends Activity> screenClass, int listId, int firstPage) {
		// Waits for exactly firstPage rows, not just an adapter, so a row count taken right after
		// the call is reliable.
		screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("num", 3)).setup();
		ListView list = (ListView) screen.get().findViewById(listId);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == firstPage);
		return list;
	}

	/** Drags the list's pull view by dy and waits until the refresh or load more it starts has finished. */
	private static void pull(ListView list, int dy) {
		// The list's direct parent must be the pull view. The wait ends once both its header and
		// its footer are hidden, which means the refresh or load has finished.
		AbPullToRefreshView view = (AbPullToRefreshView) list.getParent();
		drag(view, dy);
		waitUntil(() -> view.getHeaderView().getVisibility() == View.GONE && view.getFooterView().getVisibility() == View.GONE);
	}

	/** Leaves the screen and comes back to it, so that onStart loads it again, and waits for that load. */
	private void reopen() {
		// The pause, stop, restart and resume cycle makes onStart run again. The test then waits
		// for the loading dialog it shows to close.
		screen.pause().stop().restart().resume();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Opens the screen while every call gets an empty body: its dialog closes and a load more says 暂无数据.
	 * With the back-end back, a refresh shows firstRow. Reopened with no records of kind, it shows the
	 * 下拉看看 row; a refresh once they are back shows firstRow again.
	 */
	private ListView emptyRepliesThenRefresh(Class<? extends Activity> screenClass, int listId, int rowId, String kind,
			String firstRow) throws IOException {
		// Empty replies are set before the activity is built, so its first load already gets empty
		// bodies.
		replyToAll("");
		screen = Robolectric.buildActivity(screenClass, new Intent().putExtra("num", 3)).setup();
		ListView list = (ListView) screen.get().findViewById(listId);
		// The first load is over once the dialog closes. A load more at that point must show 暂无数据.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		pull(list, -300);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

		// restartServer reloads the data file, so the refresh sees the full data again.
		restartServer();
		pull(list, 300);
		assertEquals(firstRow, row(list, 0, rowId));

		// Keeps a deep copy of the records, then empties the live array through Gson's asList
		// view. The server reads that same array.
		JsonArray records = server.data().getAsJsonArray(kind), kept = records.deepCopy();
		records.asList().clear();
		reopen();
		// With no records, the list shows one row that lacks rowId: the placeholder row.
		assertEquals(1, list.getAdapter().getCount());
		assertNull(list.getAdapter().getView(0, null, list).findViewById(rowId));
		// The kept records go back into the same array, so the next refresh finds them.
		records.addAll(kept);
		pull(list, 300);
		assertEquals(firstRow, row(list, 0, rowId));
		return list;
	}

	@Test
	public void myMessagesListServerMessagesAndLoadMoreAppends() throws IOException {
		signIn(0);
		emptyRepliesThenRefresh(YouZheMyXiaoXiActivity.class, R.id.my_xiaoxi_two_listview, R.id.xitong_value_tv, "messages",
				"您有一个新的预约：患者赵敏，2024-05-23 上午。");
		// The data has 3 messages, so the two extra records make 5: a first page of 4 plus one on
		// the second page.
		addRecords("messages", "messageContext", "第四条消息", "第五条消息");
		ListView list = openList(YouZheMyXiaoXiActivity.class, R.id.my_xiaoxi_two_listview, 4);
		assertEquals("您有一个新的预约：患者赵敏，2024-05-23 上午。", row(list, 0, R.id.xitong_value_tv));
		assertEquals("2024-05-16 11:00", row(list, 1, R.id.xitong_xiaoxi_time_tv));
		// An upward drag on the pull view loads the second page and appends its single row.
		drag((View) list.getParent(), -300);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("第四条消息", row(list, 3, R.id.xitong_value_tv));
		assertEquals("第五条消息", row(list, 4, R.id.xitong_value_tv));
		// Reopening loads the first page again, replacing the 5 rows with 4.
		reopen();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("您有一个新的预约：患者赵敏，2024-05-23 上午。", row(list, 0, R.id.xitong_value_tv));
	}

	@Test
	public void evaluationsListServerRecordsAndLoadMoreAppends() throws IOException {
		signIn(0);
		emptyRepliesThenRefresh(YouZhenPingJiaActivity.class, R.id.pingjia_listview, R.id.pingjia_neirong_tv, "evaluations",
				"王医生讲解很耐心，检查安排得很清楚。");
		// The two copies bring the evaluations up to 5, so the second page holds one row.
		addRecords("evaluations", "context", "第四条评价", "第五条评价");
		ListView list = openList(YouZhenPingJiaActivity.class, R.id.pingjia_listview, 4);
		assertEquals("王医生讲解很耐心，检查安排得很清楚。", row(list, 0, R.id.pingjia_neirong_tv));
		// The patient's name is shown masked.
		assertEquals("陈 * *", row(list, 0, R.id.pingjia_bingren_name_tv));
		drag((View) list.getParent(), -300);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("第四条评价", row(list, 3, R.id.pingjia_neirong_tv));
		assertEquals("第五条评价", row(list, 4, R.id.pingjia_neirong_tv));
		reopen();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("王医生讲解很耐心，检查安排得很清楚。", row(list, 0, R.id.pingjia_neirong_tv));
	}

	@Test
	public void teamListsAssistantsAndAddsOne() {
		signIn(0);
		ActivityController<YouZhenTeamChengYuanActivity> team = Robolectric.buildActivity(YouZhenTeamChengYuanActivity.class,
				new Intent().putExtra("num", 3)).setup();
		ListView list = (ListView) team.get().findViewById(R.id.team_chengyuan_listview);
		// The team starts with the test data's single assistant.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("李晓雯", row(list, 0, R.id.team_chengyuan_name_tv));
		assertEquals("13800000002", row(list, 0, R.id.tame_chengyuan_phonenumber_value_tv));

		team.get().findViewById(R.id.add_team_chengyuan_layout).performClick();
		Intent started = shadowOf(team.get()).getNextStartedActivity();
		assertEquals(YouZhenAddTeamerActivity.class.getName(), started.getComponent().getClassName());
		// The add screen is built from the intent the team screen started, so it receives whatever
		// extras the team screen set.
		Activity add = Robolectric.buildActivity(YouZhenAddTeamerActivity.class, started).setup().get();
		type(add, R.id.add_team_cy_name_ed, "赵助理");
		type(add, R.id.add_team_cy_phonenumber_ed, "13800000009");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		// A successful add toasts and finishes the form.
		waitForToast("添加助理成功");
		assertTrue(add.isFinishing());
		// The new assistant is stored as doctors index 2. It is flagged as a helper and linked by
		// doctorId 1 to the head doctor.
		JsonObject added = record("doctors", 2);
		assertEquals("13800000009", added.get("doctorPhone").getAsString());
		assertEquals("赵助理", added.get("doctorRealName").getAsString());
		assertTrue(added.get("isDoctorHealper").getAsBoolean());
		assertEquals(1, added.get("doctorId").getAsInt());

		// Cycling the team screen reloads it, and the list then shows 2 assistants.
		team.pause().stop().restart().resume();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("赵助理", row(list, 1, R.id.team_chengyuan_name_tv));
	}

	@Test
	public void teamSurvivesEmptyRepliesAndReopensOnItsFirstPage() throws IOException {
		signIn(0);
		ListView list = emptyRepliesThenRefresh(YouZhenTeamChengYuanActivity.class, R.id.team_chengyuan_listview,
				R.id.team_chengyuan_name_tv, "doctors", "李晓雯");
		// Adds copies of the assistant with ids 3 to 6, giving 5 assistants. The first page holds
		// 4 and the second holds 助理6.
		for (int id = 3; id <= 6; id++) {
			JsonObject helper = record("doctors", 1).deepCopy();
			helper.addProperty("id", id);
			helper.addProperty("doctorRealName", "助理" + id);
			server.data().getAsJsonArray("doctors").add(helper);
		}
		// Refreshes first so the list is back on page one, then loads more, making 5 rows.
		pull(list, 300);
		pull(list, -300);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("助理6", row(list, 4, R.id.team_chengyuan_name_tv));
		reopen();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("李晓雯", row(list, 0, R.id.team_chengyuan_name_tv));
	}

	@Test
	public void addAssistantChecksFieldsAndServerCodes() {
		signIn(0);
		// The form is built with no intent extras, straight onto the signed-in doctor.
		Activity add = Robolectric.buildActivity(YouZhenAddTeamerActivity.class).setup().get();
		type(add, R.id.add_team_cy_name_ed, "赵助理");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		// With the phone left empty, the form shows its empty-field toast.
		waitForToast("主诉、治疗方案、诊断内容不能为空");

		// A phone that already belongs to an assistant is refused.
		type(add, R.id.add_team_cy_phonenumber_ed, "13800000002");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		waitForToast("该助理已经被添加");

		// Removing doctors index 0 deletes the signed-in doctor on the server. The add must then
		// fail, and no record is added: only the assistant remains.
		server.data().getAsJsonArray("doctors").remove(0);
		type(add, R.id.add_team_cy_phonenumber_ed, "13800000009");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		waitForToast("该医生不存在");
		assertEquals(1, server.data().getAsJsonArray("doctors").size());
	}
}
