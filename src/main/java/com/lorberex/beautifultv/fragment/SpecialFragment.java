/*
 * Builds a pager of special-topic categories. One request fetches the category list, and each
 * entry's name and primaryid go into typeList. In the success callback one SpecialFragmentOther
 * per entry is created with that id, in the same order, and then initView installs
 * TabFragmentPagerAdapter. The adapter takes its pages from fragmentList by position and its count
 * from typeList, so the two lists must stay the same length. If the request fails, the pager never
 * gets an adapter.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 专题展示Fragment
 * </p>
 *
 */
public class SpecialFragment extends Fragment {

    private static final String TAG = "SpecialFragment";

    ArrayList<String> titleList = new ArrayList<String>();

    private ViewPager viewPager;

    private ArrayList<Fragment> fragmentList;
    /**
     * One third of the screen width in pixels. For example, a 1080-pixel-wide screen gives 360.
     */
    private int indicatorWidth;// 指标宽度

    //分类组别名称和ID
    private List<HashMap<String, Object>> typeList;
    //标题栏显示
    private LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.special_index_viewpager);
        fragmentList = new ArrayList<Fragment>();
        typeList = new ArrayList<HashMap<String, Object>>();
        // The pager stays empty until the category request succeeds.
        getData();
        return view;
    }

    /**
     * 获取专辑分组名称和ID
     */
    private void getData() {
        MyApplication application = (MyApplication) getActivity().getApplication();
        String base = application.getCmsUrl();
        HttpUtils http = new HttpUtils();
        String url = base + Constant.getSpecialType(System.currentTimeMillis(),"1", getActivity(), "5");
        AppUtils.logUtil(TAG, " ========== " + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The reply can arrive after the fragment has left its activity, and the code
                // below needs it.
                if (getActivity() == null) {
                    return;
                }
                JSONArray array;
                try {
                    array = new JSONArray(responseInfo.result);
                    AppUtils.logUtil(TAG, "Result:"+responseInfo.result, "1");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("name", object.get("name"));
                        map.put("primaryid", object.get("primaryid"));
                        typeList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //==============================================================
                //判断数据子项ID按照ID添加数据
                //==============================================================
                for (int i = 0; i < typeList.size(); i++) {
                    SpecialFragmentOther fragment = new SpecialFragmentOther();
                    // object.get throws for a missing key, so every stored entry has a non-null
                    // primaryid to convert.
                    String id = typeList.get(i).get("primaryid").toString();
                    fragment.setId(id);
                    fragmentList.add(fragment);
                }
                initView();
                listener();
            }
        });
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // With no categories, no tab buttons are built, but an adapter with zero pages is still
        // set.
        if (typeList.size() != 0) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            indicatorWidth = dm.widthPixels / 3;
            this.layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            initNavigationHSV();
        }
        viewPager.setAdapter(new TabFragmentPagerAdapter(
                this.getChildFragmentManager(), typeList));
    }

    private void initNavigationHSV() {
        // Each category gets a RadioButton with its index as id, its name as text, and a width of
        // indicatorWidth. Only the first one starts checked.
        for (int i = 0; i < typeList.size(); i++) {
            RadioButton rb = (RadioButton) layoutInflater.inflate(
                    R.layout.radiogroup_item, null);
            rb.setId(i);
            rb.setText(typeList.get(i).get("name").toString());
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (i == 0) {
                rb.setChecked(true);
            }
        }
    }

    /**
     * 监听事件
     */
    private void listener() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * <p>
     * Fragment的适配器控件
     * </p>
     *
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        /**
         * This is the same list object as typeList, so the page count follows whatever typeList
         * holds.
         */
        private List<HashMap<String, Object>> titleArray;

        public TabFragmentPagerAdapter(FragmentManager fm, List<HashMap<String, Object>> titleArray) {
            super(fm);
            this.titleArray = titleArray;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment at that position. It relies on fragmentList having an
            // entry for every index below getCount.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return titleArray.size();
        }
    }

}
