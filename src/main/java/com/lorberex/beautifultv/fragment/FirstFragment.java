/*
 * Builds the home screen from one ad map that JSONUtils parses from the server's reply. The map is
 * keyed by slot number as a string ("0", "1", "2", "3"). HttpManager serves the response under the
 * cache key "cache_firstIndex": a cached copy is applied at once in onCreateView, then a fresh
 * request reports to onHttpCallBack, which passes the text to setData and on to initDate to fill
 * the bound views, the slot-2 CustomLayout1 and the pager. Clicks go through the AdIntent that
 * initDate creates, so the click handlers depend on a load having reached initDate. The add-more
 * button opens a dialog whose checkboxes store per-channel flags through SPUtils.
 */
package com.lorberex.beautifultv.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.Interface.JEventInterface;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.PullToRefreshView;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.ui.CustomLayout1;
import com.lorberex.beautifultv.util.AdIntent;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.HttpManager;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.beautifultv.util.SPUtils;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

/**
 * The lint suppression covers the anonymous Handler subclass below, which holds an implicit
 * reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class FirstFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, HttpManager.OnHttpCallBackListener {

    private ViewPager viewPager;
    MyApplication application;
    private List<View> layoutList;
    PullToRefreshView mPullToRefreshView;
    private Button addButton;
    /**
     * One HttpManager per fragment both supplies the cached response and performs requests,
     * reporting to this fragment once the listener is set in onCreateView.
     */
    private HttpManager manager = new HttpManager();
    /**
     * base is the server base URL from the application; each ad request is base followed by the
     * query that Constant.getAdData builds.
     */
    private String base, baseAaa;
    AdIntent adIntent;
    private DBAdapter dbAdepter;
    private BitmapUtils bitmapUtils;
    private List<AdData> adImageList;

    private LinearLayout addLayout, site5Layout, site3Layout;
    private TextView site4_1_title, site4_2_title, site4_3_title, site4_4_title, site4_5_title, site4_6_title, site4_7_title;
    private TextView site4_2_desc, site4_3_desc, site4_4_desc, site4_5_desc, site4_6_desc;
    private ImageView site2_1_image, site2_2_image, site2_3_image, site2_4_image, site2_5_image;
    private ImageView site4_2_image, site4_3_image, site4_4_image, site4_5_image, site4_6_image;

    /**
     * Maps a slot number string to that slot's ads. It is cleared and refilled in place rather
     * than replaced, so the reference handed to CustomLayout1, AdIntent and the pager pages stays
     * the same object.
     */
    private HashMap<String, List<AdData>> adMap;
    /**
     * Passed on to CustomLayout1 and AdIntent on each initDate run, so every load uses whatever
     * value setJei stored by then.
     */
    private JEventInterface jei;

    public void setJei(JEventInterface jei) {
        this.jei = jei;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        dbAdepter = new DBAdapter(getActivity());
        dbAdepter.open();
        adMap = new HashMap<String, List<AdData>>();
        bitmapUtils = new BitmapUtils(getActivity());
        adImageList = new ArrayList<AdData>();
        // imageViews is declared further down, but it must exist before initDate clears it.
        imageViews = new ArrayList<ImageView>();
        // Views must be bound before the cached data is applied below, because initDate writes
        // straight into them.
        initView(view);
        application = (MyApplication) getActivity().getApplication();
        base = application.getEpgUrl();
        baseAaa = application.getAaa();
        AppUtils.logUtil("FirstFragment", "首页广告数据： ============ " + base + Constant.getAdData(System.currentTimeMillis(), "mainIndex", getActivity(), ""), "1");
        // A response cached on an earlier visit is shown immediately, and the network result
        // replaces it when it arrives.
        String list = manager.getCache("cache_firstIndex");
        if (list != null) {
            setData(manager.getCache("cache_firstIndex"));
        }
        // The listener is registered after the cache is applied and before the request is sent, so
        // the reply has a receiver.
        manager.setOnHttpCallBackListener(this);
        getData(false);
        return view;
    }

    /**
     * Asks for the "mainIndex" ads, with the current time in milliseconds passed to
     * Constant.getAdData. The refresh flag goes unchanged to HttpManager.get, under the same key
     * that onCreateView reads from the cache.
     */
    private void getData(boolean refresh) {
        manager.get("cache_firstIndex", base + Constant.getAdData(System.currentTimeMillis(), "mainIndex", getActivity(), ""), refresh);
    }

    /**
     * HttpManager calls this with the cache key. The key is not checked, because this fragment
     * sends only one kind of request.
     */
    @Override
    public void onHttpCallBack(String key, boolean success, String result) {
        // A reply that arrives after the fragment is detached has no activity to draw into or
        // toast on, so it is dropped.
        if (getActivity() == null) {
            return;
        }
        if (success) {
            setData(result);
        } else {
            // On failure the views keep whatever the cache or an earlier load put into them.
            AppUtils.showToast(getActivity(), "网络错误!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Clears the shared map and refills it from the parsed JSON.
     */
    private void setData(String result) {
        adMap.clear();
        adMap.putAll(JSONUtils.getAdResult(result));
        // An empty parse result leaves the map empty and skips initDate, so the screen keeps what
        // it showed before.
        if (adMap != null && adMap.size() != 0) {
            initDate(jei);
        }
    }

    /**
     * Pull-to-refresh sends the same non-forced request as the first load, and hides the header
     * after a fixed 1000 ms rather than when the reply arrives.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getData(false);
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    /**
     * The body is empty, so the superclass state saving is never invoked for this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Binds the views once per onCreateView and makes this fragment their click listener. The
     * second-row field names run one higher than their layout ids. For example, site2_2_image
     * holds fragment_first_site2_1_image, and onClick maps that id to slot 1, entry 0, which is
     * the entry initDate shows in it.
     */
    private void initView(View view) {
        addLayout = (LinearLayout) view.findViewById(R.id.fragment_first_add_layout);
        site3Layout = (LinearLayout) view.findViewById(R.id.fragment_first_site3_layout);
        site5Layout = (LinearLayout) view.findViewById(R.id.fragment_first_site5_layout);
        addButton = (Button) view.findViewById(R.id.activity_main_add_more);
        addButton.setOnClickListener(this);
        site4_1_title = (TextView) view.findViewById(R.id.fragment_first_site4_1_title);
        site4_1_title.setOnClickListener(this);
        site4_2_title = (TextView) view.findViewById(R.id.fragment_first_site4_2_title);
        site4_2_desc = (TextView) view.findViewById(R.id.fragment_first_site4_2_desc);
        site4_3_title = (TextView) view.findViewById(R.id.fragment_first_site4_3_title);
        site4_3_desc = (TextView) view.findViewById(R.id.fragment_first_site4_3_desc);
        site4_3_title.setOnClickListener(this);
        site4_4_title = (TextView) view.findViewById(R.id.fragment_first_site4_4_title);
        site4_4_desc = (TextView) view.findViewById(R.id.fragment_first_site4_4_desc);
        site4_4_title.setOnClickListener(this);
        site4_5_title = (TextView) view.findViewById(R.id.fragment_first_site4_5_title);
        site4_5_desc = (TextView) view.findViewById(R.id.fragment_first_site4_5_desc);
        site4_5_title.setOnClickListener(this);
        site4_6_title = (TextView) view.findViewById(R.id.fragment_first_site4_6_title);
        site4_6_desc = (TextView) view.findViewById(R.id.fragment_first_site4_6_desc);
        site4_6_title.setOnClickListener(this);
        site4_7_title = (TextView) view.findViewById(R.id.fragment_first_site4_7_title);
        site4_7_title.setOnClickListener(this);
        site2_2_image = (ImageView) view.findViewById(R.id.fragment_first_site2_1_image);
        site2_2_image.setOnClickListener(this);
        site2_3_image = (ImageView) view.findViewById(R.id.fragment_first_site2_2_image);
        site2_3_image.setOnClickListener(this);
        site2_4_image = (ImageView) view.findViewById(R.id.fragment_first_site2_3_image);
        site2_4_image.setOnClickListener(this);
        site2_5_image = (ImageView) view.findViewById(R.id.fragment_first_site2_4_image);
        site2_5_image.setOnClickListener(this);
        site4_3_image = (ImageView) view.findViewById(R.id.fragment_first_site4_3_image);
        site4_3_image.setOnClickListener(this);
        site4_4_image = (ImageView) view.findViewById(R.id.fragment_first_site4_4_image);
        site4_4_image.setOnClickListener(this);
        site4_5_image = (ImageView) view.findViewById(R.id.fragment_first_site4_5_image);
        site4_5_image.setOnClickListener(this);
        site4_6_image = (ImageView) view.findViewById(R.id.fragment_first_site4_6_image);
        site4_6_image.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.first_activity_viewpager);
        // Keeps up to two pages on either side of the current one created, so of the five pages
        // none is torn down while its neighbours are in use.
        viewPager.setOffscreenPageLimit(2);
        layoutList = new ArrayList<View>();
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
    }

    /**
     * Fills the fixed views by index. Slot "3", entries 0 to 4, go to the titles, descriptions and
     * images; slot "1", entries 0 to 3, go to the second image row; slot "0" is copied into
     * adImageList. It needs all three keys present, with at least five entries in "3" and four in
     * "1".
     */
    private void initDate(JEventInterface jei) {
        site4_1_title.setText(adMap.get("3").get(0).getTitle());
        site4_3_title.setText(adMap.get("3").get(1).getTitle());
        site4_3_desc.setText(adMap.get("3").get(1).getDesc());
        site4_4_title.setText(adMap.get("3").get(2).getTitle());
        site4_4_desc.setText(adMap.get("3").get(2).getDesc());
        site4_5_title.setText(adMap.get("3").get(3).getTitle());
        site4_5_desc.setText(adMap.get("3").get(3).getDesc());
        site4_6_title.setText(adMap.get("3").get(4).getTitle());
        site4_6_desc.setText(adMap.get("3").get(4).getDesc());

        bitmapUtils.display(site2_2_image, adMap.get("1").get(0).getImgUrl());
        bitmapUtils.display(site2_3_image, adMap.get("1").get(1).getImgUrl());
        bitmapUtils.display(site2_4_image, adMap.get("1").get(2).getImgUrl());
        bitmapUtils.display(site2_5_image, adMap.get("1").get(3).getImgUrl());

        bitmapUtils.display(site4_3_image, adMap.get("3").get(1).getImgUrl());
        bitmapUtils.display(site4_4_image, adMap.get("3").get(2).getImgUrl());
        bitmapUtils.display(site4_5_image, adMap.get("3").get(3).getImgUrl());
        bitmapUtils.display(site4_6_image, adMap.get("3").get(4).getImgUrl());

        adImageList.clear();
        adImageList.addAll(adMap.get("0"));


        imageViews.clear();

        // The containers are emptied first because initDate runs again after every successful
        // load, and each run adds a new CustomLayout1.
        site3Layout.removeAllViews();
        site5Layout.removeAllViews();
        // The middle block is built for slot "2" from the same map.
        CustomLayout1 customLayout = new CustomLayout1(getActivity(), String.valueOf(2), adMap);
        customLayout.setJei(jei);
        site3Layout.addView(customLayout);
        // A new AdIntent is built on every load with the current jei, and onClick always uses the
        // newest one.
        adIntent = new AdIntent(getActivity(), adMap);
        adIntent.setJei(jei);
        // The adapter is replaced on every load. Its pages live inside this fragment, so it uses the
        // child fragment manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                // Page 0 is the auto-scrolling ad pager fed by the map. Pages 1 to 4 are
                // TextFragments labelled with their index; page 3, for example, gets "Fragment 3".
                return i == 0 ? new AutoScrollPagerFragment(getActivity(), adMap) : TextFragment.newInstance("Fragment " + i, getActivity());
            }

            @Override
            public int getCount() {
                // Fixed at five pages, whatever the number of ads in the map.
                return 5;
            }
        });
    }

    private int currentItem = 0;
    private Calendar calendar = Calendar.getInstance();
    private List<ImageView> imageViews;
    /**
     * Any message posted here moves the pager to currentItem; the message contents are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Turns a view id into a (slot, entry) pair for AdIntent.setIntent. The title and the image of
     * one row open the same entry: both fragment_first_site4_4_title and
     * fragment_first_site4_4_image open slot 3, entry 2, the entry initDate writes into them.
     * fragment_first_site4_7_title maps to slot 3, entry 6.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_first_site4_1_title:
                adIntent.setIntent(3, 0);
                break;
            case R.id.fragment_first_site2_1_image:
                adIntent.setIntent(1, 0);
                break;
            case R.id.fragment_first_site2_2_image:
                adIntent.setIntent(1, 1);
                break;
            case R.id.fragment_first_site2_3_image:
                adIntent.setIntent(1, 2);
                break;
            case R.id.fragment_first_site2_4_image:
                adIntent.setIntent(1, 3);
                break;
            case R.id.fragment_first_site4_3_image:
                adIntent.setIntent(3, 1);
                break;
            case R.id.fragment_first_site4_3_title:
                adIntent.setIntent(3, 1);
                break;
            case R.id.fragment_first_site4_4_image:
                adIntent.setIntent(3, 2);
                break;
            case R.id.fragment_first_site4_4_title:
                adIntent.setIntent(3, 2);
                break;
            case R.id.fragment_first_site4_5_image:
                adIntent.setIntent(3, 3);
                break;
            case R.id.fragment_first_site4_5_title:
                adIntent.setIntent(3, 3);
                break;
            case R.id.fragment_first_site4_6_image:
                adIntent.setIntent(3, 4);
                break;
            case R.id.fragment_first_site4_6_title:
                adIntent.setIntent(3, 4);
                break;
            case R.id.fragment_first_site4_7_title:
                adIntent.setIntent(3, 6);
                break;
            case R.id.activity_main_add_more:
                openDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Shows six channel checkboxes, each tied to one preference key. A checked box removes its
     * key, and an unchecked box stores "a" under it.
     */
    private void openDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.fragment_first_add_dialog);
        Button btnOk = (Button) window.findViewById(R.id.fragment_first_add_dialog_btnok);
        Button btnCancel = (Button) window.findViewById(R.id.fragment_first_add_dialog_btncancel);
        CheckBox variety = (CheckBox) window.findViewById(R.id.add_dialog_channel_variety_checkbox);
        // Listeners are attached before the initial setChecked calls below. So when a restored
        // state differs from the layout's default, the listener fires and writes back the same
        // stored state.
        variety.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.remove(getActivity(), "variety");
                } else {
                    SPUtils.put(getActivity(), "variety", "a");
                }
            }
        });
        CheckBox movie = (CheckBox) window.findViewById(R.id.add_dialog_channel_movie_checkbox);
        movie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.remove(getActivity(), "movie");
                } else {
                    SPUtils.put(getActivity(), "movie", "a");
                }
            }
        });
        CheckBox child = (CheckBox) window.findViewById(R.id.add_dialog_channel_child_checkbox);
        child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.remove(getActivity(), "child");
                } else {
                    SPUtils.put(getActivity(), "child", "a");
                }
            }
        });
        CheckBox drama = (CheckBox) window.findViewById(R.id.add_dialog_channel_drama_checkbox);
        drama.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.remove(getActivity(), "drama");
                } else {
                    SPUtils.put(getActivity(), "drama", "a");
                }
            }
        });
        CheckBox music = (CheckBox) window.findViewById(R.id.add_dialog_channel_music_checkbox);
        music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.remove(getActivity(), "music");
                } else {
                    SPUtils.put(getActivity(), "music", "a");
                }
            }
        });
        CheckBox sport = (CheckBox) window.findViewById(R.id.add_dialog_channel_sport_checkbox);
        sport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.remove(getActivity(), "sport");
                } else {
                    SPUtils.put(getActivity(), "sport", "a");
                }
            }
        });
        // A missing key comes back as the default "", which shows the box as checked. Any stored
        // non-empty value shows it unchecked.
        String varietyIndex = SPUtils.get(getActivity(), "variety", "").toString();
        if (varietyIndex == null || varietyIndex.equals("")) {
            variety.setChecked(true);
        } else {
            variety.setChecked(false);
        }
        String movieIndex = SPUtils.get(getActivity(), "movie", "").toString();
        if (movieIndex == null || movieIndex.equals("")) {
            movie.setChecked(true);
        } else {
            movie.setChecked(false);
        }
        String childIndex = SPUtils.get(getActivity(), "child", "").toString();
        if (childIndex == null || childIndex.equals("")) {
            child.setChecked(true);
        } else {
            child.setChecked(false);
        }
        String dramaIndex = SPUtils.get(getActivity(), "drama", "").toString();
        if (dramaIndex == null || dramaIndex.equals("")) {
            drama.setChecked(true);
        } else {
            drama.setChecked(false);
        }
        String musicIndex = SPUtils.get(getActivity(), "music", "").toString();
        if (musicIndex == null || musicIndex.equals("")) {
            music.setChecked(true);
        } else {
            music.setChecked(false);
        }
        String sportIndex = SPUtils.get(getActivity(), "sport", "").toString();
        if (sportIndex == null || sportIndex.equals("")) {
            sport.setChecked(true);
        } else {
            sport.setChecked(false);
        }
        // Initial focus is placed on Cancel, so key navigation starts there.
        btnCancel.setFocusable(true);
        btnCancel.setFocusableInTouchMode(true);
        btnCancel.requestFocus();
        btnCancel.requestFocusFromTouch();

        // Changes are written as each box toggles, so OK and Cancel both just close the dialog,
        // and neither undoes nor commits anything further.
        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

}
