// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library); the registry has only the stock 2.1.1 apklib, which lacks isHeaderShown().
// A vertical LinearLayout: a header label, the refreshable view, a footer label. A drag of more than 80px down
// while the list is at its top (or up while at its end), if the mode allows it, shows the header (or footer)
// and calls onRefresh; onRefreshComplete hides them again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		BOTH, PULL_FROM_START, PULL_FROM_END, DISABLED
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int THRESHOLD = 80;

	private final TextView mHeader, mFooter;
	private final T mRefreshableView;
	/**
	 * The mode is never read from XML here, while the library sets it from the ptrMode attribute.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing, mHeaderShown;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 0); // padding、visibility 等 XML 属性也交给了内部列表，这里不重复
		mHeader = label(context, "正在刷新...");
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setVisibility(VISIBLE);
		mFooter = label(context, "加载更多...");
		addView(mHeader);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView label(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(GONE);
		return tv;
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		((AbsListView) mRefreshableView).setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		((AdapterView<?>) mRefreshableView).setOnItemClickListener(listener);
	}

	/** 下拉头是否正在显示 */
	public boolean isHeaderShown() {
		return mHeaderShown;
	}

	/**
	 * Hides both labels at once, whereas the library scrolls its header back with an animation.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderShown = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		checkPull(ev);
		return true;
	}

	/** 拉过阈值就开始刷新，返回 true 表示拦截本次手势 */
	private boolean checkPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			return false;
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || mRefreshing) return false;
		float dy = ev.getY() - mDownY;
		// The refresh starts during the move, once the finger is 80 px past the down point. The
		// library waits for the finger to lift after pulling past its header's height.
		boolean start = dy > THRESHOLD && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START) && isAt(true);
		boolean end = dy < -THRESHOLD && (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END) && isAt(false);
		if (!start && !end) return false;
		mRefreshing = true;
		mHeaderShown = start;
		(start ? mHeader : mFooter).setVisibility(VISIBLE);
		if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
		return true;
	}

	/** 列表是否在顶部（top 为 true）或底部 */
	private boolean isAt(boolean top) {
		if (!(mRefreshableView instanceof AbsListView)) return true;
		AbsListView lv = (AbsListView) mRefreshableView;
		int n = lv.getChildCount();
		if (lv.getCount() == 0 || n == 0) return true;
		// 与原库相同按 <= 1 判断：列表的第 0 行是下拉头的空框架，高度为 0，滚回顶部后不会再排出来
		if (top) return lv.getFirstVisiblePosition() <= 1 && lv.getChildAt(0).getTop() >= 0;
		return lv.getLastVisiblePosition() >= lv.getCount() - 1 && lv.getChildAt(n - 1).getBottom() <= lv.getHeight();
	}
}
