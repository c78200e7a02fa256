/*
 * Keeps a Context passed at construction for its dialog method.
 */
package com.lorberex.beautifultv.ui;

import android.content.Context;

public class UploadNewDialog {
	private Context context;

	public UploadNewDialog(Context context) {
		this.context = context;
	}

	private void showDialog(int kind) {
	}

}
