/*
 * Checks GuideActivity's first-start flow. On the first start a four-page pager is shown, and the
 * button on its last page opens MainActivity and clears the "is_first" flag in the "youzhendoctor"
 * preferences. A second GuideActivity, built afterwards, goes straight to MainActivity.
 */
package com.yz.youzhenappandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yz.youzhenappandroid.activity.GuideActivity;
import com.yz.youzhenappandroid.activity.MainActivity;

/** The first start shows the guide; its last page opens the main screen and later starts skip it. */
public class StartTest extends AppTestBase {

	@Test
	public void guideOnFirstStartThenMainScreen() {
		GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last page (index 3 of 4), and idling lets the pager lay that page out.
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		View button = null;
		// The pager also keeps neighbouring pages as children, so the button is taken from the
		// page where it is visible.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.btn_fragment_guide);
			if (b.getVisibility() == View.VISIBLE) {
				button = b;
			}
		}
		button.performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so reading false proves the flag was written.
		assertFalse(guide.getSharedPreferences("youzhendoctor", Context.MODE_PRIVATE).getBoolean("is_first", true));

		// A fresh activity in the same test sees the same preferences and skips the guide.
		GuideActivity second = Robolectric.setupActivity(GuideActivity.class);
		assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
