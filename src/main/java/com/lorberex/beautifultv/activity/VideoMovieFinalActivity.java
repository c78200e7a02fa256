/*
 * Plays one video-on-demand program in a Vitamio VideoView and builds a detail screen around it:
 * info, recommendation and comment tabs fed by HTTP requests, a history row and a collection
 * toggle stored through DBAdapter, sharing, and a push of the current position to another screen
 * after a bind check. getVideoData or getVideoDataScreen fills the shared fields primaryId,
 * categoryId, seriesflag, playUrl, srceenCode and srceenName. The tab requests, sharing,
 * collection and the push request then reuse those fields. Playback starts only when an info
 * response carries authtype "2", which clicks playBtn from code. A Handler ticker refreshes the
 * seek bar and time labels every second, and rotation switches the layout in
 * onConfigurationChanged.
 */
package com.lorberex.beautifultv.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.VideoCommentListAdapter;
import com.lorberex.beautifultv.adapter.VideoTuijianListAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.CommentData;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.beautifultv.ui.ShareDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.DamsUtil;
import com.lorberex.beautifultv.util.DensityUtil;
import com.lorberex.beautifultv.util.ToastUtil;
import com.lorberex.ladybug.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself on the VideoView for completion, info and prepared events. onInfo
 * drives the buffering spinner, the pause and resume around buffering, and the one-shot overlay
 * hide. onPrepared applies the start offset from the intent, and onCompletion only shows a toast.
 */
public class VideoMovieFinalActivity extends BaseActivity  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener
{
	private final static String TAG = "VideoMovieFinalActivity";

	/**
	 * Screen size in pixels, measured once in onCreate. The landscape layout passes the two values
	 * swapped, so a 1080x1920 measurement gives a 1920x1080 landscape player.
	 */
	private int windowWidth, windowHeight;

	/**
	 * True only between a landscape configuration change and the next portrait one. The back key,
	 * both back images and the extend button read it to choose between leaving full screen and
	 * finishing.
	 */
	private boolean isFullScreen = false;

	/**
	 * Player area height in portrait, computed once from 250 dp.
	 */
	private int videoViewHeight;
	/**
	 * playUrl is the URL from the latest info response, and oldPlayUrl is the last URL handed to
	 * the VideoView. playBtn compares the two to decide between loading a new stream and toggling
	 * pause.
	 */
	private String playUrl = "";
	private String oldPlayUrl = "";
	/**
	 * True while the title and progress overlays are shown. A tap on the player flips it, and the
	 * one-shot TimerTask clears it.
	 */
	private boolean isClearLayout = true;//是否可见聚层
	/**
	 * Guards timer.schedule in onInfo. A TimerTask can be scheduled only once and the task cancels
	 * timer itself, so scheduling again would throw IllegalStateException.
	 */
	private boolean isHaveTask = false;
	/**
	 * Description from the info response, used as the text of the share dialog.
	 */
	private String shareDexc="";
	/**
	 * playTime is the start offset in seconds from the intent's playTime extra. onPrepared
	 * converts playtime to milliseconds and resets it to 0.
	 */
	private String playTime = "";
	private long playtime = 0;

	//滚动条
	private Handler handler = new Handler();
	/**
	 * The user's intended state, set by playBtn. Buffering end resumes playback only while this is
	 * true, so a pause chosen during buffering sticks.
	 */
	private Boolean isPlay = true;//暂停播放状态
	
	/**
	 * Sent with the info, recommendation, comment and share requests. Each info response and each
	 * recommendation tap overwrites these values.
	 */
	private String seriesflag = "";
	private String categoryId = "";
	/**
	 * Base URL of the comment service, read from the application object in onCreate.
	 */
	private String baseComment ="";
	
	// -- 历史保存接口数据
	private String primaryId;
	private String imgUrl;
	private String title;
	/**
	 * Opened in onCreate and used afterwards for the history insert, the collection lookup and the
	 * collection toggle.
	 */
	private DBAdapter dbAdepter;
	
	/**
	 * Set in onRestart. playBtn seeks to currentProgress and clears it only when it loads a URL
	 * different from oldPlayUrl.
	 */
	private boolean flag = false;	// 重新回到页面时为true, 播放时跳到之前的进度
	
	private SeekBar seekBar;
	/**
	 * Duration in milliseconds from the last ticker run. It is also the seek bar maximum, so
	 * progress units are milliseconds.
	 */
	private long total;
	private TextView totalTime, curTime;
	private ImageView playBtn;
	private TextView videoRefresh;

	// -- 推送接口信息
	private String srceenName = "";
	private String srceenCode = "";
	/**
	 * A value of "1" makes pingImage visible when a response arrives and allows orienScreen to
	 * show in landscape.
	 */
	private String caninteract = "";
	/**
	 * Base URL for the bind query in iptvBindSearch.
	 */
	private String aaaUrl = "";
	

	// -- 弹窗数据
	private AlertDialog myDialog = null;
	private TextView srceen_name;
	ShareDialog shareDialog;
	private RelativeLayout loadingLayout, playerLayout, titleLayout,
			leftLayout;
	private LinearLayout progressLayout;
	private RadioGroup navGroup;
	private RelativeLayout changeLayout, bottomLayout,tishiJiHuoLayout,tishiLoginLayout;
	private LinearLayout infoLayout, tuijianLayout;
	private RelativeLayout commentLayout;
	private Button jihuobtn,loginbtn;
	
	private TextView noCommentTv,noTuijianTv;
	
	private ProgressBar progressBar;
	private ImageView extend;
	private TextView downloadRateTextView, titleText,collectionImage,commendImage,pingImage,listenImage,shareImage,backImage,orienShare,orienScreen,orienCollect;
	private RadioButton tuijianBtn,commentBtn,infoBtn;
	
	
	private TextView nameText, actorText, directorText, descText, dateText,
			countryText;

	private VideoView videoView;

	private ListView tuijianListView;

	/**
	 * Backing list shared with the recommendation adapter. It is cleared and refilled in place, so
	 * the adapter only needs notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> tuijianList;

	private VideoTuijianListAdapter adapter;
	/**
	 * Playback position in milliseconds, saved in onPause and restored by playBtn after onRestart.
	 */
	private long currentProgress;

	private ImageView titleBackImage;//横屏back图标
	
	private PullToRefreshListView pinglunListview;
	private VideoCommentListAdapter videoCommentListAdapter;
	/**
	 * Backing list shared with the comment adapter, cleared and refilled by getCommentData.
	 */
	private  List<CommentData> listCommentDatas;
	/**
	 * Runs once, 3 s after the first buffering end, on the Timer thread, so the view changes are
	 * posted to the UI thread. It cancels timer afterwards, and isHaveTask keeps onInfo from
	 * scheduling on the cancelled timer.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					titleLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					isClearLayout = false;
					timer.cancel();
				}
			});
		}
	};
	private Timer timer = new Timer();

	/**
	 * Setup runs in this order: Vitamio library check, application base URLs, share service,
	 * display size, views and adapters, listeners, then the info request chosen by the intent, the
	 * history row, the collection state and the one-second ticker.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the check reports the native libraries as not ready, the method returns before
		// setContentView. No view field is assigned and the ticker is never posted.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		
		MyApplication application = (MyApplication) getApplication();
		baseComment = application.getComment();
		aaaUrl = application.getAaa();
		
		shareDialog = new ShareDialog(this);
		// Kept so onActivityResult can forward SSO login results from the share dialog.
		mController=shareDialog.getUMSocialService();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;

		setContentView(R.layout.activity_videomovie_final);

		videoView = (VideoView) findViewById(R.id.videomovie_surface_view);

		videoViewHeight = DensityUtil.dipToPx(this, 250);

		videoView.setOnCompletionListener(this);
		videoView.setOnInfoListener(this);

		videoView.requestFocus();

		videoView.setOnPreparedListener(this);

		progressBar = (ProgressBar) findViewById(R.id.videomovie_progressbar);
		downloadRateTextView = (TextView) findViewById(R.id.videomovie_download_textview);

		titleLayout = (RelativeLayout) findViewById(R.id.videomovie_title_layout);
		progressLayout = (LinearLayout) findViewById(R.id.video_final_progress_layout);

		playBtn = (ImageView) findViewById(R.id.seekbar_playorpuase_image);
		extend = (ImageView) findViewById(R.id.seekbar_full_image);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		totalTime = (TextView) findViewById(R.id.seekbar_total_text);
		curTime = (TextView) findViewById(R.id.seekbar_cur_text);
		backImage = (TextView) findViewById(R.id.videomovie_final_backimage);
		titleText = (TextView) findViewById(R.id.videomovie_title_text);

		navGroup = (RadioGroup) findViewById(R.id.videomovie_nav_group);

		changeLayout = (RelativeLayout) findViewById(R.id.videomovie_change_layout);
		playerLayout = (RelativeLayout) findViewById(R.id.videomovie_player_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.videomovie_bottom_layout);

		collectionImage = (TextView) findViewById(R.id.videomovie_shoucang_normal);
		commendImage = (TextView) findViewById(R.id.videomovie_commend_image);
		pingImage = (TextView) findViewById(R.id.videomovie_ping_image);
		listenImage = (TextView) findViewById(R.id.videomovie_listen_image);
		shareImage = (TextView) findViewById(R.id.videomovie_share_image);
		
		infoBtn = (RadioButton) findViewById(R.id.videomovie_info_btn);
		commentBtn = (RadioButton) findViewById(R.id.videomovie_comment_btn);
		tuijianBtn = (RadioButton) findViewById(R.id.videomovie_tuijian_btn);

		infoLayout = (LinearLayout) findViewById(R.id.videomovie_info_layout);
		tuijianLayout = (LinearLayout) findViewById(R.id.videomovie_tuijian_layout);
		commentLayout = (RelativeLayout) findViewById(R.id.videomovie_pinglun_layout);

		tishiJiHuoLayout = (RelativeLayout) findViewById(R.id.videomovie_tishijihuo_layout);
		tishiLoginLayout = (RelativeLayout) findViewById(R.id.videomovie_tishilogin_layout);
		loginbtn = (Button) findViewById(R.id.videomovie_tishilogin_btn);
		jihuobtn = (Button) findViewById(R.id.videomovie_tishijihuo_btn);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.live_final_loadinglist);
		noCommentTv = (TextView) findViewById(R.id.videomovie_noComment);
		noTuijianTv = (TextView) findViewById(R.id.videomovie_noTuijian);
		
		

		tuijianListView = (ListView) findViewById(R.id.videomovie_tuijian_listview);
		// The list is created before the adapter so both hold the same instance. Later clear calls
		// keep that instance.
		tuijianList = new ArrayList<HashMap<String, Object>>();
		adapter = new VideoTuijianListAdapter(this, tuijianList);
		tuijianListView.setAdapter(adapter);

		nameText = (TextView) findViewById(R.id.videomovie_name);
		actorText = (TextView) findViewById(R.id.videomovie_actor);
		directorText = (TextView) findViewById(R.id.videomovie_director);
		descText = (TextView) findViewById(R.id.videomovie_desc);
		dateText = (TextView) findViewById(R.id.videomovie_date);
		countryText = (TextView) findViewById(R.id.videomovie_area);

		titleBackImage = (ImageView) findViewById(R.id.videomovie_final_back_image);
		// -- fullscreen
		leftLayout = (RelativeLayout) findViewById(R.id.fullscreen_activity_videomovie_final_layout);
		// 取消收藏
		orienCollect = (TextView) findViewById(R.id.fullscreen_activity_videomovie_final_cellect);
		// 分享
		orienShare = (TextView) findViewById(R.id.fullscreen_activity_videomovie_final_share);
		orienScreen = (TextView) findViewById(R.id.fullscreen_activity_videomovie_final_two_srceen);
		//评论
		listCommentDatas = new ArrayList<CommentData>();
		pinglunListview = (PullToRefreshListView) findViewById(R.id.videomovie_pinglun_pulllistview);
		// Pull gestures are disabled, so only getCommentData fills this list.
		pinglunListview.setMode(PullToRefreshBase.Mode.DISABLED);
		videoCommentListAdapter = new VideoCommentListAdapter(this, listCommentDatas);
		pinglunListview.setAdapter(videoCommentListAdapter);
		
		// 接口连不上时顯示
		videoRefresh = (TextView) findViewById(R.id.movie_final_video_refresh);
		// -- 监听器
		initListener();
		
		// With a code extra, the program is fetched by code and playTime must hold whole seconds;
		// "95" makes onPrepared seek to 95000 ms. Without a code extra, the program is fetched by
		// the id extra.
		Intent intent = getIntent();
		primaryId = intent.getStringExtra("id");
		imgUrl = intent.getStringExtra("img");
		title = intent.getStringExtra("title"); // 电影名称
		seriesflag = intent.getStringExtra("seriesflag");
		srceenCode = intent.getStringExtra("code");
		if(srceenCode==null){    //-- 没有code时按id获取
			getVideoData();
		}else{
			playTime = intent.getStringExtra("playTime");
			playtime = Integer.parseInt(playTime);
			AppUtils.logUtil(TAG, "时间点"+playtime, "1");
			getVideoDataScreen();
		}
		
		// The database opens after the info request has been sent. That request is asynchronous
		// and its callback does not touch the database.
		dbAdepter = new DBAdapter(this);
		dbAdepter.open();
		
		// The history row uses the intent's id, image and title, today's date in yyyy年MM月dd日 form
		// and type "1003". A null or empty id skips the insert and shows toast code 1003 instead.
		MyCenterData history = new MyCenterData();
		history.id = primaryId;
		history.img = imgUrl;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		history.time = str;
		history.title = title;
		history.type = "1003";
		history.seriesflag = seriesflag;
		
		if(primaryId!=null&&!primaryId.equals("")){
			dbAdepter.insert(history, "History");
		}else{
			ToastUtil.showToast(VideoMovieFinalActivity.this, 1003, Toast.LENGTH_LONG);
		}
		
		// If a collection row exists for this id, both collect buttons switch to the collected
		// text and color.
		if (dbAdepter.queryOneData(primaryId, "Collection") != null) {
			collectionImage.setTextColor(getResources().getColor(
					R.color.oraga));
			collectionImage.setText("已收藏");
			
			orienCollect.setTextColor(getResources().getColor(
					R.color.oraga));
			orienCollect.setText("已收藏");
		}
		
		seekBar.setProgress(0);
		// The ticker reposts itself every second for as long as videoView is non-null, whether or
		// not the video is playing, until onDestroy removes it.
		handler.postDelayed(mTimerTask, 1000);
		
		DamsUtil damsUtil = new DamsUtil() ;
		// Hands the program id, title and the current time in milliseconds to DamsUtil.initDams.
		damsUtil.initDams("", primaryId, title, "", "", "", "2", "", VideoMovieFinalActivity.this, System.currentTimeMillis());
	}
	
	/**
	 * Wires every button, tab, list and the seek bar. It must run after onCreate has looked up the
	 * views, because each listener is attached to a view field.
	 */
	private void initListener() {
		
		//屏控
		pingImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//没有登录就跳到登录页面，有登录就直接传值到服务端
				myDialog = new AlertDialog.Builder(VideoMovieFinalActivity.this).create();
		    	myDialog.show();
		    	myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
		    	srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
		    	srceen_name.setText("《"+srceenName+"》"+srceenMinutes+"分"+srceenSeconds+"秒");
		    	myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A stored user_key of "visitor" or empty opens LoginActivity with request
						// code 77, whose answer returns through onActivityResult. Any other key
						// goes straight to the bind query.
						SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
						String tempToken=sharedPreferences.getString("user_key", ""); //返回默认值空字符串 "",
						sharedPreferences.getString("user_nickname", "");
						
						if(tempToken.equals("visitor")||tempToken.equals("")||tempToken==null){
							Intent intent_srceen = new Intent(VideoMovieFinalActivity.this, LoginActivity.class);
							intent_srceen.putExtra("isScreen", "screen");
							startActivityForResult(intent_srceen,77);// 77为requestCode
						}else {
							iptvBindSearch();
						}
                        myDialog.dismiss();
					}
				});
				myDialog.getWindow().findViewById(R.id.two_screen_no_button_dialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        myDialog.dismiss();
					}
				});
			}
		});

		//评论
		commendImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The comment and listen buttons only show toast code 1002.
				ToastUtil.showToast(VideoMovieFinalActivity.this, 1002, Toast.LENGTH_SHORT);
			}
		});

		//听单
		listenImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastUtil.showToast(VideoMovieFinalActivity.this, 1002, Toast.LENGTH_SHORT);
			}
		});

		//shareUrl
		shareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareUrl();
			}
		});
		
		// tab 切换项目
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The three tab buttons switch which of the info, recommendation and comment
				// layouts is visible. The recommendation and comment tabs send a new request on
				// every tap.
				infoLayout.setVisibility(View.VISIBLE);
				tuijianLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.GONE);
			}
		});
		
		tuijianBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				infoLayout.setVisibility(View.GONE);
				tuijianLayout.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.GONE);
				
				getTuijianData();// 获取推荐数据
			}
		});
		
		commentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				infoLayout.setVisibility(View.GONE);
				tuijianLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.VISIBLE);
				
				getCommentData();
			}	
		});

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In full screen this only requests portrait; otherwise it finishes the activity.
				if (isFullScreen) {
					toDefaultScreen();
				} else {
					backImage.setBackgroundResource(R.drawable.activity_video_final_back_selected);
					finish();
				}
			}
		});
		titleBackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toDefaultScreen();
			}
		});
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A loaded video plus a playUrl different from oldPlayUrl means a new program,
				// typically after a recommendation tap whose info response clicks this button. The
				// old stream is paused, the new URL loaded, and a saved position applied if
				// onRestart armed flag. On the very first response there is no URI yet, so control
				// falls to the toggle path, which loads playUrl and sets isPlay true.
				if(videoView.hasVideoURI()&&!playUrl.equals(oldPlayUrl)){
					if (videoView.isPlaying()) {
						videoView.pause();//防止播出出现两个视频声音
					}
					// Only a URL beginning with "http:" is loaded. Any other value leaves the
					// current stream and oldPlayUrl untouched.
					if(playUrl.startsWith("http:")){
						videoView.setVideoURI(Uri.parse(playUrl));
						progressBar.setVisibility(View.VISIBLE);
						oldPlayUrl = playUrl;
					}
					if (flag) {
						// currentProgress is the millisecond position saved in onPause.
						videoView.seekTo(currentProgress);
						flag = false;
					}
				} else{
				// The same URL resumes where it paused, so a seek armed in onRestart is dropped.
				flag = false;
				if (videoView.isPlaying()) {
					videoView.pause();
					playBtn.setBackgroundResource(R.drawable.play);
					isPlay = false;
				} else {
					
					// A stream that is already loaded resumes from where it paused instead of
					// being loaded again.
					if(videoView.hasVideoURI()){
						videoView.start();
						
					}else{
					if (playUrl != null&&playUrl.startsWith("http:")) {
						videoView.setVideoURI(Uri.parse(playUrl));
						progressBar.setVisibility(View.VISIBLE);
						oldPlayUrl = playUrl;
					}
					}
					playBtn.setBackgroundResource(R.drawable.stop);
					isPlay = true;
				}
				}
			}
		});
		extend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFullScreen) {
					toDefaultScreen();
				} else {
					doFullScreen();
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The ticker sets the maximum to the duration in milliseconds, so the product over
				// max maps progress back to a time. For example, duration 600000 and progress
				// 150000 seek to 150000 ms. Dragging also starts playback even if the user had
				// paused.
				if (fromUser) {
					int fooPos = seekBar.getProgress();
					int intMax = seekBar.getMax();
					if (videoView != null) {
						videoView.seekTo(videoView.getDuration() * fooPos
								/ intMax);
						seekBar.setProgress(fooPos);
						videoView.start();
					}
				}
			}
		});
		collectionImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCllection();
			}
		});
		playerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap on the player toggles the title, progress and landscape side overlays
				// together and keeps isClearLayout in step.
				if(isClearLayout){
					titleLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					leftLayout.setVisibility(View.GONE);
					isClearLayout=false;
				}else{
					titleLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.VISIBLE);
					leftLayout.setVisibility(View.VISIBLE);
					isClearLayout=true;
				}
			}
		});
		
		//---- 取消收藏
		orienCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCllection();
			}
		});
		//---- 分享
		orienShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareUrl();
			}
		});
		//---- 双屏互推
		orienScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog = new AlertDialog.Builder(VideoMovieFinalActivity.this).create();
		    	myDialog.show();
		    	myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
		    	srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
		    	srceen_name.setText("《"+srceenName+"》"+srceenMinutes+"分"+srceenSeconds+"秒");
		    	
		    	myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
						String tempToken=sharedPreferences.getString("user_key", ""); //返回默认值空字符串 "",
						sharedPreferences.getString("user_nickname", "");
						
						if(tempToken.equals("visitor")||tempToken.equals("")||tempToken==null){
							Intent intent_srceen = new Intent(VideoMovieFinalActivity.this, LoginActivity.class);
							intent_srceen.putExtra("isScreen", "screen");
							startActivityForResult(intent_srceen,77);// 77为requestCode
						}else {
							iptvBindSearch();
						}
                        myDialog.dismiss();
					}
				});
				myDialog.getWindow().findViewById(R.id.two_screen_no_button_dialog).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        myDialog.dismiss();
					}
				});
			}
		});
		
		//点击登陆按钮转到登录页面
		loginbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VideoMovieFinalActivity.this,
						LoginActivity.class);
				intent.putExtra("FinalCl", true);
				startActivity(intent);
			}
		});
		jihuobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VideoMovieFinalActivity.this,
						ActiveActivity.class);
				startActivity(intent);
			}
		});
		
		tuijianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Overwrites the shared program fields from the tapped map, whose keys
						// getTuijianData fills, then reloads the info. No history row is written
						// for the new program.
						categoryId = tuijianList.get(position).get("category_id").toString();
						primaryId = tuijianList.get(position).get("primaryid").toString();
						
						seriesflag = tuijianList.get(position).get("seriesflag").toString();
						imgUrl = tuijianList.get(position).get("imgUrl").toString();
						title = tuijianList.get(position).get("title").toString();
						
						AppUtils.logUtil(TAG, "primaryId ===== "+primaryId, "1");
						
						getVideoData();
					}
				});
		// Shown when an info request fails; a tap retries the lookup by primaryId.
		videoRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getVideoData();
			}
		});
	}

	

	// --------------------------------- start 分享 ------------------------------------------------
	UMSocialService mController;
	/**
	 * 节目分享
	 */
	public void shareUrl() {
		
		// The share link is a fixed base plus the query from Constant.getShareUrl for this
		// primaryId, with type "vod" and the current seriesflag. Title, image and description fill
		// the rest of the dialog.
		String cellectIp = "http://pc.share.example:86/pctv";
		String shareUrl = cellectIp + Constant.getShareUrl(primaryId, "vod",
				seriesflag, "1", "");
		AppUtils.logUtil(TAG, "-------------"+shareUrl, "1");
		shareDialog.showDialog(title, shareUrl, imgUrl, shareDexc);
	}
	// #######################################   判断绑定接口  ########################################
		private void iptvBindSearch() {
			
			// Builds the bind query from the current time, AES-encrypts it and appends the result
			// to aaaUrl. A response whose result is "1000" continues to screenColliding, any other
			// value shows a not-bound toast, and a malformed body only prints a stack trace.
			String parameter  = Constant.queryBind_url(System.currentTimeMillis(), VideoMovieFinalActivity.this);
			
			AES mAes = new AES();
			parameter = mAes.encrypt(parameter);
			String url1 = aaaUrl + Constant.bindSearch(parameter,VideoMovieFinalActivity.this, System.currentTimeMillis(),"");
			HttpUtils http1 = new HttpUtils();
			System.out.print("绑定查询地址"+url1);
			http1.send(HttpRequest.HttpMethod.GET, url1,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jobj1;
					try {
						jobj1 = new JSONObject(responseInfo.result);
						if(jobj1.getString("result").toString().equals("1000")){
							screenColliding();
						}else{
							AppUtils.showToast(VideoMovieFinalActivity.this, "您还未绑定", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					AppUtils.showToast(VideoMovieFinalActivity.this, "查询失败", Toast.LENGTH_SHORT);
				}
			});
		}
		// ------------------------- start 双屏互推小验证接口 ----------------------------------------------------
		private void screenColliding() {
			// Sends the AES-encrypted program name, ids, seriesflag and the current position in
			// whole seconds to the base from getMcms; 95400 ms is sent as "95". Only a result of
			// "ok" counts as a successful push.
			MyApplication application = (MyApplication) this.getApplication();
			String base = application.getMcms();
			AES mAes = new AES();
			String titleAes = mAes.encrypt(srceenName);
			HttpUtils http = new HttpUtils();
			String url = "";
			url = base + Constant.videoInteractive(titleAes, "", System.currentTimeMillis(), "android", primaryId, srceenCode, seriesflag, videoView.getCurrentPosition()/1000+"", "", "", VideoMovieFinalActivity.this, "9");
			AppUtils.logUtil(TAG, "---双屏互推--"+url, "1");
			http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					AppUtils.showToast(VideoMovieFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
				}
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					JSONObject jobj;
					try {
						jobj = new JSONObject(info.result);
						if(jobj.getString("result").toString().equals("ok")){
							AppUtils.showToast(VideoMovieFinalActivity.this, "推送成功", Toast.LENGTH_SHORT);
						}else{
							AppUtils.showToast(VideoMovieFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		// ------------------------- end 双屏互推小验证接口 ----------------------------------------------------
	
	// 按code查询节目信息
	private void getVideoDataScreen() {
		
		// Works like getVideoData except that it looks the program up by srceenCode. Both first
		// hide the login, activation and retry views, so the new response decides which prompt
		// shows.
		tishiLoginLayout.setVisibility(View.GONE);
		tishiJiHuoLayout.setVisibility(View.GONE);
		videoRefresh.setVisibility(View.GONE);
		// 获取视频基本信息
		MyApplication application = (MyApplication) this.getApplication();
		String baseUrl = application.getCmsUrl();
		HttpUtils http = new HttpUtils();
		String url = baseUrl
				+ Constant.getVideoInfoScreen(srceenCode, seriesflag, System.currentTimeMillis(),
						this, "2");
		
		AppUtils.logUtil(TAG, "互推"+TAG + " ========== " + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							
							JSONArray jarr = new JSONArray(responseInfo.result);
							AppUtils.logUtil(TAG, "------9--" + responseInfo.result, "1");

							JSONObject jobj;
							// Only the first element of the response array is read. Its ids, code
							// and playUrl overwrite the shared fields before the views are filled.
							jobj = jarr.getJSONObject(0);
							String name = jobj.getString("name");
							srceenName = jobj.getString("name");

							String actor = jobj.getString("actordisplay");
							String country = jobj
									.getString("originalcountry");
							String description = jobj
									.getString("description");
							shareDexc = description;
							String releaseyear = jobj.getString("releaseyear");
							String director = jobj.getString("director");
							srceenCode = jobj.getString("code");
							categoryId = jobj.getString("category_id");
							primaryId = jobj.getString("primaryid");
							playUrl = jobj.getString("playurl");
							if (jobj.has("caninteract")) {
								caninteract = jobj.getString("caninteract");
								if (caninteract.equals("1")) {
									// 可以互动
									pingImage.setVisibility(View.VISIBLE);
								}
							}
							AppUtils.logUtil(TAG,"VideoMovieFinalActivity: PlayUrl: "+playUrl,"1");
							nameText.setText(name);
							actorText.setText(actor);
							countryText.setText(country);
							descText.setText(description);
							dateText.setText(releaseyear);
							directorText.setText(director);
							titleText.setText(name);
							// authtype "0" shows the login prompt and "1" the activation prompt,
							// and neither starts playback. "2" clicks playBtn to start the stream,
							// then infoBtn to show the info tab.
							if (jobj.getString("authtype") != null) {
								String authtype = jobj.getString("authtype");
								if (authtype.equals("0")) {
									// 未登录
									AppUtils.logUtil(TAG, "-----------authtype = 0, 没登录", "1");
									tishiLoginLayout.setVisibility(View.VISIBLE);
									AppUtils.logUtil(TAG, "-----------authtype = 0, 没登录", "1");
								} else if (authtype.equals("1")) {
									// 已登录未激活
									tishiJiHuoLayout.setVisibility(View.VISIBLE);
									AppUtils.logUtil(TAG, "-----------authtype = 1, 没激活", "1");
								} else if (authtype.equals("2")) {
									// 已登录已激活
									AppUtils.logUtil(TAG, "-----------authtype = 2, 已登录已激活", "1");
									playBtn.performClick();
									infoBtn.performClick();// 点击简介按钮
								}
							}
						} catch (Exception e) {
							// A parse error stops filling at that point. Fields assigned earlier
							// in the block keep their new values.
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the retry view appears, and its tap calls getVideoData.
						videoRefresh.setVisibility(View.VISIBLE);
					}

				});
	}
	//获取视频数据
	private void getVideoData() {
		
		// Fetches by primaryId and handles the response exactly as getVideoDataScreen does.
		// Besides onCreate, it is reached from a recommendation tap, the retry view and onRestart.
		tishiLoginLayout.setVisibility(View.GONE);
		tishiJiHuoLayout.setVisibility(View.GONE);
		videoRefresh.setVisibility(View.GONE);
		// 获取视频基本信息
		MyApplication application = (MyApplication) this.getApplication();
		String baseUrl = application.getCmsUrl();
		HttpUtils http = new HttpUtils();
		String url = baseUrl
				+ Constant.getVideoInfo(primaryId, seriesflag, System.currentTimeMillis(),
						this, "2");
		
		AppUtils.logUtil(TAG, "5555" + TAG + " ========== " + url, "1");
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							
							JSONArray jarr = new JSONArray(responseInfo.result);
							AppUtils.logUtil(TAG, "------9--" + responseInfo.result, "1");

							JSONObject jobj;
							jobj = jarr.getJSONObject(0);
							String name = jobj.getString("name");
							srceenName = jobj.getString("name");

							String actor = jobj.getString("actordisplay");
							String country = jobj
									.getString("originalcountry");
							String description = jobj
									.getString("description");
							shareDexc = description;
							String releaseyear = jobj.getString("releaseyear");
							String director = jobj.getString("director");
							categoryId = jobj.getString("category_id");
							primaryId = jobj.getString("primaryid");
							playUrl = jobj.getString("playurl");
							srceenCode = jobj.getString("code");
							if (jobj.has("caninteract")) {
								caninteract = jobj.getString("caninteract");
								if (caninteract.equals("1")) {
									// 可以互动
									pingImage.setVisibility(View.VISIBLE);
								}
							}
							AppUtils.logUtil(TAG,"VideoMovieFinalActivity: PlayUrl: "+playUrl,"1");
							nameText.setText(name);
							actorText.setText(actor);
							countryText.setText(country);
							descText.setText(description);
							dateText.setText(releaseyear);
							directorText.setText(director);
							titleText.setText(name);
							if (jobj.getString("authtype") != null) {
								String authtype = jobj.getString("authtype");
								if (authtype.equals("0")) {
									// 未登录
									System.out.println("-----------authtype = 0, 没登录");
									tishiLoginLayout.setVisibility(View.VISIBLE);
									System.out.println("-----------authtype = 0, 没登录");
								} else if (authtype.equals("1")) {
									// 已登录未激活
									tishiJiHuoLayout.setVisibility(View.VISIBLE);
									System.out.println("-----------authtype = 1, 没激活");
								} else if (authtype.equals("2")) {
									// 已登录已激活
									System.out.println("-----------authtype = 2, 已登录已激活");
									playBtn.performClick();
									infoBtn.performClick();// 点击简介按钮
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						videoRefresh.setVisibility(View.VISIBLE);
					}

				});
	}
	/**
	 * Runs in place of recreating the activity when the activity handles orientation changes
	 * itself, which keeps the player and its position alive. Landscape hides the tabs and bottom
	 * bar, enters full-window mode and stretches the video. Portrait restores those views, sizes
	 * the player windowWidth by videoViewHeight, and centers a 320x240 video with the surface
	 * fixed to the player size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			full(true);
			setOrienButtonVisible(true);
			navGroup.setVisibility(View.GONE);
			changeLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);

			// Landscape reuses the portrait measurement swapped, with height as width.
			playerLayout
					.setLayoutParams(new RelativeLayout.LayoutParams(
							windowHeight, windowWidth));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoView.setLayoutParams(layoutParams);
			videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
			isFullScreen = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			full(false);
			setOrienButtonVisible(false);
			navGroup.setVisibility(View.VISIBLE);
			changeLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);


			playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
					windowWidth, videoViewHeight));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					320, 240);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(lp);
			videoView.getHolder().setFixedSize(windowWidth, videoViewHeight);
			videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
			isFullScreen = false;
		}
	}

	/**
	 * Only requests the orientation. The layout switch happens when the resulting configuration
	 * change reaches onConfigurationChanged.
	 */
	private void doFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		titleBackImage.setVisibility(View.VISIBLE);
	}

	private void toDefaultScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		titleBackImage.setVisibility(View.GONE);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start pauses a playing stream and shows the spinner and rate label. Buffering
		// end hides them, resumes if needResume and isPlay are both true, and on its first
		// occurrence schedules the overlay hide for 3 s later. Rate changes write extra as kb/s
		// text, and returning true marks every info event as handled.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (isPlaying()) {
				stopPlayer();
				needResume = true;
			}
			progressBar.setVisibility(ProgressBar.VISIBLE);
			downloadRateTextView.setVisibility(TextView.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (needResume&&isPlay) {
				startPlayer();
			}
			progressBar.setVisibility(ProgressBar.GONE);
			downloadRateTextView.setVisibility(TextView.GONE);

			// -- 视频一开始播放, 进度条消失
			if (!isHaveTask) {
				timer.schedule(task, 3000);
				isHaveTask = true;
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			downloadRateTextView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AppUtils.showToast(this, "播放完成", Toast.LENGTH_SHORT);
	}

	private void stopPlayer() {
		if (null != videoView) {
			videoView.pause();
		}
	}

	private void startPlayer() {
		if (null != videoView) {
			videoView.start();
		}
	}

	private boolean isPlaying() {
		if (null != videoView && videoView.isPlaying()) {
			return true;
		}
		return false;
	}

	/**
	 * Starts true and is only ever set to true, so resuming at buffering end follows isPlay.
	 */
	private boolean needResume = true;

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses first, then saves the position, so onRestart and playBtn can seek back to it.
		if (videoView != null) {
			videoView.pause();
			currentProgress = videoView.getCurrentPosition();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Arms the seek flag, refreshes both tabs and the info, and resumes the VideoView. The
		// info response then clicks playBtn, which seeks to currentProgress only if playUrl now
		// differs from oldPlayUrl.
		flag = true;
		getTuijianData();
		getCommentData();
		getVideoData();
		if (null != videoView) {
			videoView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callbacks stops the one-second ticker, which would otherwise keep
		// reposting; playback stops after that.
		handler.removeCallbacks(mTimerTask);
		if (null != videoView) {
			videoView.stopPlayback();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In full screen, the back key returns to portrait instead of leaving; otherwise the
			// activity finishes.
			if (isFullScreen) {
				toDefaultScreen();
			} else {
				finish();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sets or clears the window's fullscreen and no-limits flags together, so the landscape player
	 * can also cover the status bar area.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************互推**************************/
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SSO handler when one matches the request code. It then
		// handles request 77 from the push login, where a "bind_ok" result runs the bind query
		// again.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if(requestCode==77&&data!=null){
			String result = data.getExtras().getString("result");
			AppUtils.logUtil(TAG, "--requestCode--" + requestCode, "1");
			if(result.equals("bind_ok")){
				iptvBindSearch();
			}
		}
		return;
	}
	
	/********************** view点击操作收藏 ****************/
	private MyCenterData collection;
	private void clickCllection() {
		// Reuses one MyCenterData, refilled with the current program and today's date. An insert
		// that returns -1 is treated as already collected, so the row is deleted and both buttons
		// return to the uncollected state; otherwise both show collected.
		if (collection == null) {
			collection = new MyCenterData();
		}
		collection.id = primaryId;
		collection.img = imgUrl;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		collection.time = str;
		collection.title = title;
		collection.type = "1003";
		collection.seriesflag = seriesflag;
		AppUtils.logUtil(TAG, "--------SAVE:  " + "id： " + collection.id
				+ "imgUrl: " + collection.img + "title: "
				+ collection.title, "1");
		if (dbAdepter.insert(collection, "Collection") == -1) {
			dbAdepter.deleteOneData(primaryId, "Collection");
			collectionImage.setTextColor(getResources().getColor(R.color.white));
			collectionImage.setText("收藏");
			
			orienCollect.setTextColor(getResources().getColor(
					R.color.white));
			orienCollect.setText("收藏");
			AppUtils.showToast(this, "取消收藏", Toast.LENGTH_SHORT);
		} else {
			collectionImage
					.setTextColor(getResources().getColor(R.color.oraga));
			collectionImage.setText("已收藏");
			
			orienCollect.setTextColor(getResources().getColor(
					R.color.oraga));
			orienCollect.setText("已收藏");
			AppUtils.showToast(this, "收藏成功", Toast.LENGTH_SHORT);
		}
	}
	
	/*
	 * 设置竖屏下 显示收藏，分享，双屏互推 不显示
	 */
	private void setOrienButtonVisible(boolean flag) {
		// Landscape shows the share button, the collect button and the side layout, plus the push
		// button when caninteract is "1". Portrait hides all four.
		if (flag) {
			orienShare.setVisibility(View.VISIBLE);
			if (caninteract.equals("1")) {
				orienScreen.setVisibility(View.VISIBLE);
			}
			orienCollect.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
		} else if (!flag) {
			orienShare.setVisibility(View.GONE);
			orienScreen.setVisibility(View.GONE);
			orienCollect.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
		}
	}
	
	// 得到评论数据
	private void getCommentData() {
		// Clears the list and shows the loading view before sending. Each response element whose
		// returncode is "920" shows the empty label; every other element becomes a CommentData row
		// with content, date and nickname. Failure shows the empty label and hides the list.
		listCommentDatas.clear();
			loadingLayout.setVisibility(View.VISIBLE);
			noCommentTv.setVisibility(View.GONE);
			pinglunListview.setVisibility(View.GONE);
		HttpUtils http = new HttpUtils();
		String url = baseComment + Constant.getComment(primaryId, 100, 1, 1, categoryId, "", "", "0", System.currentTimeMillis(), this, System.currentTimeMillis(), "2");

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						try {
							JSONArray jArray = new JSONArray(responseInfo.result);
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObj = jArray.getJSONObject(i);
								if(jObj.getString("returncode").equals("920")){
									pinglunListview.setVisibility(View.GONE);
									noCommentTv.setVisibility(View.VISIBLE);
								}else {
									CommentData data = new CommentData();
									data.setText(jObj.getString("content"));
									data.setTime(jObj.getString("commentdate"));
									data.setName(jObj.getString("usernickname"));
									listCommentDatas.add(data);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
							loadingLayout.setVisibility(View.GONE);
							pinglunListview.setVisibility(View.VISIBLE);
						videoCommentListAdapter.notifyDataSetChanged();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						loadingLayout.setVisibility(View.GONE);
						noCommentTv.setVisibility(View.VISIBLE);
						pinglunListview.setVisibility(View.GONE);
					}
				});
		AppUtils.logUtil(TAG, TAG + " ========== " + url, "1");
	}
	
	
	
	
	private void getTuijianData() {
		// Clears and hides the list and shows loading. Each response element becomes a map, and
		// the recommendation tap reads its category_id, primaryid, seriesflag, imgUrl (taken from
		// fileurl) and title (taken from name) keys.
		tuijianList.clear();
		noTuijianTv.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		tuijianListView.setVisibility(View.GONE);
		// 获取视频基本信息
		MyApplication application = (MyApplication) this.getApplication();
		String baseUrl = application.getCmsUrl();
		HttpUtils http = new HttpUtils();
		String url = baseUrl
				+ Constant.getTuijian(primaryId, categoryId, System.currentTimeMillis(), this, "2");
		AppUtils.logUtil(TAG, "获取推荐接口："+ url, "1");
		
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared again here, so two requests in flight (a second tap) list it once.
						tuijianList.clear();
						try {
							JSONArray jarr = new JSONArray(responseInfo.result);
							for (int i = 0; i < jarr.length(); i++) {
								JSONObject jobj = jarr.getJSONObject(i);
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("name", jobj.getString("name"));
								map.put("category_id",jobj.getString("category_id"));
								map.put("primaryid", jobj.getString("primaryid"));
								map.put("seriesflag",jobj.getString("seriesflag"));
								map.put("imgUrl", jobj.getString("fileurl"));
								map.put("title", jobj.getString("name"));
								map.put("id", jobj.getString("id"));
										
								tuijianList.add(map);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						adapter.notifyDataSetChanged();
						loadingLayout.setVisibility(View.GONE);
						tuijianListView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the list stays hidden and the empty label shows.
						noTuijianTv.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}

				});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// playtime is in seconds and seekTo takes milliseconds, so "95" seeks to 95000 ms.
		// playtime is reset after the seek, so a later prepare starts at the beginning.
		if(playtime>0){
			videoView.seekTo(playtime*1000);
			playtime = 0;
		}
	}
	

	
	// --------------------------------- start 滚动条 ------------------------------------------------
	private String srceenMinutes = "";
	private String srceenSeconds = "";
	/** 获取当前播放时间，总时间并显示到相应的TextView ,handler实现*/
	Runnable mTimerTask = new Runnable() {
		// Each run reads the duration and position in milliseconds and formats them as mm:ss, with
		// minutes not wrapped at the hour. For example, 5425000 ms shows /90:25 and 95400 ms shows
		// 01:35.
		public void run() {
			// 转换播放时间
			total = videoView.getDuration();// 获取到视频总的播放时间
			seekBar.setMax((int) total); // 设置进度条的总长度
			int m_total_second = (int) ((total / 1000) / 60);
			int s_total_second = (int) (((total % 60000) / 1000));
			String m_total = "";
			String s_total = "";
			if (m_total_second < 10) {
				m_total = "0" + m_total_second;
			} else {
				m_total = m_total_second + "";
			}
			if (s_total_second < 10) {
				s_total = "0" + s_total_second;
			} else {
				s_total = s_total_second + "";
			}
			totalTime.setText("/" + m_total + ":" + s_total);
			
			// 转化播放时间
			int current = (int) videoView.getCurrentPosition();
			int minutes = (current / 1000) / 60;
			int seconds = (current % 60000) / 1000;
			String m = "";
			String s = "";
			if (minutes < 10) {
				m = "0" + minutes;
			} else {
				m = minutes + "";
			}
			if (seconds < 10) {
				s = "0" + seconds;
			} else {
				s = seconds + "";
			}
			srceenMinutes = (minutes < 10) ? "0" + minutes
					: minutes + "";
			srceenSeconds = (seconds < 10) ? "0" + seconds
					: seconds + "";
			
			// A position of -1000 ms gives seconds of -1, which the under-10 branch prints as
			// "0-1".
			if(s.equals("0-1")){// 秒数显示为0-1时改为00
				s = "00";
			}
			curTime.setText(m + ":" + s);
			// 以下为进度条的平滑触发
			if (null != videoView) {
				if (videoView.isPlaying()) {
					// Progress is left alone while the bar is pressed, so the ticker does not pull
					// the thumb away from a drag.
					if (!seekBar.isPressed()) {
						// 如果滚动条这时没有被触碰
						int position = (int) videoView.getCurrentPosition();
						seekBar.setProgress(position);// 则设置其进度
					}
				}
				handler.postDelayed(mTimerTask, 1000);
			}
		}
	};

	// --------------------------------- end 滚动条 ------------------------------------------------
	
}
