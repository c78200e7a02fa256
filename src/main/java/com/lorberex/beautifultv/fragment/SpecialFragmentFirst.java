/*
 * Shows an auto-advancing ViewPager above a column of five CustomLayout rows. While the fragment
 * is started, a single-thread scheduler runs ScrollTask every 5 seconds after a 1-second delay.
 * Each run moves currentItem forward and posts an empty message to the Handler, which sets the
 * pager page on the thread that created the fragment. The page listener writes any user-selected
 * page back into currentItem, so auto-scrolling resumes from the page the user chose.
 */
package com.lorberex.beautifultv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorberex.beautifultv.ui.CustomLayout;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SpecialFragmentFirst extends Fragment {

    public static final String TAG = "SpecialFragmentFirst";

    private ViewPager viewPager;
    private List<ImageView> imageViews;
    private List<HashMap<String, Object>> adImageList;

    private LinearLayout newsLayout;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Shared between the scheduler thread, which advances it, and the UI thread, which reads it in
     * the Handler and overwrites it in onPageSelected.
     */
    private int currentItem = 0;

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment; page changes from the background task go through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_special_first, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.special_first_viewpager);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        newsLayout = (LinearLayout) view.findViewById(R.id.special_first_layout);
        // Adds exactly five CustomLayout rows, built with null extra arguments, each time the view
        // is created.
        for (int i = 0; i < 5; i++) {
            CustomLayout customLayout = new CustomLayout(getActivity(), null, null);
            newsLayout.addView(customLayout);
        }
        return view;
    }

    private void getAdImageData() {


        for (int i = 0; i < adImageList.size(); i++) {

            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPostion = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // Syncing here makes the next scheduled tick advance from the page the user swiped to.
            currentItem = arg0;
            oldPostion = arg0;
        }

    }

    private class ScrollTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                AppUtils.logUtil(TAG, "currentItem: " + currentItem, "1");
                // Wraps around at the image count: with 3 images and currentItem 2, this gives
                // (2+1)%3 = 0, the first page.
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    @Override
    public void onStart() {
        // A new executor is created on every start, because the one from the previous onStop has
        // been shut down and cannot be reused.
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        task = new ScrollTask();
        scheduledExecutorService.scheduleAtFixedRate(task, 1, 5,
                TimeUnit.SECONDS);
        super.onStart();
    }

    private ScrollTask task;

    @Override
    public void onStop() {
        // shutdown stops further periodic runs of ScrollTask.
        scheduledExecutorService.shutdown();
        super.onStop();
    }
}
