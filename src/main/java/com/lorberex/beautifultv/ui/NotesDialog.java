/*
 * Shows a centred modal message dialog whose text and visible buttons depend on a kind code; its
 * left button starts an unbind request to the server. The constructor captures the activity,
 * creates a LoadingDialog and reads the server base address from the application. Tapping the left
 * button shows the loading dialog, calls unBind and closes the message dialog. unBind builds the
 * request parameters, encrypts them with AES, appends them to the base address and POSTs
 * asynchronously. The response callbacks close the loading dialog and report the outcome with a
 * toast.
 */
package com.lorberex.beautifultv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 提示对话框
 */
public class NotesDialog {
	
	private final String TAG = "NotesDialog";
	private Activity activity;
	
	private LoadingDialog loadingDialog;
	
	MyApplication application;
	/**
	 * Copied once from the application in the constructor; later changes to the application's
	 * value are not seen by this instance.
	 */
	private String baseAaa;

	/**
	 * The activity's Application must be a MyApplication, otherwise the cast throws
	 * ClassCastException.
	 */
	public NotesDialog(Activity activity){
		this.activity = activity;
		loadingDialog = new LoadingDialog(this.activity);
		application = (MyApplication) this.activity.getApplication();
		baseAaa = application.getAaa();
	}
	/** 
	 * 显示提示对话框
	 */  
	public void showDialog(int kind){  
		 // For kind 1, or any value other than 2, 3 or 4, the layout's default text stays and all
		 // four text views stay visible.
		 final Dialog dialog = new Dialog(activity,R.style.MyDialog);  
         Window window = dialog.getWindow();  
         window.setContentView(R.layout.notes_dialog); 
         TextView textView_left = (TextView) window.findViewById(R.id.notes_textView_left); 
         TextView textView_right = (TextView) window.findViewById(R.id.notes_textView_right); 
         TextView textView_center = (TextView) window.findViewById(R.id.notes_textView_center); 
         TextView textView_ok = (TextView) window.findViewById(R.id.notes_textView_cc);
         // Tapping anywhere on the root layout closes the dialog.
         window.findViewById(R.id.notes_dialog_layout).setOnClickListener(new View.OnClickListener() {
				
		     @Override
             public void onClick(View v) {
				dialog.dismiss();
			 }
		 });
		 //修改提示信息内容
         if (kind == 1) {
			
		}else if(kind == 2){//激活失败
			// Kinds 2 to 4 hide the left, right and ok views, so only the red message is shown and
			// unbind cannot be started from them.
			textView_left.setVisibility(View.GONE);
			textView_right.setVisibility(View.GONE);
			textView_ok.setVisibility(View.GONE);
			textView_center.setText("激活失败,请检查网络");
			textView_center.setTextColor(Color.parseColor("#ff5454"));
	    }else if(kind == 3){//解除成功
				textView_left.setVisibility(View.GONE);
				textView_right.setVisibility(View.GONE);
				textView_ok.setVisibility(View.GONE);
				textView_center.setText("解除成功!");
				textView_center.setTextColor(Color.parseColor("#ff5454"));	
	    }else if(kind == 4){//激活失败,请稍后重试
				textView_left.setVisibility(View.GONE);
				textView_right.setVisibility(View.GONE);
				textView_ok.setVisibility(View.GONE);
				textView_center.setText("激活失败,请稍后重试");
				textView_center.setTextColor(Color.parseColor("#ff5454"));	
	    }
		
		 // The loading dialog is shown before the request starts, and the unBind callbacks close
		 // it. The message dialog closes at once, without waiting for the response.
		 textView_left.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				loadingDialog.showDialog();
				unBind();
				dialog.dismiss();
			}
		});
		textView_right.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	   window.setGravity(Gravity.CENTER);  
	   dialog.show();  
	 }
	
	private void unBind()
	{
		String infoString = AppUtils.getPhoneInfo(activity);
		String params = Constant.paraUnBindIptv(infoString, "1", System.currentTimeMillis(), activity, System.currentTimeMillis(), "");
		AppUtils.logUtil("NotesDialog", "params :"+params, "1");
		AES mAes = new AES();
		// The plain parameter string is logged first, then replaced by its encrypted form before
		// Constant.unBindIptv places it in the URL.
		params = mAes.encrypt(params);
		String url = baseAaa + Constant.unBindIptv(params, activity, System.currentTimeMillis(), "");
		HttpUtils http = new HttpUtils();
		System.out.print("解除绑定地址"+url);
		// The POST is asynchronous, so unBind returns before either callback runs.
		http.send(HttpRequest.HttpMethod.POST,url,
			new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.print("解除绑定失败"+arg1);
				// A network failure only closes the loading dialog and shows no toast.
				loadingDialog.dissDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {		
					JSONObject jsonObject = new JSONObject(arg0.result);
					String result = jsonObject.getString("result");
					// "1000" is the only result code treated as success, and it also finishes the
					// host activity.
					if (result.equals("1000")) {
						AppUtils.showToast(activity, "解除绑定成功", Toast.LENGTH_SHORT);
						activity.finish();
					}else {
						AppUtils.showToast(activity, "解除绑定失败", Toast.LENGTH_SHORT);
					}
					// Reached for both outcomes once the JSON has parsed.
					loadingDialog.dissDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
}
