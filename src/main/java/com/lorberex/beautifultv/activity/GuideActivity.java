/*
 * Inflates the three guide pages up front and keeps them in pageList, so the pager adapter adds
 * and removes the same View instances instead of creating new ones. The isSetting extra, false by
 * default, decides whether the final button opens MainActivity before closing.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.ladybug.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页。首次启动时由 LoadingActivity 打开，最后一页的按钮进入 MainActivity；
 * 从设置页打开时（"isSetting"=true）按钮只关闭本页。
 */
public class GuideActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<View> pageList;
	private boolean isSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		isSetting = getIntent().getBooleanExtra("isSetting", false);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		pageList = new ArrayList<View>();
		pageList.add(getLayoutInflater().inflate(R.layout.guide_page_1, null));
		pageList.add(getLayoutInflater().inflate(R.layout.guide_page_2, null));
		pageList.add(getLayoutInflater().inflate(R.layout.guide_page_3, null));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page View itself as its key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same View is added each time, so it must have been removed in destroyItem
				// before it can be added again.
				container.addView(pageList.get(position));
				return pageList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// 最后一页的"立即体验"按钮
		pageList.get(pageList.size() - 1).findViewById(R.id.guide_start_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside settings the guide finishes after starting MainActivity, so Back from
				// there does not return to the guide.
				if (!isSetting) {
					startActivity(new Intent(GuideActivity.this, MainActivity.class));
				}
				finish();
			}
		});
	}
}
