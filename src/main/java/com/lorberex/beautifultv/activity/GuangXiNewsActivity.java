/*
 * Channel entry screen that shows an advert pager above a grid of sub-channels and sends the
 * header buttons to upload, search, capture or back. onCreate creates the ad map, the ad list and
 * the grid list before any view work, so the callbacks always have collections to write to. It
 * then calls initView, initData (the ad request) and initGridData (the channel request); both
 * requests run asynchronously and in no fixed order. A result from CaptureActivity, started with
 * request code 1, arrives in onActivityResult, which opens login or unbinding depending on the
 * stored "user_key".
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorberex.beautifultv.adapter.GuangXiNewsActivityAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.base.BaseGridView;
import com.lorberex.beautifultv.base.BasePageChangeListener;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AdIntent;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.angeldevil.autoscrollviewpager.demo.AutoScrollPagerFragment;
import me.angeldevil.autoscrollviewpager.demo.TextFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *@desc     广西新闻频道入口
 */
public class GuangXiNewsActivity extends BaseActivity implements View.OnClickListener {
    private BaseGridView gridView;
    private ScrollView mScrollView;
    private Button searchBtn, uploadBtn, myCenterBtn, backBtn;
    private TextView logoTextView, logoImage, nameTextView;
    private List<HashMap<String, Object>> list;
    private GuangXiNewsActivityAdapter guangXiNewsActivityAdapter;
    private final String TAG = "GuangXiNewsActivity";
    private BasePageChangeListener changeListener;
    /**
     * Static and public, set from the application's CMS URL each time initGridData runs, so every
     * instance overwrites it.
     */
    public static String baseCms;
    private ViewPager viewPager;
    public String baseNewCms;
    private List<AdData> adImageList;
    AdIntent adIntent;
    /**
     * Replaced by the parsed ad response; key "0" supplies adImageList.
     */
    private HashMap<String, List<AdData>> adMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guangxi_news);
        adMap = new HashMap<String, List<AdData>>();
        adImageList = new ArrayList<AdData>();
        list = new ArrayList<HashMap<String, Object>>();
        initView();
        initData();
        initGridData();
    }

    private void initGridData() {
        // The adapter wraps the same list the callback later fills, so notifyDataSetChanged is
        // enough to show new channels.
        guangXiNewsActivityAdapter = new GuangXiNewsActivityAdapter(GuangXiNewsActivity.this, list);
        gridView.setAdapter(guangXiNewsActivityAdapter);
        // Brings the enclosing ScrollView back to the top once the grid is attached.
        mScrollView.smoothScrollTo(0, 0);
        MyApplication application = (MyApplication) getApplication();
        baseNewCms = application.getNewsCms();
        baseCms = application.getCmsUrl();
        // Requests the channel list from the news CMS with a fixed channel id string and the
        // current time.
        String url = baseNewCms + Constant.getNewsChannel(System.currentTimeMillis(), "68", GuangXiNewsActivity.this, "");
        HttpUtils httpUtils = new HttpUtils();
        AppUtils.logUtil(TAG, "广西新闻频道入口列表：" + url, "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray array = new JSONArray(responseInfo.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // Each grid entry keeps path, channelName, titleImg and id from one array
                        // element; a missing key throws and stops the loop, keeping the entries
                        // parsed before it.
                        map.put("path", object.get("path"));
                        map.put("channelName", object.get("channelName"));
                        map.put("titleImg", object.get("titleImg"));
                        map.put("id", object.get("id"));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Notifies even after a parse error, so any partly filled list is still shown.
                guangXiNewsActivityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    private void initView() {
        // logoImage and logoTextView are looked up with the same id, so both fields refer to one
        // view. Hiding logoTextView below also hides the view whose click listener is registered
        // at the end of this method.
        logoImage = (TextView) findViewById(R.id.activity_main_logo);
        gridView = (BaseGridView) findViewById(R.id.activity_guangxi_news_gridview);
        mScrollView = (ScrollView) findViewById(R.id.activity_guangxi_news_scrollview);
        searchBtn = (Button) findViewById(R.id.activity_main_search);
        uploadBtn = (Button) findViewById(R.id.activity_main_upload);
        myCenterBtn = (Button) findViewById(R.id.activity_main_sweep);
        backBtn = (Button) findViewById(R.id.activity_main_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setBackgroundResource(R.drawable.nav_back_normal);
        logoTextView = (TextView) findViewById(R.id.activity_main_logo);
        nameTextView = (TextView) findViewById(R.id.activity_main_name);
        nameTextView.setVisibility(View.VISIBLE);
        logoTextView.setVisibility(View.GONE);
        viewPager = (ViewPager) findViewById(R.id.activity_guangxi_news_viewpager);
        // Keeps two pages on each side of the current page alive in the ad pager.
        viewPager.setOffscreenPageLimit(2);
        nameTextView.setText("广西新闻综合频道");
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        uploadBtn.setOnClickListener(this);
        myCenterBtn.setOnClickListener(this);
        logoImage.setOnClickListener(this);
    }

    /**
     * 广告
     */
    private void initData() {
        MyApplication app = (MyApplication) getApplication();
        // This local variable shadows the static baseCms and holds the EPG base URL, which the ad
        // request uses instead of the CMS URL.
        String baseCms = app.getEpgUrl();
        String url = baseCms + Constant.getAdData(System.currentTimeMillis(), "gxnewsIndex", GuangXiNewsActivity.this, "");
        com.lidroid.xutils.HttpUtils http = new HttpUtils();
        AppUtils.logUtil(TAG, "广西新闻频道广告：" + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null or empty result returns early and leaves the pager with no adapter, so no
                // ad pages appear.
                adMap = JSONUtils.getAdResult(responseInfo.result);
                if (adMap == null || adMap.size() == 0) {
                    return;
                }
                adImageList = adMap.get("0");
                viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int i) {
                        // Page 0 is the auto-scrolling ad fragment, which gets the whole ad map;
                        // pages 1 to 4 are text fragments labelled "Fragment 1" to "Fragment 4".
                        return (i == 0) ? new AutoScrollPagerFragment(GuangXiNewsActivity.this, adMap)
                                : TextFragment.newInstance("Fragment " + i, GuangXiNewsActivity.this);
                    }

                    @Override
                    public int getCount() {
                        // A fixed count of 5 pages, which does not depend on how many ads came
                        // back.
                        return 5;
                    }
                });
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the screen. The method returns false for every key without calling
            // super, so no other key gets the base class handling here.
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = null;
        // Only request code 1, the CaptureActivity launch from onClick, is handled. It needs
        // non-null data and a non-null "result" extra; beyond that null check, the result text is
        // not used.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    result = data.getStringExtra("result");
                    if (result != null) {
                        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                        String tempToken = preferences.getString("user_key", "");
                        preferences.getString("user_nickname", "");
                        // 判断用户是否登录
                        if (tempToken.equals("visitor") || tempToken.equals("") || tempToken == null) {
                            Intent intent_login = new Intent(GuangXiNewsActivity.this, LoginActivity.class);
                            startActivity(intent_login);
                        } else {
                            Intent intent = new Intent(this, UnbindingIPTVActivity.class);
                            startActivity(intent);
                        }

                    }
                }
                break;
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_upload:
                Intent uploadIntent = new Intent(GuangXiNewsActivity.this, UploadActivity.class);
                // UploadActivity receives "from" set to "main" and "uploadsize" set to "0".
                uploadIntent.putExtra("from", "main");
                uploadIntent.putExtra("uploadsize", "0");
                startActivity(uploadIntent);
                break;
            case R.id.activity_main_search:
                Intent searchIntent = new Intent(GuangXiNewsActivity.this, SearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.activity_main_back:
                finish();
                break;
            case R.id.activity_main_sweep:
                Intent it = new Intent(GuangXiNewsActivity.this, CaptureActivity.class);
                // Request code 1 here must match the case that onActivityResult checks.
                startActivityForResult(it, 1);

                break;
        }
    }


}
