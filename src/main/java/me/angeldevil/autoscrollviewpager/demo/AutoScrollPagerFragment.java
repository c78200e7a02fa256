/*
 * Builds an ad carousel. onCreateView picks the list, adds one dot per ad and sets an adapter that
 * makes one clickable image page per ad. A self-reposting Runnable on the fragment's Handler moves
 * the pager every INTERVAL milliseconds. onResume starts that chain, and onPause and onDestroyView
 * stop it. A page change, whether from the timer or a swipe, reaches showPage through
 * onPageSelected.
 */
package me.angeldevil.autoscrollviewpager.demo;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lorberex.beautifultv.Interface.JEventInterface;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AdIntent;
import com.lorberex.ladybug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自动轮播的广告位：显示 adMap 的 "0" 组（图片、标题、页码点），每隔几秒翻到下一页，
 * 点击第 position 页调用 AdIntent.setIntent(0, position)。
 */
public class AutoScrollPagerFragment extends Fragment {
	/**
	 * Milliseconds between automatic page turns, used for the first post and for every repost.
	 */
	private static final int INTERVAL = 4000;
	private Context context;
	private HashMap<String, List<AdData>> adMap;
	private List<AdData> adList;
	private ViewPager viewPager;
	private TextView titleText;
	private LinearLayout dotLayout;
	private final Handler handler = new Handler();
	/**
	 * The modulo wraps around: with 3 ads on page 2, (2 + 1) % 3 moves to page 0. The viewPager
	 * check comes first, so adList is never read once onDestroyView has nulled the pager. Lists of
	 * 0 or 1 ads stay still, but the task keeps reposting itself until it is removed.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null && adList.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adList.size());
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	/** 供系统重建使用，此时没有数据 */
	public AutoScrollPagerFragment() {
	}

	/**
	 * The context is kept for the click handler's AdIntent. When the system recreates the fragment
	 * through the empty constructor, both fields are null and onCreateView falls back to the
	 * activity and an empty list.
	 */
	public AutoScrollPagerFragment(Context context, HashMap<String, List<AdData>> adMap) {
		this.context = context;
		this.adMap = adMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// A missing map or a missing "0" group gives an empty list. The pager then has no pages,
		// no dots are added, and showPage(0) only clears the title.
		adList = adMap != null && adMap.get("0") != null ? adMap.get("0") : new ArrayList<AdData>();
		View view = inflater.inflate(R.layout.fragment_auto_scroll, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.auto_scroll_viewpager);
		titleText = (TextView) view.findViewById(R.id.auto_scroll_title);
		dotLayout = (LinearLayout) view.findViewById(R.id.auto_scroll_dots);
		final BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
		// Dots are 6 dp converted to pixels. At density 2.0 each dot is 12 px square with 6 px
		// margins on both sides. They get their colour only from showPage.
		int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adList.size(); i++) {
			View dot = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.leftMargin = dotSize / 2;
			params.rightMargin = dotSize / 2;
			dotLayout.addView(dot, params);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				bitmapUtils.display(imageView, adList.get(position).getImgUrl());
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is the index this page was created with, so each image opens
						// the ad at its own index. The context is passed as the event interface
						// only when it implements JEventInterface.
						AdIntent adIntent = new AdIntent(context, adMap);
						if (context instanceof JEventInterface)
							adIntent.setJei((JEventInterface) context);
						adIntent.setIntent(0, position);
					}
				});
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// ViewPager does not call onPageSelected for the page it starts on, so the first title and
		// white dot are set here.
		showPage(0);
		return view;
	}

	/** 更新标题和页码点 */
	private void showPage(int position) {
		// This guards the empty list, where page 0 has no ad; the dots are left untouched.
		if (position >= adList.size()) {
			titleText.setText("");
			return;
		}
		titleText.setText(adList.get(position).getTitle());
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			dotLayout.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first means a repeated resume never leaves two chains posting, which would turn
		// pages twice as fast.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, INTERVAL);
	}

	@Override
	public void onPause() {
		handler.removeCallbacks(scrollTask);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(scrollTask);
		// Nulling the pager makes any run that is already posted skip the page turn.
		viewPager = null;
		super.onDestroyView();
	}
}
