// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library); the registry has only the stock 2.1.1 apklib, which lacks isHeaderShown().
// Wraps a GridView built from the same XML attributes (2 columns unless android:numColumns is given).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new GridView(context, attrs);
		gv.setId(android.R.id.list);
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
			// Two columns are set when the XML gives none, whereas the library's grid keeps
			// GridView's own default.
			gv.setNumColumns(2);
		}
		return gv;
	}
}
