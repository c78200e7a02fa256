// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library); the registry has only the stock 2.1.1 apklib, which lacks isHeaderShown().
// Wraps a ListView (built from the same XML attributes); item positions are the ListView's own, header views included.
// Like the library's (ptrListViewExtrasEnabled, on by default), the ListView's first header row is the pull header's
// frame, so the app's own header views and items come one position later.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		// An empty frame takes the place of the library's header frame, which holds its pull
		// loading layout.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}
}
