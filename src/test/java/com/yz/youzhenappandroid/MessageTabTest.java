/*
 * Tests the messages tab's question list and paging, the conversation screen and the doctor's
 * reply, against the stub back-end. The conversation screen is opened either from a list click or
 * directly, with num, applyID and quesstionId extras. Other tests replace the back-end with empty
 * replies or stop it during the first load, then restart it, to check that refresh, load more and
 * reply still work.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yz.youzhenappandroid.activity.MainActivity;
import com.yz.youzhenappandroid.activity.YouZhenWenZhenActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.entity.MyXiaoXiEntity;



/** The messages tab's questions, the conversation and the doctor's reply. */
public class MessageTabTest extends AppTestBase {

	/**
	 * Zeroes MyApplication's static conversation ids before and after each test, so ids from one
	 * test's conversation do not carry into the next.
	 */
	@Before
	@After
	public void clearSharedState() {
		MyApplication.wzapplyId = MyApplication.wzquesId = 0;
	}

	/**
	 * Waits only for an adapter to be set, not for a particular line count.
	 */
	private YouZhenWenZhenActivity openConversation(Intent intent) {
		YouZhenWenZhenActivity talk = Robolectric.buildActivity(YouZhenWenZhenActivity.class, intent).setup().get();
		ListView lines = (ListView) talk.findViewById(R.id.wenzhen_xiaoxi_listview);
		waitUntil(() -> lines.getAdapter() != null);
		return talk;
	}

	@Test
	public void questionsOpenTheConversationAndReplyIsSaved() {
		signIn(0);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_xiaoxi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.huifang_listview);
		// The data holds three questions, and all of them fit on the first page.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("李娜", row(list, 1, R.id.bingren_name_tv));
		assertEquals(record("questions", 1).get("context").getAsString(), row(list, 1, R.id.bingren_wenti_tv));
		// Three questions fit on the first page: loading more finds none.
		drag(main.findViewById(R.id.myXiaoxiPullRefreshView), -300);
		waitForToast("暂无数据");
		assertEquals(3, list.getAdapter().getCount());

		// Clicking row 1 must pass the question's apply id and question id, both 2, along with num
		// 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(YouZhenWenZhenActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("applyID", 0));
		assertEquals(2, intent.getIntExtra("quesstionId", 0));
		assertEquals(1, intent.getIntExtra("num", 0));

		YouZhenWenZhenActivity talk = openConversation(intent);
		ListView lines = (ListView) talk.findViewById(R.id.wenzhen_xiaoxi_listview);
		// Before any reply, the conversation holds one line: the patient's question.
		assertEquals(1, lines.getAdapter().getCount());
		assertEquals("心慌的时候需要马上吃药吗？", row(lines, 0, R.id.wenzhen_xiaoxi_bingren_value_tv));

		type(talk, R.id.wenzhen_shurukuang_zidingyi_edt, "可以先休息，持续不缓解再服药。");
		talk.findViewById(R.id.wenzhen_shurukuang_fasong_btn).performClick();
		waitForToast("回复成功");
		// The reply is appended to the question's customerQuestion array at index 1, and the
		// question is marked answered.
		JsonArray saved = record("questions", 1).getAsJsonArray("customerQuestion");
		assertEquals(2, saved.size());
		assertEquals("可以先休息，持续不缓解再服药。", saved.get(1).getAsJsonObject().get("custQuestion").getAsString());
		assertTrue(record("questions", 1).get("isQuestionState").getAsBoolean());
		waitUntil(() -> lines.getAdapter().getCount() == 2);
		assertEquals("可以先休息，持续不缓解再服药。", row(lines, 1, R.id.wenzhen_xiaoxi_zhuliordoctor_value_tv));
		assertEquals("王建国", row(lines, 1, R.id.wenzhen_xiaoxi_zhuliordoctor_name_tv));
		// A successful send also clears the input field.
		assertEquals("", text(talk, R.id.wenzhen_shurukuang_zidingyi_edt));
	}

	@Test
	public void replyChecks() {
		signIn(0);
		YouZhenWenZhenActivity talk = openConversation(new Intent().putExtra("num", 1).putExtra("applyID", 3)
				.putExtra("quesstionId", 3));
		View send = talk.findViewById(R.id.wenzhen_shurukuang_fasong_btn);
		// The empty-reply check runs at once, before any request, so the toast is read without
		// waiting.
		send.performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());

		// The question is gone from the server by the time the reply is sent.
		server.data().getAsJsonArray("questions").remove(2);
		// The question removed above is the one this conversation belongs to, so the send now
		// fails on the server.
		type(talk, R.id.wenzhen_shurukuang_zidingyi_edt, "可以");
		send.performClick();
		waitForToast("预约单不存在");
	}

	/**
	 * Does not sign in: callers do that first, so the tab loads as the chosen doctor.
	 */
	private static MainActivity openMessagesTab() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_tab_xiaoxi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.huifang_listview);
		waitUntil(() -> list.getAdapter() != null);
		return main;
	}

	@Test
	public void emptyRepliesShowNoQuestions() throws IOException {
		signIn(0);
		// Empty replies are set before the tab opens, so its first load already gets empty bodies.
		replyToAll("");
		MainActivity main = openMessagesTab();
		ListView list = (ListView) main.findViewById(R.id.huifang_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // the placeholder row
		assertNull(shadowOf(main).getNextStartedActivity());
		View pull = main.findViewById(R.id.myXiaoxiPullRefreshView);
		drag(pull, 300);
		waitForToast("暂无数据");
		// Clears the recorded toast so the next wait needs a new 暂无数据 from the load more, not the
		// one the refresh left.
		ShadowToast.reset();
		drag(pull, -300);
		waitForToast("暂无数据");
		restartServer(); // the questions come: a refresh shows them, not the placeholder row
		drag(pull, 300);
		// After the restart, a refresh replaces the placeholder with the three questions.
		waitUntil(() -> list.getAdapter().getCount() == 3);
	}

	/** The messages tab of a new main screen whose first load failed with the back-end down, which is then up again. */
	private MainActivity failedFirstLoad() throws IOException {
		// With the back-end stopped, the tab's first load fails. restartServer then brings it back
		// with the data file's contents.
		server.stop();
		MainActivity main = openMessagesTab();
		restartServer();
		return main;
	}

	@Test
	public void refreshAndLoadMoreAfterAFailedFirstLoad() throws IOException {
		signIn(0);
		MainActivity main = failedFirstLoad();
		ListView list = (ListView) main.findViewById(R.id.huifang_listview);
		// A refresh after the failed load shows all three questions.
		drag(main.findViewById(R.id.myXiaoxiPullRefreshView), 300);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("李娜", row(list, 1, R.id.bingren_name_tv));

		main = failedFirstLoad();
		JsonArray questions = server.data().getAsJsonArray("questions");
		// Copies question 0 with ids and apply ids 4 and 5, giving five questions. A page holds 4,
		// so page two holds only the fifth.
		for (int id = 4; id <= 5; id++) { // five questions: the second page holds the fifth
			JsonObject q = questions.get(0).getAsJsonObject().deepCopy();
			q.addProperty("id", id);
			q.addProperty("applyId", id);
			questions.add(q);
		}
		ListView more = (ListView) main.findViewById(R.id.huifang_listview);
		// Load more is the first successful load on this screen. It leaves the fifth question as
		// the list's first item.
		drag(main.findViewById(R.id.myXiaoxiPullRefreshView), -300);
		waitUntil(() -> ((MyXiaoXiEntity) more.getAdapter().getItem(0)).getId() == 5);
		assertEquals("杨帆", row(more, 0, R.id.bingren_name_tv));
	}

	@Test
	public void returningToTheTabShowsTheFirstPage() {
		signIn(0);
		MainActivity main = openMessagesTab();
		drag(main.findViewById(R.id.myXiaoxiPullRefreshView), -300); // no second page
		waitForToast("暂无数据");
		// Leaving the tab and coming back reloads it, showing the first page's three questions.
		main.findViewById(R.id.main_tab_data).performClick();
		main.findViewById(R.id.main_tab_xiaoxi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.huifang_listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void replyAfterTheConversationFailedToLoad() throws Exception {
		signIn(0);
		// The conversation screen is opened with the back-end down, so its load fails and shows
		// the toast.
		server.stop();
		YouZhenWenZhenActivity talk = Robolectric.buildActivity(YouZhenWenZhenActivity.class, new Intent().putExtra("num", 1)
				.putExtra("applyID", 2).putExtra("quesstionId", 2)).setup().get();
		waitForToast("暂无数据");
		restartServer();
		// After the restart, the reply still sends. The list then shows two lines: the question
		// and the reply.
		type(talk, R.id.wenzhen_shurukuang_zidingyi_edt, "可以");
		talk.findViewById(R.id.wenzhen_shurukuang_fasong_btn).performClick();
		waitForToast("回复成功");
		ListView lines = (ListView) talk.findViewById(R.id.wenzhen_xiaoxi_listview);
		waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
	}
}
