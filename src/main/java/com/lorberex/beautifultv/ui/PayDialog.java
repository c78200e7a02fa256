/*
 * Shows the membership dialog. Confirming opens the plan-ordering page in WebViewActivity, and
 * cancelling only closes the dialog. The activity given to the constructor serves as the dialog's
 * context and is also used to start the page.
 */
package com.lorberex.beautifultv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;

/**
 * 功能 : 开通会员对话框。确定打开套餐订购页（与"套餐"一栏相同），取消关闭；应用内不收费。
 */
public class PayDialog {

	private Activity activity;

	public PayDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 显示开通会员对话框
	 */
	public void showDialogPay() {
		// A new Dialog is built on each call, so every call shows a separate dialog.
		final Dialog dialog = new Dialog(activity, R.style.MyDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_pay);
		window.findViewById(R.id.dialog_pay_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the new activity starts, so the dialog does not remain over the
				// activity it came from.
				dialog.dismiss();
				Intent intent = new Intent(activity, WebViewActivity.class);
				// The page address is a fixed prefix followed by the query that
				// Constant.taocanOrder builds with the current time.
				String url = "http://wap.tvportal.example/flowordersys"
						+ Constant.taocanOrder(activity, System.currentTimeMillis(), "");
				intent.putExtra("url", url);
				// Sets the same flag that ActivityFragment sets for its own pages.
				intent.putExtra("isActive", true);
				activity.startActivity(intent);
			}
		});
		window.findViewById(R.id.dialog_pay_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}
}
