/*
 * Shows a pull-to-refresh grid of items fetched from the CMS. onCreateView binds the adapter to an
 * empty list, registers the click and refresh listeners, then starts one asynchronous GET. The
 * response is a JSON array whose objects become maps in that same list. Tapping a cell opens
 * SpecialActivity with that item's fields. setId must be called before the view is created,
 * because getData reads id when building the request.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorberex.beautifultv.activity.SpecialActivity;
import com.lorberex.beautifultv.adapter.SpecialOtherGridAdapter;
import com.lorberex.beautifultv.application.MyApplication;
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

public class SpecialFragmentOther extends Fragment {

    private static final String TAG = "SpecialFragmentOther";

    private PullToRefreshGridView specialGridView;
    private SpecialOtherGridAdapter adapter;
    private List<HashMap<String, Object>> list;
    /**
     * Set through setId; if it is still null, id + "" puts the text "null" into the request.
     */
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_other, container, false);

        specialGridView = (PullToRefreshGridView) view.findViewById(R.id.special_other_gridview);
        // The adapter holds this list instance, so filling it and calling notifyDataSetChanged
        // updates the grid without a new adapter.
        list = new ArrayList<HashMap<String, Object>>();
        adapter = new SpecialOtherGridAdapter(getActivity(), list);
        specialGridView.setAdapter(adapter);

        listener();
        getData();

        return view;
    }

    private void getData() {
        MyApplication application = (MyApplication) getActivity().getApplication();
        String url = application.getCmsUrl();
        // 创建一个HttpUtils对象
        HttpUtils http = new HttpUtils();
        // send是用来联网的
        String uri = Constant.getSpecialType(System.currentTimeMillis(), id + "", getActivity(), "");
        AppUtils.logUtil(TAG, " ========== " + url + uri, "1");
        http.send(HttpRequest.HttpMethod.GET, url + uri,
                new RequestCallBack<String>() {

                    // Failures are ignored, so the grid stays empty and no error is shown.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONArray array = new JSONArray(arg0.result);
                            for (int i = 0; i < array.length(); i++) {
                                // get throws JSONException when a key is missing, which ends the
                                // loop; maps added before that point stay in the list.
                                JSONObject obj = array.getJSONObject(i);
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("id", obj.get("primaryid"));
                                map.put("title", obj.get("name"));
                                map.put("enterimg", obj.get("enterimg"));
                                map.put("desc", obj.get("description"));
                                map.put("titleimg", obj.get("titleimg"));
                                list.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so whatever was parsed is still shown.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void listener() {
        specialGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), SpecialActivity.class);
                // The click position indexes list directly, and each value is turned into a string
                // with toString before being passed as an extra.
                intent.putExtra("titleimg", list.get(i).get("titleimg").toString());
                intent.putExtra("title", list.get(i).get("title").toString());
                intent.putExtra("id", list.get(i).get("id").toString());
                intent.putExtra("desc", list.get(i).get("desc").toString());
                startActivity(intent);
            }
        });

        specialGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // Both branches only redraw and end the refresh animation; neither pulling down
                // nor pulling up requests new data.
                if (refreshView.isHeaderShown()) {
                    adapter.notifyDataSetChanged();
                    specialGridView.onRefreshComplete();
                } else {
                    adapter.notifyDataSetChanged();
                    specialGridView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Must be called before onCreateView, since getData runs during view creation.
     */
    public void setId(String id) {
        this.id = id;
    }
}
