/*
 * Lets the user pick up to one picture and one video from the device's media, or record a new
 * video, and hands the choice to UploadActivity both as intent extras and through its static
 * fields. On creation a worker thread reads the video and image media tables and builds micro
 * thumbnails. It posts each entry to the UI thread, where four parallel lists (thumbnail, path,
 * title, duration) grow in step and feed the grid adapter. A handler message then refreshes the
 * grid and closes the progress dialog. Check boxes record the chosen positions in a shared map,
 * which the confirm button reads to fill one or two upload slots.
 */
package com.lorberex.beautifultv.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.Video.Media;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.ui.UploadDialog;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Upload_SearchSD extends Activity {

	private Button cancle;
	private Button shoot;
	private TextView selectOk;
	private GridView gridView;
	/**
	 * Parallel lists indexed by grid position: index i in each list describes the same item,
	 * because all four are appended together in one runnable on the UI thread.
	 */
	private List<Bitmap> imgs = new ArrayList<Bitmap>();
	private List<String> paths = new ArrayList<String>();
	private List<String> titles = new ArrayList<String>();
	/**
	 * Holds a video's duration in milliseconds as text, or "0" for a picture; every other method
	 * uses that value to tell a picture from a video.
	 */
	private List<String> times = new ArrayList<String>();
	private SimpleDateFormat simpleDate;
	private adapter adapter;
	/**
	 * Chosen grid positions, keyed by the check box tag and mapped to the same position; the check
	 * box listener keeps it to at most two entries.
	 */
	private Map<Integer, Integer> selected = new HashMap<Integer, Integer>();
	
	private ProgressDialog progressDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_search);
		progressDialog = ProgressDialog.show(this, "请稍等..", "正在请求数据...");
		// Returning false leaves every key to the dialog's default handling.
		progressDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		initView();
		initListener();
		// Both scans run off the UI thread and hand each entry to it, so the lists change only there.
		// Only searchPicture posts the refresh, so the grid updates once, after videos and then
		// pictures are loaded.
		new Thread(){
			public void run() {	
				searchVideo();
				searchPicture();
			};
		}.start();
	}

	/**
	 * Runs on the UI thread. A what of 1 means the scan finished and the grid must redraw; a what
	 * of 2 means the image query returned no cursor, which is reported as a missing SD card.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
				break;
			case 2:
				AppUtils.showToast(Upload_SearchSD.this, "未检测到sd卡,无法上传!", Toast.LENGTH_LONG);
				progressDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result of the recording started by the shoot button is handled; the
		// returned content URI is resolved to a file path through its data column.
		if (resultCode == Activity.RESULT_OK && requestCode == UploadDialog.UPLOAD_CODE) {
			Uri videoUri = data.getData();
			Cursor cursor = this.managedQuery(videoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String videoPath = cursor.getString(column_index);
			try {
				// The cursor from managedQuery is closed by hand only below API level 14; a
				// failure to parse the version string is ignored.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} catch (Exception e) {
			}
			File f = new File(videoPath);
			int duration=0;
			// The player is prepared only to read the duration in milliseconds; on IOException the
			// duration stays 0.
			MediaPlayer player=new MediaPlayer();
			try {
				player.setDataSource(videoPath);
				player.prepare();
				duration=player.getDuration();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, UploadActivity.class);
			UploadActivity.name1 = "1";
			UploadActivity.path1 = videoPath;
			UploadActivity.uploadSize="1";
			intent.putExtra("uploadsize", "1");
			intent.putExtra("path1", videoPath);
			intent.putExtra("size1", (new File(videoPath)).length());
			intent.putExtra("title1", "1");
			intent.putExtra("imgs1", "");
			// Sends seconds, so a duration of 125400 ms becomes "125". No thumbnail exists for a
			// fresh recording, so an empty string goes into the image extra.
			intent.putExtra("times1", duration/1000+"");
			startActivity(intent);
			finish();
		}
	}
	/**
	 * 初始化点击事件
	 */
	private void initListener() {
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Upload_SearchSD.this.finish();
			}
		});
		shoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// A limit of zero or less means no limit; the platform reads the duration limit in
				// seconds and the size limit in bytes.
				if (UploadDialog.UploadTimeLimit>0) {
					i.putExtra(MediaStore.EXTRA_DURATION_LIMIT, UploadDialog.UploadTimeLimit);
				}
				if (UploadDialog.UploadSizeLimit>0) {
					i.putExtra(MediaStore.EXTRA_SIZE_LIMIT,UploadDialog.UploadSizeLimit);
				}
			    startActivityForResult(i, UploadDialog.UPLOAD_CODE);
			}
		});
		selectOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.size() == 0) {
					UploadActivity.uploadSize="0";
					AppUtils.showToast(Upload_SearchSD.this, "您尚未选择任何视频或图片", Toast.LENGTH_SHORT);
				} 
				/*开始选择*/
				else if (selected.size() == 1) {
					// With one entry the loop runs once, and the stored value is the grid index. A
					// picture's "0" gives "0" seconds, and a video of 95000 ms gives "95".
					for (Entry<Integer, Integer> temp : selected.entrySet()) {
						int index = selected.get(temp.getKey());
						Intent intent = new Intent(Upload_SearchSD.this, UploadActivity.class);
						UploadActivity.name1 = titles.get(index);
						UploadActivity.path1 = paths.get(index);
						UploadActivity.uploadSize="1";
						File f = new File(paths.get(index));
						intent.putExtra("uploadsize", "1");
						intent.putExtra("path1", paths.get(index));
						intent.putExtra("size1", f.length());
						intent.putExtra("title1", titles.get(index));
						intent.putExtra("imgs1", imgs.get(index));
						intent.putExtra("times1", Integer.parseInt(times.get(index)) / 1000 + "");
						startActivity(intent);
						finish();
					}
				} else if (selected.size() == 2) {
					Intent intent = new Intent(Upload_SearchSD.this, UploadActivity.class);
					int positon = 0;
					for (Entry<Integer, Integer> temp : selected.entrySet()) {
						int index = selected.get(temp.getKey());
						if (times.get(index).equals("0")) {
							UploadActivity.name1 = titles.get(index);
							UploadActivity.path1 = paths.get(index);
							UploadActivity.uploadSize="2";
							File f = new File(paths.get(index));
							intent.putExtra("uploadsize", "2");
							intent.putExtra("path1", paths.get(index));
							intent.putExtra("size1", f.length());
							intent.putExtra("title1", titles.get(index));
							intent.putExtra("imgs1", imgs.get(index));
							intent.putExtra("times1", times.get(index));
						} else {
							File f = new File(paths.get(index));
							UploadActivity.name2 = titles.get(index);
							UploadActivity.path2 = paths.get(index);
							UploadActivity.uploadSize="2";
							intent.putExtra("path2", paths.get(index));
							intent.putExtra("uploadsize", "2");
							intent.putExtra("size2", f.length());
							intent.putExtra("title2", titles.get(index));
							intent.putExtra("imgs2", imgs.get(index));
							intent.putExtra("times2", Integer.parseInt(times.get(index)) / 1000 + "");
						}
						positon++;
					}
					
					startActivity(intent);
					finish();

				}
			}
		});
	}

	/**
	 * 判断视频文件是否可用
	 * @param path 文件路径
	 * @param time 时长
	 * @return 可用
	 */
	protected boolean isFileSure(String path, String time) {
		// Returns true only when neither limit is exceeded; a limit of zero or less is skipped.
		// The time is in milliseconds while the limit is in seconds, so "95000" against a limit of
		// 90 gives 95 > 90 and false. An unparsable time lands in the catch and also yields false.
		boolean flag = false;
		try {
			File f=new File(path);
			if (UploadDialog.UploadSizeLimit>0 && f.length()>UploadDialog.UploadSizeLimit) {
				AppUtils.showToast(this, "视频文件过大，请选择其他视频", Toast.LENGTH_LONG);
			} else if (UploadDialog.UploadTimeLimit > 0 && Integer.parseInt(time) / 1000 > UploadDialog.UploadTimeLimit) {
				AppUtils.showToast(this, "视频时长过长，请选择其他视频", Toast.LENGTH_LONG);
			} else {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 获取SD卡视频
	 */
	private void searchVideo() {
		// This formatter is created on the worker thread before any entry is handed to the UI
		// thread, so it is set whenever the adapter has an entry to show.
		simpleDate = new SimpleDateFormat("mm:ss");
		// Rows come sorted by title, and each row's thumbnail is decoded here on the worker thread
		// before addVideo hands the entry over.
		Cursor mVideoCursor = this.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
		if (mVideoCursor != null) {
			// On an empty cursor the loop runs zero times, so no row is read after this move.
			mVideoCursor.moveToFirst();
			for (int i = 0; i < mVideoCursor.getCount(); i++) {
				int indexTitle = mVideoCursor.getColumnIndex(Media.TITLE);
				int indexPATH = mVideoCursor.getColumnIndex(Media.DATA);
				int indexTime= mVideoCursor.getColumnIndex(Media.DURATION);
				String strTitle=mVideoCursor.getString(indexTitle);
				String atrPATH=mVideoCursor.getString(indexPATH);
				String strTime=mVideoCursor.getString(indexTime);
				addVideo(atrPATH,strTitle,strTime);
				mVideoCursor.moveToNext();
			}
			mVideoCursor.close();
		}
	}

	/**
	 * 获取SD卡图片
	 */
	private void searchPicture() {
		ContentResolver cr = this.getContentResolver();
        Cursor mPictureCursor=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		if (mPictureCursor != null) {
			mPictureCursor.moveToFirst();
			for (int i = 0; i < mPictureCursor.getCount(); i++) {
				// The video Media class inherits these column constants from MediaColumns, so they
				// name the same columns in the image table.
				int indexTitle = mPictureCursor.getColumnIndex(Media.DISPLAY_NAME);				
				String strTitle=mPictureCursor.getString(indexTitle);	
				String strPath=mPictureCursor.getString(mPictureCursor.getColumnIndex(Media.DATA));
				long thumbNailsId=mPictureCursor.getLong(mPictureCursor.getColumnIndex("_ID"));
				// The thumbnail is looked up by row id; rows whose thumbnail comes back null are
				// dropped in addImage.
				Bitmap bt=Thumbnails.getThumbnail(cr, thumbNailsId, Thumbnails.MICRO_KIND, null);
				addImage(strPath,strTitle,"0",bt);
				mPictureCursor.moveToNext();
			}
			mPictureCursor.close();
			// This message is queued on the same handler after every posted add, so the refresh
			// runs only once all entries are in the lists.
			Message msg=new Message();
			msg.what=1;
			myHandler.sendMessage(msg);
		}else {//没有sd卡
			Message msg=new Message();
			msg.what=2;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * 新增视频
	 * @param path 视频路径
	 * @param title 视频标题
	 * @param time 视频时长，如果为0，则代表是图片
	 */
	private void addVideo(String path, String title,String time) {
		// A video whose thumbnail cannot be made is left out of the grid entirely.
		Bitmap bit = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MICRO_KIND);
		if (bit!=null) {
			// The four appends run together on the UI thread, so the adapter never sees lists of
			// different lengths.
			myHandler.post(new Runnable() {
				public void run() {
					imgs.add(bit);
					paths.add(path);
					titles.add(title);
					times.add(time);
				}
			});
		}
	}
	
	/**
	 * 新增图片
	 * @param path 图片路径
	 * @param title 图片标题
	 * @param time 传入0
	 * @param bit 缩略图
	 */
	private void addImage(String path, String title,String time,Bitmap bit) {
		if (bit!=null) {
			myHandler.post(new Runnable() {
				public void run() {
					imgs.add(bit);
					paths.add(path);
					titles.add(title);
					times.add(time);
				}
			});
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cancle = (Button) findViewById(R.id.upload_cancle_search);
		shoot = (Button) findViewById(R.id.upload_shoot);
		selectOk = (TextView) findViewById(R.id.upload_select_ok);
		gridView = (GridView) findViewById(R.id.upload_grid);
		adapter = new adapter();
		gridView.setAdapter(adapter);
	}
	private class adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows paths, which grows in step with the other three lists.
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder hol;
			// A row view is inflated once and its child views are cached in a Holder tag; recycled
			// views reuse that holder.
			if (convertView == null) {
				hol = new Holder();
				convertView = View.inflate(Upload_SearchSD.this, R.layout.upload_search_item, null);
				hol.img = (ImageView) convertView.findViewById(R.id.upload_search_img);
				hol.time = (TextView) convertView.findViewById(R.id.upload_search_time);
				hol.checkBox = (CheckBox) convertView.findViewById(R.id.upload_check_box);
				convertView.setTag(hol);
			} else {
				hol = (Holder) convertView.getTag();
			}
			hol.img.setImageBitmap(imgs.get(position));
			// The previous position's listener is cleared, so resetting the check state below
			// does not fire it with this row's tag.
			hol.checkBox.setOnCheckedChangeListener(null);
			// The tag carries this row's position, which the listener uses as the map key.
			hol.checkBox.setTag(position);
			if (selected.containsKey(position)) {
				hol.checkBox.setChecked(true);
			} else {
				hol.checkBox.setChecked(false);
			}
			addListener(hol, position);
			/*显示图片或时长*/
			if (!times.get(position).equals("0")) {
				hol.time.setVisibility(View.VISIBLE);
				hol.time.setText(simpleDate.format(Integer.parseInt(times.get(position))));
			} else {
				hol.time.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	private void addListener(final Holder hol, final int position) {
		// Unchecking a box from inside this listener re-enters it with isChecked false; that
		// removes a key that was never added, so the map stays unchanged.
		hol.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// A third choice is refused.
					if (selected.size() == 2) {
						AppUtils.showToast(Upload_SearchSD.this, "已经超出上传数量", Toast.LENGTH_SHORT);
						hol.checkBox.setChecked(false);
					} else if (selected.size() == 1) {/*已选一个文件*/
						// With one item chosen, the new one is accepted only if exactly one of the
						// two times is "0". Equal strings mean two pictures or two videos of
						// identical duration, and two differing non-zero times mean two videos;
						// both cases are refused.
						for (Entry<Integer, Integer> temp : selected.entrySet()) {
							String selectedTimes = times.get(temp.getValue());/*已经选择的文件时长*/
							String selectingTimes = times.get(position);/*即将选择的文件时长*/
							if (selectedTimes.equals(selectingTimes)) {//都选成图片或视频了
								hol.checkBox.setChecked(false);
								AppUtils.showToast(Upload_SearchSD.this, "只能同时选择一张图片和一个视频", Toast.LENGTH_SHORT);
							} else if (selectedTimes.equals("0")||selectingTimes.equals("0")) {
								//双选
								if (!selected.containsKey(buttonView.getTag())) {
									selected.put((Integer) buttonView.getTag(), position);
								}
							}else {
								hol.checkBox.setChecked(false);
								AppUtils.showToast(Upload_SearchSD.this, "只能同时选择一张图片和一个视频", Toast.LENGTH_SHORT);
							}
						}
					} else {//单选
						if (!selected.containsKey(buttonView.getTag())) {
							selected.put((Integer) buttonView.getTag(), position);
						}
					}
				} else {
					selected.remove((Integer) buttonView.getTag());
				}
				// The confirm label shows the current count over the maximum of two, for example
				// 1/2 after the first pick.
				selectOk.setText("完成"+selected.size()+"/2");
			}
		});
	}

	/**
	 * View holder stored as each grid row's tag.
	 */
	class Holder {
		ImageView img;
		TextView time;
		CheckBox checkBox;
	}
}
