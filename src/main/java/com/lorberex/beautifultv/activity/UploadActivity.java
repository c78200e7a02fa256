/*
 * Shows the user's uploads in a grid and runs the upload flow, where a bottom dialog collects a
 * title, a description and comma-joined labels, posts the chosen files and then records the entry
 * on the server. onCreate puts the pending entries from UploadList.uploadlist into list, and
 * setDate then fetches the server list as JSON and appends it. The static fields for file paths,
 * times, sizes, uploadSize, from and isFromSd outlast any one instance, so a screen that opens
 * this activity can fill them in. uploadMethod sends the files, and its success hands the returned
 * file names to UpSuccess, which writes the record and reloads the list. Recent labels, at most
 * three, are kept in a comma-separated preference string that mirrors mOriginalValues.
 */
package com.lorberex.beautifultv.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.UploadAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.entity.UploadList;
import com.lorberex.beautifultv.entity.UploadListData;
import com.lorberex.beautifultv.ui.UploadDialog;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传主界面
 */
public class UploadActivity extends BaseActivity implements
		OnClickListener {
	// **上传控件**//
	private GridView gridView;
	private Button editBtn;
	private Button backBtn;
	// 删除布局
	private LinearLayout deleteLayout;
	private Button deleteBtn;
	private Button deleteAllBtn;
	/**
	 * Its keys are list positions. The delete button replaces this map with the adapter's own map
	 * before it reads it.
	 */
	private HashMap<Integer, String> deleteMaps;
	/**
	 * Refilled after each server load with each entry's id, index for index with list.
	 */
	private String videoId[];
	public UploadAdapter adapter;
	/**
	 * Backs the adapter. It holds pending local entries first, then the server entries appended by
	 * setDate. Uploads clear and rebuild it.
	 */
	private List<UploadListData> list;
	UploadListData[] datas;

	/**
	 * Read and cleared in onRestart, which reopens the dialog while the flag is true.
	 */
	public static boolean isFromSd = false;// 判断是否从sd卡选择视频图片返回
	/**
	 * Slots 1 and 2 describe the first and second chosen file: its path, its duration as text, its
	 * display name and its size in bytes as text.
	 */
	public static String path1 = "";
	public static String time1 = "";
	public static String name1 = "";
	public static String size1 = "";
	public static String path2 = "";
	public static String time2 = "";
	public static String name2 = "";
	public static String size2 = "";
	/**
	 * A non-empty value opens the dialog as soon as the activity is created. The value that
	 * showDialog checks also pre-fills the label field.
	 */
	public static String from = "";
	/**
	 * "1" or "2" gives how many slots hold a file. It picks the branches in onRestart, the upload
	 * form parameters and the progress thumbnails.
	 */
	public static String uploadSize = "";
	private DisplayMetrics dm;
	/**
	 * The server base address from MyApplication. Every request URL here starts with it, so it
	 * must be set before setDate runs.
	 */
	String base;
	private BitmapUtils bitmapUtils;
	/**
	 * The upload dialog. showDialog dismisses any earlier dialog before it builds a new one.
	 */
	private Dialog dialog;

	// **上传弹窗控件**//

	private final String TAG = "UploadActivity";
	private EditText titleTextView;
	private EditText descTextView;
	private CheckBox checkBox;
	private ImageView upLoad;
	/**
	 * Holds the label field's text after a history click, and that text is written back to
	 * videoType.
	 */
	public static String label1 = "";
	public static String label2 = "";
	public static String label3 = "";
	/**
	 * Preview images inside the dialog. They stay null until showDialog has run, and onRestart
	 * checks for that.
	 */
	private ImageView upLoad1, upLoad2;
	private EditText videoType;

	private Bitmap photo;
	private TextView history1, history2, history3;
	/**
	 * The file that compress writes its JPEG to. onRestart then points path1 at it.
	 */
	private String upPath = "";
	private SharedPreferences preferences = null;
	/**
	 * An in-memory copy of the stored label history, oldest first. saveData keeps it at three
	 * entries or fewer.
	 */
	private ArrayList<String> mOriginalValues = new ArrayList<String>();
	/**
	 * Mirrors the terms checkbox. The upload button refuses to act while this is false.
	 */
	private boolean isCheck = true;
	private AlertDialog myDialog = null;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);

		bitmapUtils = new BitmapUtils(UploadActivity.this);

		new UploadList();
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		
		// getData reads preferences, so it has to run after the line above has set them.
		getData();
		list = new ArrayList<UploadListData>();
		Intent intent = getIntent();

		uploadSize = intent.getStringExtra("uploadsize");
		from = intent.getStringExtra("from");

		// Both read the keys Upload_SearchSD puts: suffix 1 for the first file and 2 for the second,
		// durations as strings and sizes as longs. Any other value leaves the static fields as set
		// by an earlier instance.
		if (uploadSize != null && uploadSize.equals("1")) {
			path1 = intent.getStringExtra("path1");
			time1 = intent.getStringExtra("times1");
			size1 = String.valueOf(intent.getLongExtra("size1", 0));
			name1 = intent.getStringExtra("title1");
		} else if (uploadSize != null && uploadSize.equals("2")) {
			path1 = intent.getStringExtra("path1");
			time1 = intent.getStringExtra("times1");
			size1 = String.valueOf(intent.getLongExtra("size1", 0));
			name1 = intent.getStringExtra("title1");

			path2 = intent.getStringExtra("path2");
			time2 = intent.getStringExtra("times2");
			size2 = String.valueOf(intent.getLongExtra("size2", 0));
			name2 = intent.getStringExtra("title2");
		}
		if (name1 == null || name1.equals("")) {
			name1 = "1";
		}

		// Any caller that passes a from extra lands directly in the upload dialog.
		if (from != null && !from.equals("")) {
			showDialog();
		}
		// Pending uploads from the static list go in first. The server entries are appended after
		// them when setDate's reply arrives.
		for (int i = 0; i < UploadList.uploadlist.size(); i++) {
			list.add(UploadList.uploadlist.get(i));
		}

		backBtn = (Button) findViewById(R.id.activity_upload_back);
		backBtn.setOnClickListener(this);
		editBtn = (Button) findViewById(R.id.activity_upload_edit);
		editBtn.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.activity_upload_gridview);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With no play URL, the entry's image is shown in a dialog that closes when
				// tapped. Otherwise the URL is handed to any app that plays video/mp4.
				if (list.get(position).getPlayUrl().equals("")) {

					myDialog = new AlertDialog.Builder(UploadActivity.this)
							.create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.mydialog);
					myDialog.getWindow().findViewById(R.id.ImagePreview);

					bitmapUtils.display(myDialog.getWindow().findViewById(
							R.id.ImagePreview), list.get(position)
							.getVideoImage().toString());
					myDialog.getWindow().findViewById(R.id.ImagePreview)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									myDialog.dismiss();
								}
							});

				} else {
					Uri uri = Uri.parse(list.get(position).getPlayUrl());
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setDataAndType(uri, "video/mp4");
					startActivity(it);
				}
			}
		});
		deleteLayout = (LinearLayout) findViewById(R.id.activity_upload_delete_layout);
		deleteBtn = (Button) findViewById(R.id.activity_upload_delete_btn);
		deleteAllBtn = (Button) findViewById(R.id.activity_upload_delete_all_btn);
		deleteBtn.setOnClickListener(this);
		deleteAllBtn.setOnClickListener(this);
		MyApplication application = (MyApplication) getApplication();
		base = application.getUgcUrl();

		// Builds its URL from base, set just above. The reply is applied later in the callback,
		// which uses the adapter assigned below.
		setDate();
		deleteMaps = new HashMap<Integer, String>();

		adapter = new UploadAdapter(this, list);
		gridView.setAdapter(adapter);

		findViewById(R.id.activity_myupload).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog();
					}
				});

	}

	/**
	 * Loads the stored label history into mOriginalValues. Java's split drops the trailing empty
	 * piece, so "a,b," gives [a, b], and a blank string adds nothing.
	 */
	private void getData() {
		String history = preferences.getString("uploadhistory", "");
		if (!history.trim().equals("")) {
			String results[] = history.split(",");
			for (int i = 0; i < results.length; i++) {
				mOriginalValues.add(results[i]);
			}
		}
	}

	/**
	 * Adds each new label from the label field to both the stored history and mOriginalValues.
	 * Blanks and labels already stored are skipped, and the oldest label is dropped once three are
	 * kept.
	 */
	private void saveData() {

		// The field holds comma-joined labels, e.g. "a,b," after history clicks; each is kept alone.
		for (String msg : videoType.getText().toString().split(",")) {
			if (msg == null || msg.trim().length() == 0) {
				continue;
			}

			// Read again on every pass because earlier passes may have committed new labels.
			String history = preferences.getString("uploadhistory", "");
			boolean contain = isContain(msg);
			if (contain) {
				continue;
			}
			// If it exceeds three items ,the first one must be removed
			if (mOriginalValues.size() >= 3) {
				// Cuts everything up to and including the first comma, so "a,b,c," becomes "b,c,".
				// This keeps the string in step with the remove(0) below.
				history = history.substring(history.indexOf(",") + 1);
				mOriginalValues.remove(0);
			}
			StringBuilder sb = new StringBuilder(history);

			// Each label is stored trimmed and followed by a comma, so every string written here
			// ends in one.
			sb.append(msg.trim() + ",");

			// commit writes synchronously, so the next pass and isContain see this label.
			preferences.edit().putString("uploadhistory", sb.toString()).commit();
			mOriginalValues.add(msg.trim());
		}

	}

	/**
	 * Compares the trimmed label with each stored label exactly, case included. An empty history
	 * returns false.
	 */
	private boolean isContain(String msg) {
		String history = preferences.getString("uploadhistory", "");
		if (!history.trim().equals("")) {
			String results[] = history.split(",");
			for (int i = 0; i < results.length; i++) {
				if (results[i].equals(msg.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * When the user comes back to this activity, reopens the dialog if the picker flag is set,
	 * then fills the dialog's previews from the slot paths.
	 */
	@Override
	protected void onRestart() {
		if (isFromSd) {
			showDialog();
			isFromSd = false;
		}
		// Before any dialog exists, both previews are null and nothing is shown.
		if (upLoad1 == null && upLoad2 == null) {
			if (upLoad1 != null) {
				upLoad1.setVisibility(View.GONE);
				upLoad2.setVisibility(View.GONE);
			}
		} else {
			// One file: the preview is its video thumbnail. When no thumbnail can be made, the
			// file is decoded as an image. Files ending exactly in jpg, jpeg, png or gif are first
			// shrunk by compress, and path1 then names the shrunken copy, so that copy is what
			// gets uploaded. "JPG" does not match.
			if (uploadSize.equals("1")) {
				upLoad1.setVisibility(View.VISIBLE);
				Bitmap bit1 = ThumbnailUtils
						.createVideoThumbnail(path1, MediaStore.Video.Thumbnails.MICRO_KIND);
				if (bit1 == null) {
					String suffix = path1.substring(path1.lastIndexOf(".") + 1,
							path1.length());
					if (suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png")
							|| suffix.equals("gif")) {
						compress(path1);
						path1 = upPath;
					}
					bit1 = BitmapFactory.decodeFile(path1);
				}
				upLoad1.setImageBitmap(bit1);
				upLoad1.setDrawingCacheEnabled(true);
			} else {
				// Any value other than "1" shows both previews. Only the first file can go through
				// compress; the second is decoded as it is.
				upLoad1.setVisibility(View.VISIBLE);
				upLoad2.setVisibility(View.VISIBLE);
				Bitmap bit1 = ThumbnailUtils
						.createVideoThumbnail(path1, MediaStore.Video.Thumbnails.MICRO_KIND);
				if (bit1 == null) {
					String suffix = path1.substring(path1.lastIndexOf(".") + 1,
							path1.length());
					if (suffix.equals("jpg") || suffix.equals("jpeg") || suffix.equals("png")
							|| suffix.equals("gif")) {
						compress(path1);
						path1 = upPath;
					}
					bit1 = BitmapFactory.decodeFile(path1);
				}
				upLoad1.setImageBitmap(bit1);
				Bitmap bit2 = ThumbnailUtils
						.createVideoThumbnail(path2, MediaStore.Video.Thumbnails.MICRO_KIND);
				if (bit2 == null) {
					bit2 = BitmapFactory.decodeFile(path2);
				}
				upLoad2.setImageBitmap(bit2);
				upLoad2.setDrawingCacheEnabled(true);

			}
		}
		super.onRestart();
	}

	/**
	 * Handles a video chosen under UploadDialog.UPLOAD_CODE. It turns the content URI into a file
	 * path through MediaStore, makes that path the single upload file and reopens the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UploadDialog.UPLOAD_CODE:
				MediaPlayer mediaPlayer;
				int timeLength = 0;
				Uri uri1 = data.getData();
				String[] filePathColumn = { MediaStore.Video.Media.DATA };
				// managedQuery ties the cursor to the activity. Below, it is closed by hand only
				// when the API level is under 14.
				Cursor cursor = managedQuery(uri1, filePathColumn, null, null,
						null);
				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
				cursor.moveToFirst();

				String path = cursor.getString(columnIndex);
				try {
					// Build.VERSION.SDK is the API level as text. Any exception from parsing it is
					// swallowed.
					if (Integer.parseInt(Build. VERSION. SDK)  < 14) {
						cursor.close();  
					}  
				} catch (Exception e) {
					
				}
				final File file = new File(path);
				path1 = path;
				uploadSize = "1";

				mediaPlayer = new MediaPlayer();

				try {
					// The MediaPlayer is used only to read the duration, in milliseconds.
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					timeLength = mediaPlayer.getDuration();

				} catch (IOException e) {
					e.printStackTrace();
				}
				// The picked video becomes the one file to upload. The duration is whole seconds,
				// e.g. 95,400 ms gives "95". If prepare fails, timeLength stays 0 and time1 becomes
				// "0". size1 is the file length in bytes.
				time1 = String.valueOf(timeLength / 1000);
				size1 = String.valueOf(file.length());
				showDialog();
				break;
			}
		}
	}

	/**
	 * Requests the upload list for the stored user key, or "visitor" when none is stored. Each
	 * JSON array element becomes an UploadListData appended to list, and then the grid refreshes.
	 */
	private void setDate() {
		HttpUtils http = new HttpUtils();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String tempToken = sp.getString("user_key", "");
		if (tempToken.equals("") || tempToken == null) {
			tempToken = "visitor";
		}
		String url = base
				+ Constant.getUploadList(System.currentTimeMillis(),
						AppUtils.getPhoneInfo(this), tempToken, this, "");
		// the full url carries the user key, so only the base address is logged
		AppUtils.logUtil(TAG, "上传列表地址" + base, "1");

		http.send(HttpRequest.HttpMethod.GET, url,

		new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The body must be a JSON array, and each element needs all seven keys.
					// getString throws on a missing key, which ends the loop but keeps the entries
					// added before it.
					JSONArray array = new JSONArray(responseInfo.result);
					AppUtils.logUtil("UploadActivity", "---55---" + responseInfo.result,
							"1");
					for (int i = 0; i < array.length(); i++) {

						JSONObject jsonObject = array.getJSONObject(i);
						UploadListData data = new UploadListData();

						data.setVideoStatus(jsonObject.getString("videoStatus"));
						data.setVideoImage(jsonObject.getString("videoImage"));
						data.setPlayUrl(jsonObject.getString("PlayUrl"));
						data.setUploadTime(jsonObject.getString("uploadTime"));
						data.setVideoId(jsonObject.getString("videoId"));
						data.setVideoName(jsonObject.getString("videoName"));
						data.setVideoTime(jsonObject.getString("videoTime"));
						list.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// This also runs after a parse error, so the ids match whatever list now holds,
				// including entries it held before this call.
				videoId = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					videoId[i] = list.get(i).getVideoId();
				}

				adapter.notifyDataSetChanged();
			}

			// On failure, list and the grid are left as they were.
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

	/**
	 * Builds a new bottom dialog on every call and rebinds each dialog field, replacing older
	 * widget references. The history row shows up to three stored labels, newest first.
	 */
	public void showDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(this, R.style.MyDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_show_upload);
		titleTextView = (EditText) window
				.findViewById(R.id.activity_show_upload_title);
		descTextView = (EditText) window
				.findViewById(R.id.activity_show_upload_desc);
		checkBox = (CheckBox) window
				.findViewById(R.id.activity_show_upload_checkBox);
		upLoad = (ImageView) window.findViewById(R.id.activity_show_upload_upload);
		upLoad1 = (ImageView) window
				.findViewById(R.id.activity_show_upload_add_photo1);
		upLoad2 = (ImageView) window
				.findViewById(R.id.activity_show_upload_add_photo2);
		videoType = (EditText) window
				.findViewById(R.id.activity_show_upload_type);
		if (from != null && !from.equals("")) {
			if (from.equals("新闻爆料")) {
				videoType.setText(from + ",");
			}
		}
		// The watcher switches the upload button's look depending on whether the title has text.
		titleTextView.addTextChangedListener(mTextWatcher);

		history1 = (TextView) window.findViewById(R.id.upload_near_1);
		history2 = (TextView) window.findViewById(R.id.upload_near_2);
		history3 = (TextView) window.findViewById(R.id.upload_near_3);
		history1.setVisibility(View.GONE);
		history2.setVisibility(View.GONE);
		history3.setVisibility(View.GONE);

		// With stored labels [a, b, c], the row reads c, b, a. With [a, b], it reads b, a.
		if (mOriginalValues.size() == 1) {
			history1.setVisibility(View.VISIBLE);
			history1.setText(mOriginalValues.get(0));
		} else if (mOriginalValues.size() == 2) {
			history1.setVisibility(View.VISIBLE);
			history2.setVisibility(View.VISIBLE);
			history1.setText(mOriginalValues.get(1));
			history2.setText(mOriginalValues.get(0));
		} else if (mOriginalValues.size() == 3) {
			history1.setVisibility(View.VISIBLE);
			history2.setVisibility(View.VISIBLE);
			history3.setVisibility(View.VISIBLE);
			history1.setText(mOriginalValues.get(2));
			history2.setText(mOriginalValues.get(1));
			history3.setText(mOriginalValues.get(0));
		}

		// Appends the newest label and a comma to the label field. A field holding "x," and a
		// newest label "c" gives "x,c,".
		history1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOriginalValues.size() == 3) {
					label1 = videoType.getText() + mOriginalValues.get(2) + ",";
					videoType.setText(label1);
				} else if (mOriginalValues.size() == 2) {
					label1 = videoType.getText() + mOriginalValues.get(1) + ",";
					videoType.setText(label1);
				} else if (mOriginalValues.size() == 1) {
					label1 = videoType.getText() + mOriginalValues.get(0) + ",";
					videoType.setText(label1);
				}

			}
		});

		history2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		history3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Checks run in order: the terms box, a non-blank title, and a trimmed title of 20
		// characters or fewer. Then either a text-only post or a file upload follows.
		upLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCheck) {
					if (!titleTextView.getText().toString().trim().equals("")
							&& titleTextView.getText() != null) {
						if (titleTextView.getText().toString().trim().length() > 20) {
							AppUtils.showToast(UploadActivity.this, "请输入少于20字的标题",
									Toast.LENGTH_SHORT);
						} else {
							// With neither slot set, only a description can be posted. It is
							// recorded through UpSuccess with empty file names.
							if (path2.equals("") && path1.equals("")) {

								if (descTextView.getText().length() > 0) {
									saveData();
									UpSuccess("", "");

								} else {
									AppUtils.showToast(
											UploadActivity.this,
											"视频图片或者内容至少有一样,不能都为空",
											Toast.LENGTH_LONG);
								}
							} else {
								// A pending entry with status "4" and today's date goes into the
								// static list. The progress and success callbacks later find it by
								// its title, stored in upname.
								saveData();
								upname = titleTextView.getText().toString()
										.trim();
								list.clear();
								UploadListData data = new UploadListData();
								data.setVideoName(upname);
								data.setVideoStatus("4");
								Date d = new Date();
								SimpleDateFormat ss = new SimpleDateFormat(
										"yyyy-MM-dd");
								data.setUploadTime(ss.format(d));
								UploadList.uploadlist.add(data);
								// list gets the pending entries right away. setDate appends the
								// server entries when its reply arrives.
								setDate();
								for (int i = 0; i < UploadList.uploadlist.size(); i++) {
									list.add(UploadList.uploadlist.get(i));
								}
								RequestParams params = new RequestParams();
								// Each file's form field name is its path with every slash
								// removed, so "/sdcard/a.mp4" gives "sdcarda.mp4".
								if (uploadSize.equals("1")) {
									params.addBodyParameter(
											path1.replace("/", ""), new File(
													path1));
								} else if (uploadSize.equals("2")) {
									params.addBodyParameter(
											path1.replace("/", ""), new File(
													path1));
									params.addBodyParameter(
											path2.replace("/", ""), new File(
													path2));
								}
								uploadMethod(params, base + "/uploadServlet");
								dialog.dismiss();
							}
						}
					} else {
						AppUtils.showToast(UploadActivity.this, "标题不能为空",
								Toast.LENGTH_SHORT);
					}
				} else {
					AppUtils.showToast(UploadActivity.this, "请同意上传条款",
							Toast.LENGTH_SHORT);
				}
			}
		});
		window.findViewById(R.id.activity_show_upload_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Refreshes the grid before closing, so pending entries added while the
						// dialog was open become visible.
						if (list.size() > 0) {
							adapter.notifyDataSetChanged();

						}
						dialog.dismiss();

					}
				});

		window.findViewById(R.id.activity_show_upload_add_photo)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking files happens in Upload_SearchSD. Returning from it runs
						// onRestart, which fills the previews.
						Intent intent = new Intent(UploadActivity.this,
								Upload_SearchSD.class);
						startActivity(intent);

					}
				});

		window.findViewById(R.id.activity_show_upload_help).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UploadActivity.this,
								UploadNewHelpActivity.class);
						startActivity(intent);
					}
				});
		// The box is checked before the listener is attached, so this does not fire it; isCheck
		// is set to match, whatever an earlier dialog left in it.
		checkBox.setChecked(true);
		isCheck = true;
		// Switches the upload button's look along with the flag that gates the upload.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isCheck = true;
					upLoad.setBackgroundResource(R.drawable.upload_up_now_selected);
				}
				else {
					upLoad.setBackgroundResource(R.drawable.upload_up_now_select);
					isCheck = false;
				}
			}
		});
		window.findViewById(R.id.activity_show_upload_rule).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UploadActivity.this,
								UploadNewRuleActivity.class);
						startActivity(intent);
					}
				});
		window.setGravity(Gravity.BOTTOM);

		dialog.show();
	}

	/**
	 * Shrinks an image for upload. It reads only the image bounds, picks a power-of-two sample
	 * size so the image fits the screen, re-encodes it as JPEG, lowers the quality until it is
	 * under 1,024,000 bytes, and writes the result to upPath.
	 */
	public void compress(String srcPath) {

		dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float hh = dm.heightPixels;
		float ww = dm.widthPixels;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;
		// Width is compared with screen width and height with screen height. On a 1080x1920
		// screen, a 4000x3000 photo gives a scale of 3.70, log2 of 1.89 rounded up to 2, and a
		// sample size of 4.
		if (w > ww || h > hh) {
			double scale;
			if (w >= h) {
				scale = w / ww;
			} else {
				scale = h / hh;
			}
			double log = Math.log(scale) / Math.log(2);
			log = Math.ceil(log);
			be = (int) Math.pow(2, log);

		}
		newOpts.inSampleSize = be;// 设置采样率

		// The second decode reads the actual pixels, because inJustDecodeBounds was reset to false
		// above.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

		AppUtils.logUtil(TAG, baos.toByteArray().length + "", "1");
		// 循环判断压缩后图片是否大于1000KB,大于继续压缩

		while (baos.toByteArray().length > 1024 * 1000) {
			baos.reset();// 重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 20;// 每次都减少20
			AppUtils.logUtil(TAG, baos.toByteArray().length + "", "1");

		}

		// The output location comes from path1, not srcPath: "upimage.jpg" in the same directory,
		// so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/upimage.jpg".
		int end = path1.lastIndexOf("/");

		upPath = path1.substring(0, end + 1) + "upimage.jpg";

		FileOutputStream fos;
		try {

			fos = new FileOutputStream(upPath);
			baos.writeTo(fos);

		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {

			try {
				baos.flush();

				baos.close();

				// The bitmap is only an intermediate step, so it is recycled once its bytes have
				// been written or have failed to write.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}

	}

	/**
	 * The title of the upload in progress. uploadMethod's callbacks match entries in both lists by
	 * this value.
	 */
	private String upname;

	/**
	 * POSTs the form. While sending, it updates the progress and thumbnail of each list entry
	 * named upname, and when done it marks them finished and passes the server's file names on.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						AppUtils.showToast(UploadActivity.this, "上传开始",
								Toast.LENGTH_SHORT);

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						if (isUploading) {
							// For example, 3,000,000 of 12,000,000 bytes sent gives 25. Each
							// callback decodes the preview again for the matching entries.
							int progress = (int) Math
									.round((double) current / total * 100);

							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).getVideoName()
										.equals(upname)) {
									list.get(i).setProgress(progress);

									if (uploadSize.equals("1")) {
										Bitmap bit1 = ThumbnailUtils
												.createVideoThumbnail(
														path1,
														MediaStore.Video.Thumbnails.MICRO_KIND);
										if (bit1 == null) {
											bit1 = BitmapFactory
													.decodeFile(path1);
										}
										list.get(i).setBitmap(bit1);
									} else if (uploadSize.equals("2")) {
										// With two files, the preview is the first file decoded as
										// an image, falling back to the second.
										Bitmap bit1 = BitmapFactory
												.decodeFile(path1);
										if (bit1 == null) {
											bit1 = BitmapFactory
													.decodeFile(path2);
										}
										list.get(i).setBitmap(bit1);
									}

								}
							}

							adapter.notifyDataSetChanged();
						} else {
							AppUtils.showToast(UploadActivity.this, "上传中"
									+ current + "/" + total, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Removes the pending entry from the static list, so a later onCreate no
						// longer shows it.
						for (int i = 0; i < UploadList.uploadlist.size(); i++) {
							if (UploadList.uploadlist.get(i).getVideoName()
									.equals(upname)) {
								UploadList.uploadlist.remove(i);
							}
						}

						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getVideoName().equals(upname)) {
								list.get(i).setProgress(100);
								// Status "2" and progress 100 mark the upload as finished in the
								// grid.
								list.get(i).setVideoStatus("2");
							}

						}

						adapter.notifyDataSetChanged();
						try {
							// The reply must hold videoFileName and picFileName. If it cannot be
							// parsed, UpSuccess is never called.
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String name = jsonObject
									.getString("videoFileName");
							String imgName = jsonObject
									.getString("picFileName");
							UpSuccess(name, imgName);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.showToast(UploadActivity.this,
								"网络不稳定，上传失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Records the upload with a GET that carries the file names (empty for a text-only post), the
	 * title, the description, time1 and the trimmed labels. On success it clears list and reloads
	 * it through setDate.
	 */
	private void UpSuccess(String videoPicName, String imgName) {
		HttpUtils http = new HttpUtils();
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		String tempToken = sp.getString("user_key", "");
		if (!tempToken.equals("") && tempToken == null) {

		}
		String insetUrl = base
				+ Constant.getUploadInsert(System.currentTimeMillis(),
						videoPicName, titleTextView.getText().toString(),
						descTextView.getText().toString(), time1, videoType
								.getText().toString().trim(), imgName, this, "");
		AppUtils.logUtil(TAG, "插入数据库的地址\t\t" + insetUrl, "1");
		http.send(HttpRequest.HttpMethod.GET, insetUrl, null,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("上传onSuccess+" + responseInfo.result);
						list.clear();
						setDate();
						// Only a text-only post has both names empty. It gets the success toast
						// and has its dialog closed here, because the file path already closed the
						// dialog before uploading.
						if (videoPicName.equals("") && imgName.equals("")) {
							AppUtils.showToast(UploadActivity.this, "上传成功",
									Toast.LENGTH_LONG);
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						AppUtils.showToast(UploadActivity.this,
								"网络不稳定，上传失败！", Toast.LENGTH_SHORT);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_upload_back:
			this.finish();
			break;
		case R.id.activity_upload_edit:
			if (adapter != null) {
				// The edit button toggles the adapter's check mode and shows or hides the delete
				// bar.
				if (adapter.getIsShowCheck()) {
					editBtn.setBackgroundResource(R.drawable.activity_my_center_edit);
					adapter.setIsShowCheck(false);
					deleteLayout.setVisibility(View.GONE);
				} else {
					deleteLayout.setVisibility(View.VISIBLE);
					editBtn.setBackgroundResource(R.drawable.activity_my_center_ok);
					adapter.setIsShowCheck(true);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.activity_upload_delete_btn:
			// The selected positions are copied into an array so they can be sorted, largest
			// first, below.
			deleteMaps = adapter.getDeleteMaps();
			int[] deleteArray = new int[deleteMaps.size()];
			Iterator<Map.Entry<Integer, String>> iter = deleteMaps.entrySet()
					.iterator();
			int n = 0;
			while (iter.hasNext()) {
				Map.Entry<Integer, String> entry = iter.next();
				Object key = entry.getKey();
				deleteArray[n] = Integer.parseInt(key.toString());
				n++;
			}

			// 按下标从大到小排序，删除时不会影响前面的下标
			for (int i = 0; i < deleteArray.length; i++) {
				for (int j = i + 1; j < deleteArray.length; j++) {
					if (deleteArray[j] > deleteArray[i]) {
						int temp = deleteArray[i];
						deleteArray[i] = deleteArray[j];
						deleteArray[j] = temp;
					}
				}
			}

			for (int i = 0; i < deleteArray.length; i++) {
				HttpUtils https = new HttpUtils();
				// list.get runs before the remove further down in the same pass, so each request
				// carries the right id even as positions shift.
				https.send(

				HttpRequest.HttpMethod.GET,
						base
								+ Constant.getDetele(
										System.currentTimeMillis(),
										list.get(deleteArray[i]).getVideoId(), this, ""),
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								adapter.notifyDataSetChanged();

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
							}
						});
				// The entry leaves list at once, before the server replies. The grid refreshes
				// only when a delete request succeeds.
				list.remove(deleteArray[i]);

			}

			adapter.clearDeteleMaps();

			break;
		// Empties the grid immediately and sends a single delete request with an empty id.
		case R.id.activity_upload_delete_all_btn: {
			list.clear();
			adapter.clearDeteleMaps();

			adapter.notifyDataSetChanged();
			HttpUtils https = new HttpUtils();
			https.send(HttpRequest.HttpMethod.GET, base
					+ Constant.getDetele(System.currentTimeMillis(), "", this,
							""), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					AppUtils.showToast(UploadActivity.this, "删除成功",
							Toast.LENGTH_SHORT);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
			break;
		}
	}

	public static void openMediaURL(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + url);
		intent.setDataAndType(uri, "video/mp4");
		context.startActivity(intent);
	}

	/**
	 * Tracks the title field so the upload button shows its selected look only while the title has
	 * text.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// temp is set in onTextChanged, which runs before this method, so it holds the current
			// title text.
			if (temp.length() > 0) {
				upLoad.setBackgroundResource(R.drawable.upload_up_now_selected);
			} else {
				upLoad.setBackgroundResource(R.drawable.upload_up_now_select);
			}
		}
	};

}
