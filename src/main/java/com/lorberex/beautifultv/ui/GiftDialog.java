/*
 * Shows the gift-exchange prompts as a centered dialog whose message and buttons depend on an
 * index from 1 to 7: exchange done, confirm exchange, not enough coins, login needed, sold out,
 * logged in elsewhere, and empty bag. Confirming in state 2 sends an encrypted GET request to the
 * exchange endpoint. From the JSON result it then opens a new GiftDialog in state 1, 3, 5 or 6.
 * The constructor reads the server base from the application and the user key from the "user"
 * preferences. The static productid, gold and title describe the gift being exchanged and are
 * shared by all instances.
 */
package com.lorberex.beautifultv.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorberex.beautifultv.activity.GiftWebView;
import com.lorberex.beautifultv.activity.GuangXiNewsGiftActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsMyBagActivity;
import com.lorberex.beautifultv.activity.LoginActivity;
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

public class GiftDialog {
	private Context context;
	private ProgressBar progressbar;
	/**
	 * Static and set from outside: showDialog(2) reads all three to build its prompt and request,
	 * so they must be assigned before that call.
	 */
	public static String productid;
	public static String gold;
	public static String title;

	/**
	 * Base URL taken from MyApplication; the exchange URL is this string followed by the path
	 * built by Constant.exchange.
	 */
	private String ugms;
	String key32;
	private String text1 = "兑换成功！礼品要在30日内领取哦，过期可就没有了!";
	private String text2 = "去看看";
	private String text3 = "继续浏览";
	private String text4 = "兑换览众山150g盒装芝麻糕需要400金币，确定兑换吗？";
	private String text5 = "我要兑换";
	private String text6 = "再想一想";
	private String text7 = "金币数量不足，请攒够金币再来哦！";
	private String text8 = "好的";
	private String text9 = "如何获得金币";
	private String text10 = "先登录才能兑换礼品哦！";
	private String text11 = "马上登录";
	private String text12 = "暂不登录";
	private String text13 = "来晚啦，好东西已经被抢光啦！下次早点来哦！";
	private String text15 = "您的账号已经在其他设备上登录，请您重新登录！";
	private String text16 = "还没有兑换物品，为自己心仪的礼品攒金币吧！";


	public GiftDialog(Context context) {
		this.context = context;
		
		MyApplication mApplayication = (MyApplication) context.getApplicationContext();
		ugms = mApplayication.getUgms();
		SharedPreferences preferences = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		key32 = preferences.getString("user_key", "");
	}

	/**
	 * Each call builds a fresh Dialog; an index outside 1 to 7 leaves the layout's default texts
	 * and buttons.
	 */
	public void showDialog(final int index) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.gift_dialog);

		View layout = window
				.findViewById(R.id.gift_dialog_layout);
		// Tapping the outer layout dismisses the dialog.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		progressbar = (ProgressBar) window.findViewById(R.id.progressbar);
		final TextView textView_left = (TextView) window
				.findViewById(R.id.textView_left);
		final TextView textView_right = (TextView) window
				.findViewById(R.id.textView_right);
		final TextView textView_center = (TextView) window
				.findViewById(R.id.textView_center);
		final TextView textView_ok = (TextView) window.findViewById(R.id.textView_cc);
		// The left button's action depends on index: 1 opens the bag, 2 runs the exchange, 4 and 6
		// open login, and 3 and 5 do nothing; every case then dismisses this dialog.
		textView_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(index==1){
					Intent intent=new Intent(context,GuangXiNewsMyBagActivity.class);
					context.startActivity(intent);
				}else if(index==2){
					// Hides all three texts and shows the progress bar while the exchange request
					// runs.
					progressbar.setVisibility(View.VISIBLE);
					textView_left.setVisibility(View.GONE);
					textView_right.setVisibility(View.GONE);
					textView_center.setVisibility(View.GONE);
					AES mAes = new AES();
					// The gold cost is negated before encryption, e.g. gold "400" is encrypted as
					// "-400".
					String cryptgold = mAes.encrypt("-" + gold);
					// The request also carries key32, phone info, the product id, the current time
					// in milliseconds and AppUtils.ip.
					String url = ugms + Constant.exchange(key32, AppUtils.getPhoneInfo(context), productid, cryptgold, System.currentTimeMillis(), AppUtils.ip, context);
					
				HttpUtils http=new HttpUtils();
				http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						progressbar.setVisibility(View.GONE);
						dialog.dismiss();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressbar.setVisibility(View.GONE);
						dialog.dismiss();
						// A body that is not JSON or has no result field lands in the catch and
						// shows no follow-up dialog.
						try {
							String result=new JSONObject(responseInfo.result.toString()).getString("result");
							// A new dialog instance is used because the current one was just
							// dismissed; its constructor rereads the stored user key.
							GiftDialog giftDialog=new GiftDialog(context);
							if(result.equals("ok")){
								// Deducts the cost from the shown coin count and clamps at zero,
								// e.g. 500 minus 400 leaves 100, while 300 minus 400 shows 0; the
								// gift list is then cleared and reloaded.
								int count=Integer.valueOf(GuangXiNewsGiftActivity.coinNum) - Integer.valueOf(gold);
								GuangXiNewsGiftActivity.coinNum=String.valueOf(count>0?count:0);
								GuangXiNewsGiftActivity.coinTextView.setText("金币：" + GuangXiNewsGiftActivity.coinNum);
								GuangXiNewsGiftActivity.instance.list.clear();
								GuangXiNewsGiftActivity.instance.getData();
								giftDialog.showDialog(1);
								}else if(result.equals("-1")){
									// A result of "-1" leads to state 6, whose text says the
									// account is logged in on another device; before that the gift
									// screen is logged out and the saved key and nickname are
									// blanked.
									GuangXiNewsGiftActivity.instance.unLogin();
									SharedPreferences preferences = context.getSharedPreferences("user",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("user_key", "");
									editor.putString("user_nickname", "");
									editor.commit();
									giftDialog.showDialog(6);
								}else if(result.equals("-2")){
									// "-2" shows state 3 (not enough coins); any other value shows
									// state 5 (sold out).
									giftDialog.showDialog(3);
								}else{
									giftDialog.showDialog(5);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				}else if(index==3){
				
				}else if (index == 4) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				} else if (index == 5) {

				} else if (index == 6) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
				dialog.dismiss();
			}
		});

		// Only state 3 does something extra, opening the web page on how to earn coins; all states
		// then dismiss.
		textView_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(index==1){
					
				}else if(index==2){
					
				}else if(index == 3){
					Intent intent=new Intent(context,GiftWebView.class);
					context.startActivity(intent);
				}else if (index == 4) {
							
				} else if (index == 5) {

				}
				dialog.dismiss();
			}
		});

		// The single OK button is made visible only in states 5 and 7, where the left and right
		// buttons are hidden.
		textView_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		if (index == 1) {
			textView_center.setText(text1);
			textView_left.setText(text2);
			textView_right.setText(text3);
		} else if (index == 2) {
			// Overwrites text4 with the current static title and gold, e.g. title X and gold 400
			// give a prompt asking to spend 400 coins on X.
			text4="兑换\"" + title + "\"需要" + gold + "金币，确定兑换吗？";
			textView_center.setText(text4);
			textView_left.setText(text5);
			textView_right.setText(text6);
		} else if (index == 3) {
			textView_center.setText(text7);
			textView_left.setText(text8);
			textView_right.setText(text9);
		} else if (index == 4) {
			textView_center.setText(text10);
			textView_left.setText(text11);
			textView_right.setText(text12);
		} else if (index == 5) {
			textView_center.setText(text13);
			textView_left.setVisibility(View.GONE);
			textView_right.setVisibility(View.GONE);
			textView_ok.setVisibility(View.VISIBLE);
		} else if (index == 6) {
			textView_center.setText(text15);
			textView_left.setText(text11);
			textView_right.setText(text12);
		} else if (index == 7) {
			textView_center.setText(text16);
			textView_left.setVisibility(View.GONE);
			textView_right.setVisibility(View.GONE);
			textView_ok.setVisibility(View.VISIBLE);
		}
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}
}
