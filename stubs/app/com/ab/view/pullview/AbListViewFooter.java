// Stand-in for the AndBase library's pull-to-refresh footer view, written from this app's calls.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of AbPullToRefreshView: a spinner and "加载更多" / "正在加载...".
 */
public class AbListViewFooter extends LinearLayout {

	private ProgressBar progressBar;
	private TextView textView;

	public AbListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		textView = new TextView(context);
		textView.setPadding(pad, 0, 0, 0);
		addView(progressBar);
		addView(textView);
		setLoading(false);
	}

	/**
	 * Sets the spinner's drawable.
	 */
	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	/**
	 * Pulling (text only) or loading (spinner and text).
	 */
	void setLoading(boolean loading) {
		progressBar.setVisibility(loading ? VISIBLE : GONE);
		textView.setText(loading ? "正在加载..." : "加载更多");
	}
}
