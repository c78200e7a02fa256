/*
 * Checks the feedback text, builds a GET address on the AAA base with the encoded text and the
 * current time, and sends it with xUtils. The submit button stays disabled from the send until
 * either callback runs, so only one request is pending at a time. Success finishes the page; any
 * other outcome shows a failure toast and keeps the text for a retry.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：提交到 AAA 的 /authentication_suggest.do，返回 {"result":"1000"} 为成功。
 */
public class FeedBackActivity extends BaseActivity {
	private static final String TAG = "FeedBackActivity";
	private EditText contentEdit;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		contentEdit = (EditText) findViewById(R.id.activity_feedback_edit);
		submitBtn = (Button) findViewById(R.id.activity_feedback_submit);
		((TextView) findViewById(R.id.activity_feedback_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = contentEdit.getText().toString().trim();
		// The check runs after trim, so input made only of whitespace is rejected here and no
		// request is sent.
		if (content.equals("")) {
			AppUtils.showToast(this, "请输入反馈内容", Toast.LENGTH_SHORT);
			return;
		}
		String url;
		// For example "a b+c" encodes to "a+b%2Bc" and becomes "a%20b%2Bc" after the replace, so a
		// literal plus still arrives encoded.
		try {
			// 内容编码后再拼接，空格等字符才不会使地址无效；本协议里 + 原样传递，空格须写作 %20
			url = MyApplication.getInstance().getAaa()
					+ Constant.feedback(URLEncoder.encode(content, "UTF-8").replace("+", "%20"), System.currentTimeMillis(), this, "");
		} catch (UnsupportedEncodingException e) {
			// Returns with no toast, and the button is still enabled.
			return;
		}
		AppUtils.logUtil(TAG, "反馈地址：" + url, "1");
		submitBtn.setEnabled(false);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				submitBtn.setEnabled(true);
				try {
					// Only the string "1000" under "result" counts as success; a body that is not
					// JSON or lacks the key throws JSONException and ends at the failure toast
					// below.
					if (new JSONObject(responseInfo.result).getString("result").equals("1000")) {
						AppUtils.showToast(FeedBackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT);
						finish();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppUtils.showToast(FeedBackActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				submitBtn.setEnabled(true);
				AppUtils.showToast(FeedBackActivity.this, "网络错误!", Toast.LENGTH_SHORT);
			}
		});
	}
}
