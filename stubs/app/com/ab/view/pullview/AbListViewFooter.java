// Stand-in for the AndBase library's pull-to-refresh footer view, written from this app's calls.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Footer of AbPullToRefreshView: a spinner and "加载更多" / "正在加载...".
 */
public class AbListViewFooter extends AbListViewHeader {

	public AbListViewFooter(Context context) {
		super(context, "加载更多", "正在加载...");
	}

	/**
	 * Sets the spinner's drawable.
	 */
	public void setFooterProgressBarDrawable(Drawable drawable) {
		setHeaderProgressBarDrawable(drawable);
	}
}
