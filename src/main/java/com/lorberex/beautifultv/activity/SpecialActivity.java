/*
 * Shows a topic page: a header image, title and description come from the starting intent's
 * extras, then the topic's videos are fetched over HTTP and shown in a grid. The list field is the
 * shared state: onSuccess appends one HashMap per video and then notifies SpecialGridAdapter,
 * while the grid click handler reads the same maps by position. The keys "title", "primaryid",
 * "image", "desc", "category" and "seriesflag" tie the parsing, the adapter and the click handler
 * together. A tap opens a detail screen chosen by the item's category code, and the upload icon
 * opens a bottom dialog.
 */
package com.lorberex.beautifultv.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.SpecialGridAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.base.BaseGridView;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 专题活动
 *
 */
public class SpecialActivity extends BaseActivity {
	
	private final static String TAG = "SpecialActivity";
	
	/**
	 * Compared with each item's "category" value in the grid click handler; any code other than
	 * VARIETY or TV, including unknown ones, goes to the movie screen.
	 */
	private final static String VARIETY = "1001";
	private final static String TV = "1002";
	private final static String MOVIE = "1003";
	
	private ImageView image; //专题活动图片
	private ImageView backImage;
	private ImageView searchImage;
	private ImageView mycenterImage;
	private ImageView uploadImage;
	private TextView textView;
	
	private TextView textView_title;
	private TextView textView_desc;
	
	private ScrollView scrollView;
	
	private String title;
	private String desc;
	
	/**
	 * Filled only in onSuccess; the click handler indexes it by grid position, so its order must
	 * match the order the adapter shows.
	 */
	private List<HashMap<String, Object>> list;
	private SpecialGridAdapter adapter;
	private BitmapUtils bitmapUtils;
	
	private BaseGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		image = (ImageView) findViewById(R.id.special_imageView);
		gridView = (BaseGridView) findViewById(R.id.special_gridview);
		scrollView = (ScrollView) findViewById(R.id.special_scrollview);

		backImage = (ImageView) findViewById(R.id.special_back_image);
		searchImage = (ImageView) findViewById(R.id.special_title_search);
		mycenterImage = (ImageView) findViewById(R.id.special_title_mycenter);
		uploadImage = (ImageView) findViewById(R.id.special_title_upload);
		textView = (TextView) findViewById(R.id.special_titletext);
		
		// Starts the page scrolled to the top.
		scrollView.smoothScrollTo(0, 0);

		// Same view id as textView above, so both setText calls below write one view with the
		// "title" extra.
		textView_title = (TextView) findViewById(R.id.special_titletext);
		textView_desc = (TextView) findViewById(R.id.special_desctext);
		
		list = new ArrayList<HashMap<String,Object>>();
		adapter = new SpecialGridAdapter(this, list);
		gridView.setAdapter(adapter);
		bitmapUtils = new BitmapUtils(this);
		// Loads the header image from the URL passed in the "titleimg" extra.
		bitmapUtils.display(image, getIntent().getStringExtra("titleimg"));
		
		Intent intent = getIntent();
		
		// Assumes the starting intent carries extras; getExtras() returns null when it has none.
		Bundle bundle = intent.getExtras();

		title = bundle.getString("title");
		desc = bundle.getString("desc");
		textView_title.setText(title);
		textView_desc.setText(desc);
		
		textView.setText(getIntent().getStringExtra("title"));
		
		initListener();
		// Listeners are attached before the fetch, so taps on an empty grid are possible until
		// data arrives.
		getSpecialData();
	}
	
	/**
	 * @description 获取点击专题后的视频列表
	 */
	private void getSpecialData() {
		MyApplication application = (MyApplication) getApplication();
		// The request URL is the CMS base plus Constant.getSpecialVideo with the topic "id" extra
		// and the current millisecond time, so each call builds a fresh URL.
		String base = application.getCmsUrl();

		HttpUtils http = new HttpUtils();
		String url = base + Constant.getSpecialVideo(getIntent().getStringExtra("id"),System.currentTimeMillis(),this,"");

		AppUtils.logUtil(TAG, " ========== " + url, "1");

		// A failed request leaves the list empty and the grid unchanged.
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					// The body must be a top-level JSON array whose elements each carry all six
					// string fields; getString throws on a missing one.
					JSONArray mybone = new JSONArray(responseInfo.result);
					for (int i = 0; i < mybone.length(); i++) {
						JSONObject myboneitem = mybone.getJSONObject(i);
						HashMap<String, Object> hMap = new HashMap<String, Object>();

						String name = myboneitem.getString("name");
						String id = myboneitem.getString("primaryid");
						String image = myboneitem.getString("fileurl");
						String desc = myboneitem.getString("description");
						String category = myboneitem.getString("basecategory");
						String seriesflag = myboneitem.getString("seriesflag");

						// Server fields are renamed here: name becomes "title", fileurl becomes
						// "image", description becomes "desc", basecategory becomes "category";
						// the adapter and click handler read these keys.
						hMap.put("title", name);
						hMap.put("primaryid", id);
						hMap.put("image", image);
						hMap.put("desc", desc);
						hMap.put("category", category);
						hMap.put("seriesflag", seriesflag);
						list.add(hMap);
					}

				} catch (Exception e) {

					// Parsing stops at the first bad element but keeps earlier rows; e.g. if the
					// third of five lacks "fileurl", the first two still show, since
					// notifyDataSetChanged below still runs.
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();

			}
		});
	}
	
	private void initListener() {
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		searchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SpecialActivity.this, SearchActivity.class));

			}
		});

		mycenterImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(SpecialActivity.this, MyCenterActivity.class));
			}
		});

		uploadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				displayUploadDialog();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked position and indexes list directly; the stored category
				// string picks the target screen.
				String parent = list.get(arg2).get("category").toString();
				AppUtils.logUtil(TAG, "parent : " + parent, "1"); //1003 电影
				// E.g. category "1001" opens the variety screen, "1002" the TV screen, and "1003"
				// or anything else the movie screen.
				if (parent.equals(VARIETY)) {
					Intent intent = new Intent(SpecialActivity.this,
							VideoVarietyFinalActivity.class);
					// All three branches pass the same four extras: id, img, title and seriesflag,
					// taken from the clicked map.
					intent.putExtra("id", list.get(arg2).get("primaryid")
							.toString());
					intent.putExtra("img", list.get(arg2).get("image").toString());
					intent.putExtra("title", list.get(arg2).get("title").toString());
					intent.putExtra("seriesflag", list.get(arg2).get("seriesflag").toString());
					startActivity(intent);

				} else if (parent.equals(TV)) {
					Intent intent = new Intent(SpecialActivity.this,
							VideoTVFinalActivity.class);
					intent.putExtra("id", list.get(arg2).get("primaryid")
							.toString());
					intent.putExtra("img", list.get(arg2).get("image").toString());
					intent.putExtra("title", list.get(arg2).get("title").toString());
					intent.putExtra("seriesflag", list.get(arg2).get("seriesflag").toString());
					startActivity(intent);

				} else {
					 
					Intent intent = new Intent(SpecialActivity.this,
							VideoMovieFinalActivity.class);
					intent.putExtra("id", list.get(arg2).get("primaryid")
							.toString());
					intent.putExtra("img", list.get(arg2).get("image").toString());
					intent.putExtra("title", list.get(arg2).get("title").toString());
					intent.putExtra("seriesflag", list.get(arg2).get("seriesflag").toString());
					startActivity(intent);
					
				}
			}
		});
	}
	
	/**
	 * 显示上传对话框
	 */
	private void displayUploadDialog() {
		// Builds a new dialog on each tap, styled MyDialog with the dialog_upload layout; both
		// options call ToastUtil.showToast with identical arguments.
		Dialog dialog = new Dialog(this, R.style.MyDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_upload);
		window.findViewById(R.id.upload_make_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ToastUtil.showToast(SpecialActivity.this, 1002, Toast.LENGTH_SHORT);
					}
				});
		window.findViewById(R.id.upload_select_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						ToastUtil.showToast(SpecialActivity.this, 1002, Toast.LENGTH_SHORT);
					}
				});
		// Gravity is set before show() so the dialog appears at the bottom of the screen.
		window.setGravity(Gravity.BOTTOM);// 底部弹出
		dialog.show();
	}

}
