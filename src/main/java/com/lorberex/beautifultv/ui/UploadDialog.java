/*
 * Shows a bottom dialog offering two ways to get a video for upload: record one with the system
 * camera, or pick one from storage in Upload_SearchSD. Recording starts the capture activity for a
 * result with UPLOAD_CODE, applying the static duration and size limits when they are positive.
 * GotoPreview takes the returned Intent, resolves the file path through MediaStore and stores it
 * in the static Upload_Preview.PATH. It then opens the preview screen.
 */
package com.lorberex.beautifultv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.lorberex.beautifultv.activity.Upload_Preview;
import com.lorberex.beautifultv.activity.Upload_SearchSD;
import com.lorberex.ladybug.R;

/**
 * 功能 : 上传视频dialog
 */
public class UploadDialog {
	
	private Context context;
	private Activity activity;
	 public static final int UPLOAD_CODE = 111;
	 public static final int ORDER_CODE  = 112 ;
	 /**
	  * -1 means no limit. Both limits are static, so one assignment affects every later StartShoot
	  * call.
	  */
	 public static Long UploadSizeLimit = -1L ;
	 public static int UploadTimeLimit = -1 ;
	
	public UploadDialog(Activity activity,Context context){
		this.context = context;
		this.activity = activity;
	}
	
	/** 
	 * 显示上传方式选择对话框
	 */  
	public void showDialog(int kind){  
		 final Dialog dialog = new Dialog(context,R.style.MyDialog);  
         Window window = dialog.getWindow();  
         window.setContentView(R.layout.dialog_upload);  
		 window.findViewById(R.id.dialog_upload_layout).setOnClickListener(new View.OnClickListener() {
			 @Override
             public void onClick(View v) {
				dialog.dismiss();
			 }
		 });
	     // Each choice starts its target, then closes the dialog.
	     window.findViewById(R.id.upload_make_video).setOnClickListener(new View.OnClickListener() {
				
			@Override
            public void onClick(View v) {
				StartShoot(activity);
				dialog.dismiss();
			}
		});
	     window.findViewById(R.id.upload_select_video).setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				StartSearchSD(context);
				dialog.dismiss();
			}
		});
	   
	    window.findViewById(R.id.upload_make_video).setBackgroundResource(R.drawable.activity_myupload_shoot);
	    window.findViewById(R.id.upload_select_video).setBackgroundResource(R.drawable.activity_myupload_sd);
	    window.setGravity(Gravity.BOTTOM);  
	    dialog.show();  
	 }
	
	// 拍摄跳转
	public static void StartShoot(Activity activity) {
		Intent intent = null;
		intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// With UploadTimeLimit 30, the capture intent carries EXTRA_DURATION_LIMIT 30, in seconds
		// per MediaStore. The default -1 adds no extra.
		if (UploadTimeLimit > 0) {
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
					UploadTimeLimit);
		}
		if (UploadSizeLimit > 0) {
			intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, UploadSizeLimit);
		}
		// The recording's result comes back to this activity's onActivityResult with request code
		// 111.
		activity.startActivityForResult(intent, UPLOAD_CODE);
	}
	
	public static void StartSearchSD(Context c){
		Intent intent = new Intent(c, Upload_SearchSD.class);
		c.startActivity(intent);
	}
	
	public static void GotoPreview(Activity c, Intent data) {
		// data must carry the content Uri of the recording. A null Intent throws
		// NullPointerException.
		Uri uri = data.getData();
		String[] projection = { MediaStore.Video.Media.DATA };
		Cursor cursor = c.managedQuery(uri, projection, null,
				null, null);
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		// The path is read from the DATA column of the first row.
		cursor.moveToFirst();
		// 录像文件路径
		String fileName = cursor.getString(columnIndex);
		try {
			// The cursor is closed explicitly only below API 14; otherwise it is left to the
			// activity's managed-cursor handling. Any failure parsing the SDK string is ignored.
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sdkVersion < 14) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		// PATH is set before the preview activity starts, so the path is available to it.
		Upload_Preview.PATH = fileName;
		Intent intent = new Intent(c, Upload_Preview.class);
		c.startActivity(intent);
	}
	
	
	
}
