/*
 * Fetches the root channel list once when the view is built and shows each channel's name in a
 * plain text list. A tap opens ChannelActivity with that channel's id, name and ad-slot path. The
 * list field is shared by the adapter, the click listener and the HTTP callback, so each response
 * rewrites it in place and then notifies the adapter.
 */
package com.lorberex.beautifultv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorberex.beautifultv.activity.ChannelActivity;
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
 * 首页"频道"：CMS /categoryInterface_searchRoot.do 的频道入口列表，
 * 点击打开 ChannelActivity（id、title、type、categoryId）。
 */
public class ChannelFragment extends Fragment {
	private static final String TAG = "ChannelFragment";
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Each entry is a map with keys "id", "title" and "type", and the SimpleAdapter displays it
	 * directly.
	 */
	private List<HashMap<String, Object>> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_channel, container, false);
		listView = (ListView) view.findViewById(R.id.fragment_channel_listview);
		list = new ArrayList<HashMap<String, Object>>();
		// Binds only the "title" key to the built-in text1 view; "id" and "type" are carried along
		// for the click handler.
		adapter = new SimpleAdapter(getActivity(), list, android.R.layout.simple_list_item_1,
				new String[] { "title" }, new int[] { android.R.id.text1 });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ChannelActivity.class);
				// The values come from JSONObject.get or optString, so every stored entry has all
				// three keys and toString cannot meet a null.
				intent.putExtra("id", list.get(position).get("id").toString());
				intent.putExtra("title", list.get(position).get("title").toString());
				intent.putExtra("type", list.get(position).get("type").toString());
				// Channels opened from this list always pass an empty categoryId.
				intent.putExtra("categoryId", "");
				startActivity(intent);
			}
		});
		getData();
		return view;
	}

	private void getData() {
		// The request URL is the CMS base plus the query that Constant.getChannel builds from the
		// current time, the device id and the login token ("visitor" when logged out).
		String url = MyApplication.getInstance().getCmsUrl()
				+ Constant.getChannel(System.currentTimeMillis(), AppUtils.getPhoneInfo(getActivity()),
						AppUtils.getTempToken(getActivity()), getActivity(), "");
		AppUtils.logUtil(TAG, "频道列表 ========== " + url, "1");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Clears first, so a response replaces the list. If parsing fails partway, the
				// entries parsed before the error remain.
				list.clear();
				try {
					// [{"primaryid":"<频道id>","name":"<频道名>","path":"<广告位, 可无>"}]
					JSONArray array = new JSONArray(responseInfo.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						// get throws for a missing "primaryid" or "name", which ends the loop. A
						// missing "path" becomes "" through optString.
						map.put("id", obj.get("primaryid"));
						map.put("title", obj.get("name"));
						map.put("type", obj.optString("path"));
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so the view always matches whatever the list now
				// holds.
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The callback can arrive after the fragment is detached, when getActivity() is
				// null and a toast cannot be built.
				if (getActivity() != null) {
					AppUtils.showToast(getActivity(), "网络错误!", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Overridden with an empty body, so this fragment writes nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
