/*
 * Runs the search screen. The user types a keyword, and search() clears the previous results and
 * fires two parallel GET requests against the host from MyApplication.getCmsUrl(): one for live
 * channels and one for on-demand videos. Their responses fill liveMaps and pointlist, which back
 * the two grids, while the radio buttons only toggle which grid or the history panel is visible. A
 * local history is kept as a comma-joined string under the "history" preference and mirrored
 * newest first in mOriginalValues, and a remote history fetched once in onCreate fills six text
 * views. The isSearching flag blocks a new search until a request callback raises it again.
 */
package com.lorberex.beautifultv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.HistoryListViewAdapter;
import com.lorberex.beautifultv.adapter.SearchLiveFragmentAdapter;
import com.lorberex.beautifultv.adapter.SearchVideoGridAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.base.BaseGridView;
import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.DamsUtil;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for its buttons, back image, dropdown close image and history
 * text views, dispatching on view id in onClick.
 */
public class SearchActivity extends BaseActivity implements OnClickListener {

	private ListView historyListView;
	private HistoryListViewAdapter historyAdapter;

	private LinearLayout searchListViewLayout;
	private LinearLayout historyLayout;
	/**
	 * Local search history, newest first after the reverse in onCreate; the history adapter is
	 * built over this list, so saveData edits it in place and then notifies the adapter.
	 */
	private ArrayList<String> mOriginalValues = new ArrayList<String>();
	private SharedPreferences preferences = null;
	private ImageView listGoneImageView;

	private SearchView searchView;
	private TextView searchTextView;
	private RadioButton historyButton;
	private RadioButton allButton;
	private RadioButton liveButton;
	private RadioButton pointButton;
	private Button serachButton;
	private ImageView backImageView;
	private BaseGridView liveGridView;
	private BaseGridView piontGridView;
	/**
	 * Current query text, updated on every keystroke by onQueryTextChange; the search button and
	 * history-list taps search with this value.
	 */
	private String searchText;
	private List<HashMap<String, Object>> pointlist;
	private HashMap<String, LiveListData> liveMaps;
	private SearchLiveFragmentAdapter liveAdapter;
	private SearchVideoGridAdapter pointAdapter;
	private ScrollView scrollView;
	private List<TextView> textViewsList;
	/**
	 * Server-side history from the request in onCreate; the six history text views take their text
	 * and their click targets from its first six entries.
	 */
	private List<String> historyList;
	/**
	 * Single-flight guard: search() sets it to false when it starts and the request callbacks set
	 * it back to true, so taps during a running search only show a toast.
	 */
	private boolean isSearching = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		historyLayout = (LinearLayout) findViewById(R.id.history_layout);
		searchListViewLayout = (LinearLayout) findViewById(R.id.search_history_list_view_layout);
		liveMaps = new HashMap<String, LiveListData>();
		pointlist = new ArrayList<HashMap<String, Object>>();
		textViewsList = new ArrayList<TextView>();
		textViewsList.add((TextView) findViewById(R.id.search_history_1));
		textViewsList.add((TextView) findViewById(R.id.search_history_2));
		textViewsList.add((TextView) findViewById(R.id.search_history_3));
		textViewsList.add((TextView) findViewById(R.id.search_history_4));
		textViewsList.add((TextView) findViewById(R.id.search_history_5));
		textViewsList.add((TextView) findViewById(R.id.search_history_6));
		historyList = new ArrayList<String>();
		historyButton = (RadioButton) findViewById(R.id.search_top_btn);
		historyButton.setOnClickListener(this);

		allButton = (RadioButton) findViewById(R.id.search_all_btn);
		allButton.setOnClickListener(this);

		liveButton = (RadioButton) findViewById(R.id.search_live_btn);
		liveButton.setOnClickListener(this);

		pointButton = (RadioButton) findViewById(R.id.search_point_btn);
		pointButton.setOnClickListener(this);

		serachButton = (Button) findViewById(R.id.search_back_search_btn);
		serachButton.setOnClickListener(this);

		backImageView = (ImageView) findViewById(R.id.search_back_image);
		listGoneImageView = (ImageView) findViewById(R.id.search_history_list_gone_image);
		listGoneImageView.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.search_scrollview);
		scrollView.setVisibility(View.GONE);
		scrollView.smoothScrollTo(0, 0);

		liveGridView = (BaseGridView) findViewById(R.id.search_live_gridview);
		piontGridView = (BaseGridView) findViewById(R.id.search_point_gridview);

		backImageView.setOnClickListener(this);

		// The three result filters stay hidden until the first real search() makes them visible.
		allButton.setVisibility(View.INVISIBLE);
		liveButton.setVisibility(View.INVISIBLE);
		pointButton.setVisibility(View.INVISIBLE);

		searchView = (SearchView) findViewById(R.id.search_back_search_view);
		// Looks up the platform SearchView's inner text field by its framework resource name, so
		// the code can read it, set its text and attach a click listener directly.
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchTextView = (TextView) searchView.findViewById(id);
		searchTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the text field opens the local-history dropdown only when at least one
				// entry is saved.
				if (mOriginalValues.size() > 0) {
					searchListViewLayout.setVisibility(View.VISIBLE);
				} else {
					searchListViewLayout.setVisibility(View.GONE);
				}
			}
		});

		liveAdapter = new SearchLiveFragmentAdapter(this, liveMaps);
		liveGridView.setAdapter(liveAdapter);
		liveGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, LiveFinalActivity.class);
				// Fetches the tapped live item by its position string, the key search() used when
				// filling liveMaps, and passes its play URL, id, image and name to the live
				// screen.
				intent.putExtra("url", liveMaps.get(position + "").getSourceUrl());
				intent.putExtra("id", liveMaps.get(position + "").getId());
				intent.putExtra("img", liveMaps.get(position + "").getFileUrl());
				intent.putExtra("title", liveMaps.get(position + "").getName());
				startActivity(intent);
			}
		});

		pointAdapter = new SearchVideoGridAdapter(this, pointlist);
		piontGridView.setAdapter(pointAdapter);
		piontGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picks the detail screen from the item's basecategory: "1001" opens
				// VideoVarietyFinalActivity, "1002" opens VideoTVFinalActivity, any other value
				// opens VideoMovieFinalActivity; all three get the same four extras from the map
				// built in search().
				String idString = pointlist.get(position).get("basecategory").toString();
				if (idString.equals("1001")) {
					Intent intent = new Intent(SearchActivity.this, VideoVarietyFinalActivity.class);
					intent.putExtra("id", pointlist.get(position).get("id").toString());
					intent.putExtra("img", pointlist.get(position).get("image").toString());
					intent.putExtra("title", pointlist.get(position).get("title").toString());
					intent.putExtra("seriesflag", pointlist.get(position).get("seriesflag").toString());
					startActivity(intent);
				} else if (idString.equals("1002")) {
					Intent intent = new Intent(SearchActivity.this, VideoTVFinalActivity.class);
					intent.putExtra("id", pointlist.get(position).get("id").toString());
					intent.putExtra("img", pointlist.get(position).get("image").toString());
					intent.putExtra("title", pointlist.get(position).get("title").toString());
					intent.putExtra("seriesflag", pointlist.get(position).get("seriesflag").toString());
					startActivity(intent);
				} else {
					Intent intent = new Intent(SearchActivity.this, VideoMovieFinalActivity.class);
					intent.putExtra("id", pointlist.get(position).get("id").toString());
					intent.putExtra("img", pointlist.get(position).get("image").toString());
					intent.putExtra("title", pointlist.get(position).get("title").toString());
					intent.putExtra("seriesflag", pointlist.get(position).get("seriesflag").toString());
					startActivity(intent);
				}
			}
		});

		// Must be set before getData and before the history adapter is built, because both read
		// these preferences.
		preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
		getData();

		historyListView = (ListView) findViewById(R.id.search_history_list_view);
		// saveData appends new entries to the stored string, so it holds them oldest first;
		// reversing puts the newest at index 0, matching saveData's later add(0, ...).
		Collections.reverse(mOriginalValues);
		historyAdapter = new HistoryListViewAdapter(this, mOriginalValues, preferences);

		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setQuery changes the field's text, which reaches onQueryTextChange and updates
				// searchText, so search(searchText) below uses the tapped entry; false keeps the
				// view from submitting.
				searchView.setQuery(mOriginalValues.get(position), false);
				allButton.setChecked(true);
				liveMaps.clear();
				pointlist.clear();
				liveAdapter.notifyDataSetChanged();
				pointAdapter.notifyDataSetChanged();
				hideKey();
				search(searchText);
			}
		});

		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit handling to the view; searches start from the
				// search button or the history taps instead.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				searchText = newText;
				return false;
			}
		});

		HttpUtils http = new HttpUtils();

		MyApplication myApp = (MyApplication) getApplication();
		String host = myApp.getCmsUrl();

		http.send(HttpMethod.GET,
				host + Constant.getHistoryDetail(System.currentTimeMillis(), SearchActivity.this, ""), null,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only the first six entries get a view: the i <= 5 check keeps the loop
						// inside textViewsList. Views for missing entries get no listener and keep
						// their layout state.
						historyList = JSONUtils.getHistoryDetail(responseInfo.result);

						for (int i = 0; i < historyList.size(); i++) {
							if (i <= 5) {
								textViewsList.get(i).setOnClickListener(SearchActivity.this);
								textViewsList.get(i).setVisibility(View.VISIBLE);
								textViewsList.get(i).setText(historyList.get(i));
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity, meaning no child view consumed it, closes the
		// local-history dropdown.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			searchListViewLayout.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back_image: {
			finish();
			break;
		}
		case R.id.search_back_search_btn: {
			// Checks the all filter and empties both result sets before searching, so the grids
			// show nothing stale while the requests are in flight.
			allButton.setChecked(true);
			liveMaps.clear();
			pointlist.clear();
			liveAdapter.notifyDataSetChanged();
			pointAdapter.notifyDataSetChanged();
			hideKey();
			search(searchText);
			break;
		}
		case R.id.search_top_btn: {
			// The top button brings back the history panel and hides both grids; the results
			// themselves are kept for the filters.
			scrollView.setVisibility(View.GONE);
			historyLayout.setVisibility(View.VISIBLE);
			piontGridView.setVisibility(View.GONE);
			liveGridView.setVisibility(View.GONE);
			break;
		}
		case R.id.search_all_btn: {
			scrollView.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
			liveGridView.setVisibility(View.VISIBLE);
			piontGridView.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.search_live_btn: {
			// Shows a toast when there are no live results, but still switches to the live-only
			// view.
			if (liveMaps.size() == 0) {
				AppUtils.showToast(SearchActivity.this, "直播没有搜索到相关内容", Toast.LENGTH_SHORT);
			}
			scrollView.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
			liveGridView.setVisibility(View.VISIBLE);
			piontGridView.setVisibility(View.GONE);
			break;
		}
		case R.id.search_point_btn: {
			if (pointlist.size() == 0) {
				AppUtils.showToast(SearchActivity.this, "点播没有搜索到相关内容", Toast.LENGTH_SHORT);
			}
			scrollView.setVisibility(View.VISIBLE);
			historyLayout.setVisibility(View.GONE);
			liveGridView.setVisibility(View.GONE);
			piontGridView.setVisibility(View.VISIBLE);
			break;
		}
		// Each history text view searches with the matching entry of historyList; onSuccess only
		// attaches listeners to views that have an entry, so the index exists when a click
		// arrives.
		case R.id.search_history_1: {
			search(historyList.get(0));
			break;
		}
		case R.id.search_history_2: {
			search(historyList.get(1));
			break;
		}
		case R.id.search_history_3: {
			search(historyList.get(2));
			break;
		}
		case R.id.search_history_4: {
			search(historyList.get(3));
			break;
		}
		case R.id.search_history_5: {
			search(historyList.get(4));
			break;
		}
		case R.id.search_history_6: {
			search(historyList.get(5));
			break;
		}
		case R.id.search_history_list_gone_image: {
			searchListViewLayout.setVisibility(View.GONE);
			break;
		}
		}
	}

	void hideKey() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard for the window of the focused view, but only when the input
		// method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}
	}

	// Swallows the enter key so the search view does not submit on its own
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return event.getKeyCode() == KeyEvent.KEYCODE_ENTER ? true : super.dispatchKeyEvent(event);
	}

	/**
	 * Runs one search for the given text unless another one is still in progress, in which case it
	 * only shows a toast.
	 */
	private void search(String searchText) {
		if (isSearching) {
			isSearching = false;
			searchListViewLayout.setVisibility(View.GONE);
			// saveData records the text field's current content, which comes before this method
			// sets the field to searchText further down.
			saveData();
			// The condition comes down to searchText being null or blank after trimming, e.g. "
			// " trims to "". The guard is re-armed at once because no request is sent.
			if ((searchText != null && searchText.trim().length() < 1 && searchText.trim().equals(""))
					|| searchText == null) {
				AppUtils.showToast(SearchActivity.this, "输入值不能为空哦", Toast.LENGTH_LONG);
				isSearching = true;
			} else {
				searchTextView.setText(searchText);
				liveMaps.clear();
				pointlist.clear();
				liveAdapter.notifyDataSetChanged();
				pointAdapter.notifyDataSetChanged();
				// Hides the history button and panel and shows the filters and both grids,
				// switching the screen from history to results.
				historyButton.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);
				liveGridView.setVisibility(View.VISIBLE);
				piontGridView.setVisibility(View.VISIBLE);
				allButton.setVisibility(View.VISIBLE);
				liveButton.setVisibility(View.VISIBLE);
				pointButton.setVisibility(View.VISIBLE);
				HttpUtils http = new HttpUtils();

				MyApplication myApp = (MyApplication) getApplication();
				String host = myApp.getCmsUrl();

				// The two requests run independently; each parses its own JSON array and refreshes
				// only its own adapter.
				http.send(HttpMethod.GET,
						host + Constant.getSearchLive(System.currentTimeMillis(), searchText, SearchActivity.this, ""),
						null, new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									// A JSONException stops parsing midway and keeps the entries
									// added so far; the adapter is still notified after the catch.
									JSONArray jsonArray = new JSONArray(responseInfo.result);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										LiveListData date = new LiveListData();
										date.setFileUrl(object.getString("fileUrl"));
										date.setSourceUrl(object.getString("playUrl"));
										date.setPictureId(object.getString("pictureId"));
										date.setCallSign(object.getString("callSign"));
										date.setId(object.getString("id"));
										date.setName(object.getString("name"));
										date.setCurp(object.getString("curp"));
										date.setCurPid(object.getString("curPid"));
										date.setNextp(object.getString("nextp"));
										date.setNextPid(object.getString("nextPid"));
										date.setProgress(object.getString("progress"));
										// Live results are keyed by their index as a string ("0",
										// "1", ...), the same key the grid click handler builds
										// from position. search() clears liveMaps first so stale
										// keys from a longer earlier result do not remain.
										liveMaps.put(i + "", date);
										isSearching = true;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								liveAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								isSearching = true;
							}
						});

				HttpUtils point = new HttpUtils();
				point.send(HttpMethod.GET,
						host + Constant.getSearchPoint(System.currentTimeMillis(), searchText, SearchActivity.this, ""),
						null, new RequestCallBack<String>() {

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
										// Server field names are mapped onto the keys the grid
										// adapter and the click handler read: primaryid to id,
										// name to title, fileurl to image, description to desc.
										map.put("id", object.get("primaryid"));
										map.put("title", object.get("name"));
										map.put("desc", object.get("description"));
										map.put("image", object.get("fileurl"));
										map.put("basecategory", object.get("basecategory"));
										map.put("seriesflag", object.get("seriesflag"));
										pointlist.add(map);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// liveMaps holds only what the live callback has added by the time
								// this runs, since the two requests finish in no fixed order.
								if (pointlist.size() == 0 && liveMaps.size() == 0) {
									AppUtils.showToast(SearchActivity.this, "没有找到此内容，换一个关键词试试", Toast.LENGTH_SHORT);
								}
								pointAdapter.notifyDataSetChanged();
								isSearching = true;

								DamsUtil damsUtil = new DamsUtil();
								// Passes the searchText field, not this method's parameter, along
								// with the current time and empty strings for the other arguments.
								damsUtil.initDams("", "", "", "", "", "", "", SearchActivity.this.searchText,
										SearchActivity.this, System.currentTimeMillis());
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								isSearching = true;
							}
						});
			}
		} else {
			AppUtils.showToast(SearchActivity.this, "正在搜索中，请稍候...", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 读取存储
	 */
	private void getData() {
		// The history is one comma-joined string. String.split drops the trailing empty piece left
		// by the final comma, so "a,b," gives the two entries a and b.
		String msg = preferences.getString("history", "");
		if (!msg.trim().equals("")) {
			String[] str = msg.split(",");

			for (int i = 0; i < str.length; i++) {
				mOriginalValues.add(str[i]);
			}
		}
	}

	/**
	 * 保存存储
	 */
	private void saveData() {
		// Stores the field's trimmed text, but only if it is non-blank and isContain does not
		// already find it in the stored string.
		String msg = searchTextView.getEditableText().toString();
		if (msg != null && msg.trim().length() != 0) {
			String histroy = preferences.getString("history", "");
			boolean isContain = isContain(msg);
			if (!isContain) {
				// At five entries the oldest is dropped from both copies: the string up to its
				// first comma, and the last list index. Example: stored "a,b,c,d,e," and list
				// [e,d,c,b,a]; saving f gives "b,c,d,e,f," and [f,e,d,c,b].
				if (mOriginalValues.size() >= 5) {
					histroy = histroy.substring(histroy.indexOf(",") + 1);
					mOriginalValues.remove(4);
				}
				StringBuilder sb = new StringBuilder(histroy);
				sb.append(msg.trim() + ",");
				preferences.edit().putString("history", sb.toString()).commit();
				mOriginalValues.add(0, msg.trim());
				// Tells the history list view to redraw after its list changed.
				historyAdapter.notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * 是否有相同的
	 */
	private boolean isContain(String msg) {
		// Compares the trimmed text with each stored entry exactly, so a case difference counts as
		// a new entry; an empty store matches nothing.
		boolean isContain = false;
		String histroy = preferences.getString("history", "");
		if (!histroy.trim().equals("")) {
			String[] strings = histroy.split(",");
			for (int i = 0; i < strings.length; i++) {
				if (strings[i].equals(msg.trim())) {
					return true;
				}
			}
		}
		return isContain;
	}

}
