/*
 * Checks a server for a newer app version, then moves through a prompt dialog, an APK download
 * with a progress bar, and a hand-off to the system installer. The success callback of isNewest
 * calls AlertUpgrade, its confirm button calls Download, and the download's success callback calls
 * installSoftware. Download and install both build their paths from the external storage root plus
 * DOWNLOAD_APK_NAME, so the two must stay in step.
 */
package com.lorberex.beautifultv.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

	private static final String TAG = "UpdateUtil";
	/**
	 * 判断是否为最新版本，如果不是，提示是否更新
	 */
	public static void isNewest(final Context context,String url,final boolean isMain) {

		HttpUtils http = new HttpUtils();
		// The URL is the given base followed by what Constant.upDate builds from the current time,
		// the value 2, the app version name and the context.
		final String urlPath=url+Constant.upDate(System.currentTimeMillis(),2,AppUtils.getVersionName(context),context,"");
		AppUtils.logUtil(TAG, "判断是否为最新版本："+urlPath, "1");
		http.send(HttpRequest.HttpMethod.GET, urlPath,
				new RequestCallBack<String>() {

					// A failed request is dropped silently, even when isMain is false.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// All five keys must be present, since getString throws JSONException for
						// a missing key, and that exception is only printed.
						try {
							JSONObject jsonObject = new JSONObject(
									response.result);
							String message = jsonObject.getString("message");
							String downloadUrl = jsonObject
									.getString("downloadurl");
							String version = jsonObject.getString("version");
							String needUpdate = jsonObject
									.getString("needUpdate");
							String enforce = jsonObject.getString("enforce");
							AppUtils.logUtil(TAG, "------message---------" + message, "1");
							AppUtils.logUtil(TAG, "------downloadUrl---------" + downloadUrl, "1");
							AppUtils.logUtil(TAG, "------needUpdate---------" + needUpdate, "1");
							// Only the exact string "yes" opens the dialog. Any other value shows
							// a long toast when isMain is false and shows nothing when isMain is
							// true.
							if (needUpdate.equals("yes")) {
								AlertUpgrade(context, message, version,
										downloadUrl, enforce);
							} else {
								if(!isMain){
									AppUtils.showToast(context, "当前为最新版本！", Toast.LENGTH_LONG);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 提示是否更新对话框
	 */
	public static void AlertUpgrade(final Context context, String info,
			String version, final String downloadUrl, String enforce) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("瓢虫TV  " + version).setMessage(info);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			// 开始下载更新
			public void onClick(DialogInterface dialog, int which) {
				Download(context, downloadUrl);
			}
		});
		// When enforce is exactly "yes" no cancel button is added, so the only way out of the
		// dialog is the button that starts the download.
		if (!enforce.equals("yes")) {
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		// Returning true consumes the back key, so back never closes the dialog in either mode.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		builder.create().show();
	}

	public static final String DOWNLOAD_APK_NAME="/Downloads/ladybug_tv.apk";
	/**
	 * 下载安装包
	 * @param downloadUrl
	 */
	public static void Download(final Context context, String downloadUrl){
		
		// The dialog can't be cancelled, and only the download's success or failure callback
		// dismisses it.
		final ProgressDialog progressDialog = new ProgressDialog(context);  
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
		progressDialog.setTitle("提示信息");  
		progressDialog.setMessage("正在下载......");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);  
		progressDialog.show();
		
		
		
		String testPath = Environment.getExternalStorageDirectory()
				+ DOWNLOAD_APK_NAME;
		File testFile = new File(testPath);
		// An earlier APK is removed, and an empty file is created in its place further down.
		if (testFile.exists()) {
			testFile.delete();
		}
		
		String savePAth = Environment.getExternalStorageDirectory()
				+ "/Downloads";
		File file1 = new File(savePAth);
		if (!file1.exists()) {
			file1.mkdir();
		}
		final String savePathString = Environment.getExternalStorageDirectory()
				+ DOWNLOAD_APK_NAME;
		File file = new File(savePathString);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		HttpUtils http = new HttpUtils();
		AppUtils.logUtil(TAG, "---------------downloadUrl------"+downloadUrl, "1");
		http.download(downloadUrl, savePathString, true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				false, // 不按请求返回的文件名重命名，安装时仍在固定路径找到安装包。
				new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						// For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
						int progress = (int) Math.round((current / (double) total) * 100);


						progressDialog.setProgress(progress);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

				
						progressDialog.dismiss();
						// The relative name is passed because installSoftware adds the external
						// storage directory itself.
						installSoftware(context, DOWNLOAD_APK_NAME);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						AppUtils.showToast(context, "下载失败！", Toast.LENGTH_LONG);
					}
				});
	}
	
	/**
	 * 安装应用
	 * @param softwareName
	 */
	public static void installSoftware(Context context,String softwareName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity, and the
		// APK MIME type sends the file URI to the package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 	intent.setDataAndType(Uri.parse("file://"+ Environment.getExternalStorageDirectory() + softwareName), 
	 			"application/vnd.android.package-archive");
	 	context.startActivity(intent);
		
	}
}
