/*
 * Checks the main screen's automatic sign-in with the saved phone and password, and its tab
 * switching, both by a tab tap and by the HOST_NUM broadcast. startServer leaves no doctor signed
 * in, so any doctor present comes from the screen's own sign-in.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.RadioButton;

import com.yz.youzhenappandroid.activity.MainActivity;
import com.yz.youzhenappandroid.activity.YouZhenDoctorLoginActivity;
import com.yz.youzhenappandroid.app.MyApplication;
import com.yz.youzhenappandroid.fragment.YouzhenBingrenFragment;
import com.yz.youzhenappandroid.fragment.YouzhenMyFragment;

/** The main screen signs in with the saved credentials, switches tabs and follows HOST_NUM. */
public class MainScreenTest extends AppTestBase {

	@Test
	public void savedCredentialsSignInAndTabsSwitch() {
		// The credentials must be set before the activity starts, because they are stored only in
		// MyApplication's fields.
		MyApplication.setUserPhone("13800000001");
		MyApplication.setUserPwd("123456");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> MyApplication.getDoctor() != null && text(main, R.id.zonshouru_tv_value).startsWith("￥"));
		assertEquals("王建国", MyApplication.getDoctor().getDoctorRealName());
		// A successful sign-in must not start any activity, the sign-in screen included.
		assertNull(shadowOf(main).getNextStartedActivity());

		((RadioButton) main.findViewById(R.id.main_tab_bingren)).performClick();
		// Idling runs the fragment transaction the tab click queued, so the content container
		// already holds the new fragment.
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content_layout) instanceof YouzhenBingrenFragment);

		// selectedNum 3 must check the My tab and show its fragment.
		main.sendBroadcast(new Intent("com.yz.youzhenappandroid.activity.HOST_NUM").putExtra("selectedNum", 3));
		shadowOf(main.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_my)).isChecked());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content_layout) instanceof YouzhenMyFragment);
	}

	@Test
	public void wrongSavedPasswordOpensSignIn() {
		MyApplication.setUserPhone("13800000001");
		MyApplication.setUserPwd("wrong");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Uses peek so the started intent stays queued for the assertion below.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(YouZhenDoctorLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A failed sign-in must leave no doctor set.
		assertNull(MyApplication.getDoctor());
	}
}
