// Stand-in for the AndBase library's AbPullToRefreshView, written from this app's calls.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * A vertical layout around a list (declared in XML). Pulling the list down from its top shows
 * the header and calls OnHeaderRefreshListener; pulling it up at its end shows the footer and
 * calls OnFooterLoadListener. onHeaderRefreshFinish / onFooterLoadFinish hide them again.
 */
public class AbPullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private AbListViewHeader headerView;
	private AbListViewFooter footerView;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterLoadListener onFooterLoadListener;
	private int touchSlop;
	/** Pull needed to refresh or load, in pixels. */
	private int pullDistance;
	private float downY;
	private int pullState = PULL_NONE;
	/** True from a refresh or load until its finish call. */
	private boolean busy;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		headerView = new AbListViewHeader(context);
		headerView.setVisibility(GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footerView = new AbListViewFooter(context);
		footerView.setVisibility(GONE);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Keeps the footer last, and lets a content child of full height leave room for the
	 * header and footer.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (footerView != null && footerView.getParent() == this) {
			if (index < 0 || index >= getChildCount()) {
				index = getChildCount() - 1;
			}
			if (params instanceof LayoutParams && params.height == LayoutParams.MATCH_PARENT) {
				params.height = 0;
				((LayoutParams) params).weight = 1;
			}
		}
		super.addView(child, index, params);
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		onFooterLoadListener = listener;
	}

	/**
	 * Hides the header after a refresh.
	 */
	public void onHeaderRefreshFinish() {
		busy = false;
		headerView.setVisibility(GONE);
	}

	/**
	 * Hides the footer after a load.
	 */
	public void onFooterLoadFinish() {
		busy = false;
		footerView.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - downY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			finishPull(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishPull(0);
			break;
		}
		return true;
	}

	/**
	 * Starts a pull when the drag dy goes down at the list's top or up at its end; true while
	 * a pull is on.
	 */
	private boolean startPull(float dy) {
		if (pullState != PULL_NONE) {
			return true;
		}
		View content = getContent();
		if (busy || content == null) {
			return false;
		}
		if (dy > touchSlop && onHeaderRefreshListener != null && isAtTop(content)) {
			pullState = PULL_HEADER;
			headerView.setRefreshing(false);
			headerView.setVisibility(VISIBLE);
			return true;
		}
		if (dy < -touchSlop && onFooterLoadListener != null && isAtEnd(content)) {
			pullState = PULL_FOOTER;
			footerView.setRefreshing(false);
			footerView.setVisibility(VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * Ends a pull: refreshes or loads when it went far enough, else hides the header or footer.
	 */
	private void finishPull(float dy) {
		int state = pullState;
		pullState = PULL_NONE;
		if (state == PULL_HEADER) {
			if (dy >= pullDistance) {
				busy = true;
				headerView.setRefreshing(true);
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				headerView.setVisibility(GONE);
			}
		} else if (state == PULL_FOOTER) {
			if (-dy >= pullDistance) {
				busy = true;
				footerView.setRefreshing(true);
				onFooterLoadListener.onFooterLoad(this);
			} else {
				footerView.setVisibility(GONE);
			}
		}
	}

	/**
	 * The first child that is neither header nor footer.
	 */
	private View getContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView) {
				return child;
			}
		}
		return null;
	}

	/**
	 * A list with nothing shown counts as both at its top and at its end.
	 */
	private boolean isAtTop(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return !content.canScrollVertically(-1);
	}

	private boolean isAtEnd(View content) {
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
		}
		return !content.canScrollVertically(1);
	}

	/**
	 * Called when the list is pulled down from its top.
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	/**
	 * Called when the list is pulled up at its end.
	 */
	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}
}
