// Stand-in for the AndBase library's pull-to-refresh header view, written from this app's calls.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header of AbPullToRefreshView: a spinner and "下拉刷新" / "正在刷新...". The footer is the same
 * view with its own texts.
 */
public class AbListViewHeader extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;
	private String idleText, busyText;

	public AbListViewHeader(Context context) {
		this(context, "下拉刷新", "正在刷新...");
	}

	AbListViewHeader(Context context, String idleText, String busyText) {
		super(context);
		this.idleText = idleText;
		this.busyText = busyText;
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		addView(progressBar);
		addView(textView);
		setRefreshing(false);
	}

	/**
	 * Sets the spinner's drawable.
	 */
	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/**
	 * Pulling (text only) or refreshing / loading (spinner and text).
	 */
	void setRefreshing(boolean refreshing) {
		progressBar.setVisibility(refreshing ? VISIBLE : GONE);
		textView.setText(refreshing ? busyText : idleText);
	}
}
