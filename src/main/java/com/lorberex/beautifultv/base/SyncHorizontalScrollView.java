/*
 * Adds nothing to HorizontalScrollView; its two-argument constructor is what lets it be inflated
 * from layout XML.
 */
package com.lorberex.beautifultv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 频道标签栏的横向滚动容器。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
