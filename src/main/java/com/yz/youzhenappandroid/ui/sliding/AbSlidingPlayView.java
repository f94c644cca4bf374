/*
 * Shows the added pages one at a time in a ViewFlipper, with a row of dots kept in step with the
 * shown page. addView puts each page into the flipper and one dot into navLayout, so dot i matches
 * flipper child i. startPlay sets playing and schedules playRunnable, which reposts itself.
 * Detaching removes the pending callback, and reattaching restarts it while playing is set.
 */
package com.yz.youzhenappandroid.ui.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

/**
 * 轮播广告：addView 加入的页面一次显示一页，startPlay 后定时翻到下一页（末页后回到首页），
 * 底部的小圆点标出当前页
 */
public class AbSlidingPlayView extends FrameLayout
{
	/** 翻页间隔（毫秒） */
	private static final int PLAY_DELAY = 4000;

	ViewFlipper flipper;
	LinearLayout navLayout;
	AbOnItemClickListener itemClickListener;
	Handler handler = new Handler();
	boolean playing;

	/**
	 * Reposts itself even when there are fewer than two pages, so pages added after startPlay
	 * begin flipping on a later tick without another call.
	 */
	Runnable playRunnable = new Runnable() {

		@Override
		public void run() {
			if (flipper.getChildCount() > 1) {
				flipper.showNext();
				updateNav();
			}
			handler.postDelayed(this, PLAY_DELAY);
		}
	};

	public AbSlidingPlayView(Context context)
	{
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		flipper = new ViewFlipper(context);
		// Calls super.addView because addView(View) is overridden to treat children as pages. The
		// flipper goes first so the dots draw on top of it.
		super.addView(flipper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		navLayout = new LinearLayout(context);
		navLayout.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(6);
		navLayout.setPadding(pad, pad, pad, pad);
		super.addView(navLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * Adds a page after the others. A tap on it calls the item click listener with the shown page's position.
	 */
	@Override
	public void addView(View page)
	{
		page.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					// Reports the flipper's displayed index at tap time, not an index captured
					// when the page was added.
					itemClickListener.onClick(flipper.getDisplayedChild());
				}
			}
		});
		flipper.addView(page);
		View dot = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
		params.leftMargin = dp(3);
		params.rightMargin = dp(3);
		navLayout.addView(dot, params);
		// Recolours every dot. The first page added is the displayed child 0, so its dot starts
		// white.
		updateNav();
	}

	/**
	 * Puts the dots at the bottom, on the side given (Gravity.LEFT, Gravity.CENTER_HORIZONTAL, Gravity.RIGHT).
	 */
	public void setNavHorizontalGravity(int gravity)
	{
		LayoutParams params = (LayoutParams) navLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | gravity;
		navLayout.setLayoutParams(params);
	}

	public void setOnItemClickListener(AbOnItemClickListener listener)
	{
		this.itemClickListener = listener;
	}

	/**
	 * Moves to the next page every PLAY_DELAY ms until the view is detached. Pages may be added later.
	 */
	public void startPlay()
	{
		playing = true;
		// Removing first keeps repeated calls, including the one from onAttachedToWindow, from
		// stacking several timers.
		handler.removeCallbacks(playRunnable);
		handler.postDelayed(playRunnable, PLAY_DELAY);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (playing) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Leaves playing true, so reattaching resumes play.
		handler.removeCallbacks(playRunnable);
	}

	/** 当前页的圆点为白色，其余为灰色 */
	private void updateNav()
	{
		int current = flipper.getDisplayedChild();
		for (int i = 0; i < navLayout.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == current ? Color.WHITE : Color.parseColor("#88888888"));
			navLayout.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int value)
	{
		// Rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 + 0.5, truncated to 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface AbOnItemClickListener {
		void onClick(int position);
	}
}
