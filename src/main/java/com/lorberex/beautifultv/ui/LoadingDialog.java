/*
 * Shows a centered loading dialog for an activity and dismisses it on request.
 */
package com.lorberex.beautifultv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;

import com.lorberex.ladybug.R;

public class LoadingDialog {

	private Activity activity;
	Dialog dialog;

	public LoadingDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call creates a new Dialog and replaces the stored one, so dissDialog dismisses only the
	 * latest.
	 */
	public void showDialog() {
		dialog = new Dialog(activity, R.style.MyDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.loading_dialog);
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Requires a prior showDialog call, since dialog is only assigned there.
	 */
	public void dissDialog() {
		dialog.dismiss();
	}

}
