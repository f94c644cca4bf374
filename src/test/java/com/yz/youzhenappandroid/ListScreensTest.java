package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yz.youzhenappandroid.activity.YouZheMyXiaoXiActivity;
import com.yz.youzhenappandroid.activity.YouZhenAddTeamerActivity;
import com.yz.youzhenappandroid.activity.YouZhenPingJiaActivity;
import com.yz.youzhenappandroid.activity.YouZhenTeamChengYuanActivity;

/** Jobs 15-17: my messages and evaluations with paging, the team and adding an assistant. */
public class ListScreensTest extends AppTestBase {

	/** The data has 3 messages and 3 evaluations, one page of 4: copies of the first record with these texts make a second page. */
	private void addRecords(String kind, String field, String... values) {
		JsonArray records = server.data().getAsJsonArray(kind);
		for (String value : values) {
			JsonObject copy = records.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("id", records.size() + 1);
			copy.addProperty(field, value);
			records.add(copy);
		}
	}

	/** Starts the screen as the My tab does and waits for its first page. */
	private static ListView openList(Class<? extends Activity> screen, int listId, int firstPage) {
		Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("num", 3)).setup().get();
		ListView list = (ListView) activity.findViewById(listId);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == firstPage);
		return list;
	}

	@Test
	public void myMessagesListServerMessagesAndLoadMoreAppends() {
		signIn(0);
		addRecords("messages", "messageContext", "第四条消息", "第五条消息");
		ListView list = openList(YouZheMyXiaoXiActivity.class, R.id.my_xiaoxi_two_listview, 4);
		assertEquals("您有一个新的预约：患者赵敏，2024-05-23 上午。", row(list, 0, R.id.xitong_value_tv));
		assertEquals("2024-05-16 11:00", row(list, 1, R.id.xitong_xiaoxi_time_tv));
		drag((View) list.getParent(), -300);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("第四条消息", row(list, 3, R.id.xitong_value_tv));
		assertEquals("第五条消息", row(list, 4, R.id.xitong_value_tv));
	}

	@Test
	public void evaluationsListServerRecordsAndLoadMoreAppends() {
		signIn(0);
		addRecords("evaluations", "context", "第四条评价", "第五条评价");
		ListView list = openList(YouZhenPingJiaActivity.class, R.id.pingjia_listview, 4);
		assertEquals("王医生讲解很耐心，检查安排得很清楚。", row(list, 0, R.id.pingjia_neirong_tv));
		assertEquals("陈 * *", row(list, 0, R.id.pingjia_bingren_name_tv));
		drag((View) list.getParent(), -300);
		waitUntil(() -> list.getAdapter().getCount() == 5);
		assertEquals("第四条评价", row(list, 3, R.id.pingjia_neirong_tv));
		assertEquals("第五条评价", row(list, 4, R.id.pingjia_neirong_tv));
	}

	@Test
	public void teamListsAssistantsAndAddsOne() {
		signIn(0);
		ActivityController<YouZhenTeamChengYuanActivity> team = Robolectric.buildActivity(YouZhenTeamChengYuanActivity.class,
				new Intent().putExtra("num", 3)).setup();
		ListView list = (ListView) team.get().findViewById(R.id.team_chengyuan_listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("李晓雯", row(list, 0, R.id.team_chengyuan_name_tv));
		assertEquals("13800000002", row(list, 0, R.id.tame_chengyuan_phonenumber_value_tv));

		team.get().findViewById(R.id.add_team_chengyuan_layout).performClick();
		Intent started = shadowOf(team.get()).getNextStartedActivity();
		assertEquals(YouZhenAddTeamerActivity.class.getName(), started.getComponent().getClassName());
		Activity add = Robolectric.buildActivity(YouZhenAddTeamerActivity.class, started).setup().get();
		type(add, R.id.add_team_cy_name_ed, "赵助理");
		type(add, R.id.add_team_cy_phonenumber_ed, "13800000009");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		waitForToast("添加助理成功");
		assertTrue(add.isFinishing());
		JsonObject added = record("doctors", 2);
		assertEquals("13800000009", added.get("doctorPhone").getAsString());
		assertEquals("赵助理", added.get("doctorRealName").getAsString());
		assertTrue(added.get("isDoctorHealper").getAsBoolean());
		assertEquals(1, added.get("doctorId").getAsInt());

		team.pause().stop().restart().resume();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("赵助理", row(list, 1, R.id.team_chengyuan_name_tv));
	}

	@Test
	public void addAssistantChecksFieldsAndServerCodes() {
		signIn(0);
		Activity add = Robolectric.buildActivity(YouZhenAddTeamerActivity.class).setup().get();
		type(add, R.id.add_team_cy_name_ed, "赵助理");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		waitForToast("主诉、治疗方案、诊断内容不能为空");

		type(add, R.id.add_team_cy_phonenumber_ed, "13800000002");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		waitForToast("该助理已经被添加");

		server.data().getAsJsonArray("doctors").remove(0);
		type(add, R.id.add_team_cy_phonenumber_ed, "13800000009");
		add.findViewById(R.id.add_team_chengyuan_queren_layout).performClick();
		waitForToast("该医生不存在");
		assertEquals(1, server.data().getAsJsonArray("doctors").size());
	}
}
