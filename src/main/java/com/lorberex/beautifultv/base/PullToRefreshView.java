/*
 * Inserts its own header TextView at index 0 in the constructor, so it sits above the children
 * inflated from XML. Touches are watched in onInterceptTouchEvent. The first move more than
 * PULL_DISTANCE below the down point, while the first ScrollView found is at its top, shows the
 * header, calls the listener once and takes over the gesture. Until the owner calls
 * onHeaderRefreshComplete, mRefreshing blocks any further refresh.
 */
package com.lorberex.beautifultv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新容器：包住布局里的 ScrollView，ScrollView 在顶部时向下拉超过一定距离，
 * 显示头部并回调 onHeaderRefresh；onHeaderRefreshComplete 后隐藏头部。
 */
public class PullToRefreshView extends LinearLayout {

	/** 触发刷新的下拉距离（像素） */
	private static final int PULL_DISTANCE = 80;

	private TextView mHeaderView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	/**
	 * Recorded on every ACTION_DOWN; the pull distance is measured from it.
	 */
	private float mDownY;
	private boolean mRefreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = new TextView(context);
		mHeaderView.setText("下拉刷新");
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, 20, 0, 20);
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
		mHeaderView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handlePull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		handlePull(ev);
		// Returning true keeps this view receiving the rest of the gesture once it has intercepted
		// it.
		return true;
	}

	/** 返回 true 表示这次手势已触发刷新（由本控件接管） */
	private boolean handlePull(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// With a down at y=100, a move to y=181 triggers (81 > 80), while a move to y=180 does
			// not.
			if (!mRefreshing && ev.getY() - mDownY > PULL_DISTANCE && isScrollTop()) {
				mRefreshing = true;
				mHeaderView.setText("正在刷新...");
				mHeaderView.setVisibility(View.VISIBLE);
				if (mOnHeaderRefreshListener != null) {
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private boolean isScrollTop() {
		ScrollView scrollView = findScrollView(this);
		// With no ScrollView inside, the content always counts as being at the top.
		return scrollView == null || scrollView.getScrollY() == 0;
	}

	private static ScrollView findScrollView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ScrollView) {
				return (ScrollView) child;
			}
			if (child instanceof ViewGroup) {
				ScrollView found = findScrollView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
