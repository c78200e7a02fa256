/*
 * Previews a recorded or SD-card video as a thumbnail and lets the user re-record it, play it in
 * an external player, or move on. Button clicks do not act directly: each posts a Message whose
 * what code the Handler maps to an action (1 reshoot with the camera, 2 reopen the SD picker, 3
 * play). The video path and its source live in static fields. They are set here after a capture
 * and read on resume, so onResume rebuilds the views and listeners each time the screen comes
 * back.
 */
package com.lorberex.beautifultv.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.lorberex.ladybug.R;

public class Upload_Preview extends Activity {

	/**
	 * 记录是否是从sd中获取视频
	 */
	public static boolean isFromSD = false;
	/**
	 * Static, so it is shared across instances; the thumbnail in initView and playback in the
	 * Handler both read it.
	 */
	public static String PATH;//PATH是视频路径
	private ImageView preview;
	private Button again, play, use;
	/**
	 * Created in onCreate, before onResume attaches the listeners that send to it, so it is set by
	 * the time a button is clicked.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_preview);
		initHandler();
	}
private void initHandler() {
		
		handler = new Handler() {

			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {

				case 1: {
					shoot();
				}
					break;
				case 2: {
					Intent intent = new Intent(Upload_Preview.this,
							com.lorberex.beautifultv.activity.Upload_SearchSD.class);
					startActivity(intent);
					// The picker replaces this screen rather than stacking on it, so choosing
					// again leaves no preview behind.
					finish();
				}
					break;
				case 3: {

					// 利用系统自带的视频播放器播放视频
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// 设置intent的Data和Type属性。
					Uri uri = Uri.parse(PATH);
					// The path is parsed as a URI and typed as MP4 so that an installed video
					// player can take the ACTION_VIEW intent.
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent);
				}
					break;

				default:
					break;
				}
			}
		};
	}
		@Override
		protected void onResume() {

			// Runs on every resume. After a capture, the framework calls onActivityResult before
			// onResume, so the thumbnail and button labels reflect the new PATH.
			initView();
			initListener();
			super.onResume();
		}
		// 对menu键进行屏蔽
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returning true consumes the menu key so no options menu opens; every other key goes
			// to the default handling.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		private void initView() {
			preview = (ImageView) findViewById(R.id.upload_preview);
			use = (Button) findViewById(R.id.upload_use);
			play = (Button) findViewById(R.id.upload_play);
			again = (Button) findViewById(R.id.upload_recordAgain);

			// SD-sourced videos relabel the buttons to pick and re-pick; otherwise the layout's
			// labels stay.
			if (isFromSD) {
				use.setText("选取");// 使用
				again.setText("重选");// 再录制
			}
			preview.setImageBitmap(ThumbnailUtils.createVideoThumbnail(PATH,
					MediaStore.Video.Thumbnails.MICRO_KIND));
		}

		private void initListener() {
			recordAgain();
			playRecord();
			useRecord();
		}

		protected void shoot() {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// 15 * 1024 = 15360 is passed as the size limit, and 113 is the request code that
			// onActivityResult checks to recognise this capture.
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 15 * 1024);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.2);
			startActivityForResult(intent, 113);
		}

		// 调用外部播放器
		private void playRecord() {
			play.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			});
		}

		// 再录制
		private void recordAgain() {
			again.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					Message message = new Message();

					// Re-recording follows the video's source: camera videos reshoot (what 1) and
					// SD videos reopen the picker (what 2).
					if (!isFromSD) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					handler.sendMessage(message);
				}
			});
		}

		// 使用当前的选择
		private void useRecord() {
			use.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				}
			});
		}

		// 得到结果
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Only a successful result with request code 113 updates the path; a cancelled capture
			// keeps the previous PATH and source.
			if (resultCode == RESULT_OK) {
				if (requestCode == 113) {
					Uri uri = data.getData();
					// The returned content URI is turned into a file path by querying its DATA
					// column and reading the first row.
					Cursor cursor = managedQuery(uri,
							new String[] { MediaStore.Video.Media.DATA }, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
					cursor.moveToFirst();
					String videopath = cursor.getString(column_index);

					PATH = videopath;
					// Marks the new video as camera-sourced, so the next resume shows the default
					// labels and re-record reshoots.
					isFromSD = false;
				}
			}
		}
}
