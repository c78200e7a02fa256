/*
 * Implements all three ViewPager callbacks as no-ops, so subclasses override only the ones they
 * need.
 */
package com.lorberex.beautifultv.base;

import android.support.v4.view.ViewPager;

/**
 * 空实现的 ViewPager 翻页监听。
 */
public class BasePageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
