/*
 * Shows one news channel's items in a pull-to-refresh grid and opens a tapped item in
 * WebViewActivity. onCreate binds the views and the list that backs the adapter, registers the
 * listeners, then requests the first page. getData builds the list URL from the application's news
 * CMS base plus Constant.getNewsList, using the intent's "id" extra and the current pageNo. Its
 * asynchronous callback appends the parsed items to that shared list. A refresh clears the list
 * before fetching again, so the grid holds only the page that was just loaded.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.beautifultv.adapter.GuangXiMoviesChildAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

public class GuangXiMoviesChildActivity extends BaseActivity {
    private PullToRefreshGridView gridView;
    private List<HashMap<String, Object>> list;
    private GuangXiMoviesChildAdapter adapter;
    private final String TAG = "GuangXiMoviesChildActivity";
    /**
     * Starts at the int default of 0, so the first request from onCreate sends page "0"; a pull
     * from the header resets it to 1.
     */
    private int pageNo;
    private TextView titleText;
    private ImageView backImage;
    /**
     * Read from the "path" intent extra; the request URL is built from the "id" extra instead.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guangxi_movie_child);
        initView();
        initListener();
        getData();
    }

    private void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.activity_guangxi_movie_child_gridview);
        list = new ArrayList<HashMap<String, Object>>();
        adapter = new GuangXiMoviesChildAdapter(GuangXiMoviesChildActivity.this, list);
        gridView.setAdapter(adapter);
        // Only a pull from the top triggers onRefresh in this mode.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        backImage = (ImageView) findViewById(R.id.activity_guangxi_movies_child_back_image);
        titleText = (TextView) findViewById(R.id.activity_guangxi_movies_child_title_text);
        path = getIntent().getStringExtra("path");
        titleText.setText(getIntent().getStringExtra("title"));
    }

    private void initListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(GuangXiMoviesChildActivity.this, WebViewActivity.class);
                // These values are always non-null objects, because onSuccess fills each key with
                // JSONObject.get, which throws rather than returning null, so toString() is safe
                // to call.
                intent.putExtra("url", list.get(arg2).get("newsUrl").toString());
                intent.putExtra("title", list.get(arg2).get("title").toString());
                intent.putExtra("imageUrl", list.get(arg2).get("image").toString());
                startActivity(intent);
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // The list is emptied and the adapter notified before the request, so the grid
                // never shows old rows next to rows appended by the callback.
                list.clear();
                adapter.notifyDataSetChanged();
                if (refreshView.isHeaderShown()) {
                    pageNo = 1;
                    getData();
                } else {
                    pageNo++;
                    getData();
                }
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void getData() {
        MyApplication application = (MyApplication) getApplication();
        String baseNewCms = application.getNewsCms();
        SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
        String tempToken = preferences.getString("user_key", "");
        if (!tempToken.equals("") && tempToken == null) {
        }
        // The URL combines the news CMS base, the current time, the channel "id" extra and pageNo
        // as a string; for example, pageNo 1 is sent as "1".
        String url = baseNewCms + Constant.getNewsList(System.currentTimeMillis(),getIntent().getStringExtra("id"),String.valueOf(pageNo),GuangXiMoviesChildActivity.this, "");
        com.lidroid.xutils.HttpUtils http = new HttpUtils();
        AppUtils.logUtil(TAG, "演绎列表：" + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The body must be a top-level JSON array; otherwise the exception skips the
                    // loop, and the grid stays empty while the refresh still completes below.
                    JSONArray array = new JSONArray(responseInfo.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // A missing field makes get() throw, which ends the loop, so the items
                        // before it stay in the list and the rest are dropped.
                        map.put("title", object.get("title"));
                        map.put("id", object.get("id"));
                        map.put("image", object.get("typeImg"));
                        map.put("desc", object.get("description"));
                        map.put("newsUrl", object.get("htmPath"));
                        list.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both a full parse and a partial one, so the grid always reflects
                // whatever was appended.
                adapter.notifyDataSetChanged();
                gridView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                AppUtils.logUtil(TAG, "responseInfo+" + error, "1");
                // Ending the refresh on failure as well keeps the pull header from staying in its
                // loading state.
                gridView.onRefreshComplete();
            }
        });

    }

}
