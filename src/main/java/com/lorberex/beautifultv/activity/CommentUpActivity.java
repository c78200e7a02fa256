/*
 * Posts a comment on one item and reports the server's answer. onCreate reads the comment base URL
 * from the application, then initListener reads the "title", "primaryid" and "category_id" extras
 * and wires the buttons. On submit, the trimmed text and the nickname stored in the "user"
 * preferences go into a GET request. The JSON "returncode" in the reply selects a toast. The
 * loading dialog is shown before the request and dismissed on every reply, parse-error and failure
 * path.
 */
package com.lorberex.beautifultv.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.ui.LoadingDialog;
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

public class CommentUpActivity extends BaseActivity {
	private final String TAG="CommentUpActivity";
	private LoadingDialog dialog;
	private TextView backImg;
	private TextView submit,title;
	private EditText commentText;
	private String primaryid;
    private String category_id;
	private String baseComment="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication application=(MyApplication) getApplication();
		baseComment=application.getComment();
		setContentView(R.layout.activity_comment_up);
		initListener();
	}
	private void initListener() {
		backImg=(TextView) this.findViewById(R.id.activity_comment_up_back);
		submit=(TextView) this.findViewById(R.id.activity_comment_up_yes);
		title=(TextView) this.findViewById(R.id.activity_comment_up_tv);
		// The title shown here is also sent with the comment, read back from this TextView.
		title.setText(getIntent().getStringExtra("title"));
		commentText=(EditText) this.findViewById(R.id.activity_comment_up_text);
		primaryid=getIntent().getStringExtra("primaryid");
        category_id=getIntent().getStringExtra("category_id");
		dialog=new LoadingDialog(this);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        //提交评论
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HttpUtils http=new HttpUtils();
				// Nickname and key are read from the private "user" preferences; missing entries
				// become "".
				SharedPreferences preferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
                String tempToken=preferences.getString("user_key", "");
                if(!tempToken.equals("")&&tempToken==null){
                }
				String usernickname=preferences.getString("user_nickname", "");
				// The content is sent in a GET query string, which Constant.addOrReplay encodes.
				// Newlines are dropped after trimming, so line breaks inside the text disappear as well.
				String content=commentText.getText().toString().trim().replace("\n", "");
				// Empty text after trimming only shows a toast; no request is sent.
				if(content.equals("")||content==null){
					AppUtils.showToast(CommentUpActivity.this, "评论内容不合法！", Toast.LENGTH_SHORT);
				}else{
					dialog.showDialog();
					// The base URL from the application is joined with the query that
					// Constant.addOrReplay builds from the item id, title, nickname, text,
					// category and two current-time values.
					String url=baseComment+
						Constant.addOrReplay(primaryid, title.getText().toString(),
								"",usernickname,"",content ,"0", "0",category_id,
								"",System.currentTimeMillis(), CommentUpActivity.this,
								System.currentTimeMillis(),"");

					AppUtils.logUtil(TAG,"评论接口---------------"+url,"1");
					http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>(){
						@Override
						public void onSuccess(ResponseInfo<String> json) {
							try {
								JSONObject obj = new JSONObject(json.result);
								String returncode = obj.getString("returncode");
								// Only "66" closes the screen. "300", "304", "303" and any other
								// code show their own toasts and keep the typed text so it can be
								// edited and sent again.
								if(returncode.equals("66")){
									AppUtils.showToast(CommentUpActivity.this, "评论成功！！", Toast.LENGTH_LONG);
									dialog.dissDialog();
									finish();
								}else if(returncode.equals("300")){
									AppUtils.showToast(CommentUpActivity.this, "您没有权限评论！！", Toast.LENGTH_LONG);
									dialog.dissDialog();
								}else if(returncode.equals("304")){
									AppUtils.showToast(CommentUpActivity.this, "您评论过于频繁！！", Toast.LENGTH_LONG);
									dialog.dissDialog();
								}else if(returncode.equals("303")){
									AppUtils.showToast(CommentUpActivity.this, "评论内容过长！！", Toast.LENGTH_LONG);
									dialog.dissDialog();
								}
								else {
									AppUtils.showToast(CommentUpActivity.this, "您评论失败！！", Toast.LENGTH_LONG);
									dialog.dissDialog();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dissDialog();
							}
							
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dissDialog();
							AppUtils.showToast(CommentUpActivity.this, "评论失败，请稍后重试", Toast.LENGTH_LONG);
						}
					});
					// send is asynchronous, so these logs run right after the request is queued,
					// before either callback.
					AppUtils.logUtil(TAG, "上传评论url---------------------------", "1");
					AppUtils.logUtil(TAG, ""+url, "1");
				}
			}
		});	
	}


}
