/*
 * Plays one video or series episode with Vitamio's VideoView and shows its details, episode
 * picker, recommendations and comments, all fetched over HTTP. onCreate binds the views, reads the
 * intent extras and calls getVideoData (by primaryId) or getVideoDataSrceen (by code, with a
 * resume time in seconds). When the response's authtype is "2", the fetch callback fills playUrl,
 * volumncount, seriesList and the push fields, then clicks playBtn to load the stream. Rotation
 * changes are handled in onConfigurationChanged, which sets the fullscreen layout and
 * isFullScreen. mTimerTask polls the player every second for the seek bar and for the time shown
 * in the two-screen push dialog, which runs iptvBindSearch and then screenColliding.
 */
package com.lorberex.beautifultv.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.adapter.VideoCommentListAdapter;
import com.lorberex.beautifultv.adapter.VideoTuijianListAdapter;
import com.lorberex.beautifultv.adapter.VideoTvGridAdapter1;
import com.lorberex.beautifultv.adapter.VideoTvGridAdapter2;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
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
 * The activity itself receives the VideoView's completion, info and prepared events, since
 * onCreate registers this for each of them.
 */
public class VideoVarietyFinalActivity extends BaseActivity implements OnClickListener,OnCompletionListener, OnInfoListener,OnBufferingUpdateListener,OnPreparedListener{
	private static final String TAG = "VideoVarietyFinalActivity";
	
	/**
	 * Taken from shareDialog in onCreate; onActivityResult asks its config for an SSO handler by
	 * request code, so it must be set before any share login returns.
	 */
	UMSocialService mController;
	
	ShareDialog shareDialog;
	
	/**
	 * Only onConfigurationChanged writes this, so it follows the orientation actually applied, not
	 * the one requested. The back key and back image read it to choose between leaving fullscreen
	 * and finishing.
	 */
	private boolean isFullScreen = false;
	/**
	 * Guards timer.schedule(task, 3000) so it runs at most once. A TimerTask cannot be scheduled
	 * twice, and the task itself cancels timer, so a second schedule call would throw
	 * IllegalStateException.
	 */
	private boolean isHaveTask = false;
	
	//是否自动隐藏顶部和底部布局面板
	private boolean isClearLayout = true;
	/**
	 * Created during construction on the main thread, so the mTimerTask runs it posts execute on
	 * the UI thread and may touch views directly.
	 */
	private Handler handler = new Handler();
	
	private String imgUrl;
	private String primaryId = "";
	private String title;
	private String seriesflag;
	/**
	 * Episode number as a string. It starts from the "sequence" extra and is replaced by each
	 * video response, and it feeds the share URL, the push request and every refetch.
	 */
	private String sequenceIntent = "";
	private String playUrl;
	/**
	 * The user's play or pause intent, set by playBtn. After buffering ends, playback resumes only
	 * when this is true, so a user pause is not undone by a buffering event.
	 */
	private Boolean isPlay = true;
	private boolean isFirstPlaying = true;
	private String volumncount= "";
	private String categoryId= "";
	/**
	 * The URL last handed to videoView. playBtn compares it with playUrl to decide between loading
	 * a new stream and toggling pause on the current one.
	 */
	private String oldPlayUrl="";
	private String baseComment = "";
	/**
	 * Set in onRestart so that the next playBtn click that loads a changed URL seeks to
	 * currentProgress. It is cleared as soon as either playBtn branch runs.
	 */
	private boolean flag = false;
	private AlertDialog myDialog = null;
	private TextView srceen_name;
	/**
	 * srceenName, srceenMinutes and srceenSeconds fill the push dialog text. srceenCode comes from
	 * the "code" extra or from a video response, and it is sent with the push request.
	 */
	private String srceenName = "";
	private String srceenMinutes = "";
	private String srceenSeconds = "";
	private String srceenCode = "";
	private String aaaUrl = "";
	private String playTime = "";
	/**
	 * Resume position in seconds, parsed from the "playTime" extra only when the activity is
	 * opened with a code. Zero means no seek in onPrepared.
	 */
	private long playtime = 0;
	/**
	 * Value of "caninteract" from the video response. "1" shows pingImage, and in landscape also
	 * orienSrceen; it stays empty if the response lacks the key.
	 */
	private String caninteract = "";
	private String shareDexc = "";
	/**
	 * 当全屏时控制头标题的自动隐藏延时3秒
	 */
	private Timer timer = new Timer();
	/**
	 * Runs once, 3000 ms after the first buffering end. It hides the title, progress and left
	 * panels and clears isClearLayout so the next tap on playerLayout shows them again. Because it
	 * cancels timer, no later task can run on it.
	 */
	TimerTask task = new TimerTask() {

	    @Override
	    public void run() {
	    	//必须在UI线程里才能执行UI操作。
	        runOnUiThread(new Runnable() {
				@Override
				public void run() {
					titleLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					leftLayout.setVisibility(View.GONE);
					isClearLayout = false;
					timer.cancel();
				}
			});
	    }
	};
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When Vitamio is not usable, onCreate returns before setContentView, so every view field
		// stays null; onDestroy checks videoView for null for this reason.
		if (!LibsChecker.checkVitamioLibs(this))//确保vitamio可用
			return;
		MyApplication application = (MyApplication) getApplication();
		baseComment = application.getComment();
		aaaUrl = application.getAaa();

		shareDialog = new ShareDialog(this);
		mController = shareDialog.getUMSocialService();
		
		// 获得当前窗体对象  
        DisplayMetrics dm = new DisplayMetrics();  
        // 获得窗口属性  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // 窗口的宽度  
        windowWidth = dm.widthPixels;  
        // 窗口高度  
        windowHeight = dm.heightPixels;
        
		// windowWidth and windowHeight above are read before the layout is set, in whatever
		// orientation the activity starts in. onConfigurationChanged later swaps them for the
		// landscape player size.
		setContentView(R.layout.activity_videovariety_final);
		
		videoView = (VideoView) findViewById(R.id.videovariety_surface_view);
		// 250 dp converted to pixels is the portrait player height that onConfigurationChanged
		// restores when the screen returns to portrait.
		videoViewHeight = DensityUtil.dipToPx(VideoVarietyFinalActivity.this, 250);
		videoView.setOnCompletionListener(this);
		videoView.setOnInfoListener(this);
		videoView.requestFocus();
		videoView.setOnPreparedListener(this);
		progressBar = (ProgressBar) findViewById(R.id.videovariety_progressbar);
		downloadRateTextView = (TextView) findViewById(R.id.videovariety_download_textview);
		
		titleLayout = (RelativeLayout) findViewById(R.id.videovariety_title_layout);
		progressLayout = (LinearLayout) findViewById(R.id.video_final_progress_layout);
		
		playBtn = (ImageView) findViewById(R.id.seekbar_playorpuase_image);
		extend = (ImageView) findViewById(R.id.seekbar_full_image);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		totalTime = (TextView) findViewById(R.id.seekbar_total_text);
		curTime = (TextView) findViewById(R.id.seekbar_cur_text);
		backImage = (TextView) findViewById(R.id.videovariety_final_backimage);
		titleText = (TextView) findViewById(R.id.videovariety_title_text);
		
		navGroup = (RadioGroup) findViewById(R.id.videovariety_nav_group);
		changeLayout = (RelativeLayout) findViewById(R.id.videovariety_change_layout);
		playerLayout = (RelativeLayout) findViewById(R.id.videovariety_player_layout);
		bottomLayout = (RelativeLayout) findViewById(R.id.videovariety_bottom_layout);
		
		infoBtn = (RadioButton) findViewById(R.id.videovariety_info_btn);
		commentBtn = (RadioButton) findViewById(R.id.videovariety_comment_btn);
		tuijianBtn = (RadioButton) findViewById(R.id.videovariety_tuijian_btn);
		jishuBtn = (RadioButton) findViewById(R.id.videovariety_jishu_btn);
		
		tishiJiHuoLayout = (RelativeLayout) findViewById(R.id.videovariety_tishijihuo_layout);
		tishiLoginLayout = (RelativeLayout) findViewById(R.id.videovariety_tishilogin_layout);
		loginbtn = (Button)findViewById(R.id.videovariety_tishilogin_btn);
		jihuobtn = (Button)findViewById(R.id.videovariety_tishijihuo_btn);
		
		infoLayout = (LinearLayout) findViewById(R.id.videovariety_info_layout);
		tuijianLayout = (LinearLayout) findViewById(R.id.videovariety_tuijian_layout);
		jishuLayout = (LinearLayout) findViewById(R.id.videovariety_jishu_layout);
		commentLayout = (RelativeLayout) findViewById(R.id.videovariety_pinglun_layout);
		
		loadingLayout = (RelativeLayout) findViewById(R.id.live_final_loadinglist);
		noCommentTv = (TextView) findViewById(R.id.videovariety_noComment);
		noTuijianTv = (TextView) findViewById(R.id.videovariety_noTuijian);
		
		//收藏
		collectionImage = (TextView) findViewById(R.id.videovariety_info_layout_shoucang);
		commendImage = (TextView) findViewById(R.id.videovariety_commend_image);
		commendImage.setOnClickListener(this);
		listenImage = (TextView) findViewById(R.id.videovariety_listen_image);
		listenImage.setOnClickListener(this);
		shareImage = (TextView) findViewById(R.id.videovariety_share_image);
		pingImage = (TextView) findViewById(R.id.videovariety_ping_image);
		
		orienCollect = (TextView) findViewById(R.id.fullscreen_activity_videovariety_final_cellect);
		orienShare = (TextView) findViewById(R.id.fullscreen_activity_videovariety_final_share);
		orienSrceen = (TextView) findViewById(R.id.fullscreen_activity_videovariety_final_two_srceen);
		leftLayout = (RelativeLayout) findViewById(R.id.fullscreen_activity_videovariety_final_layout);
		
		tuijianListView = (ListView) findViewById(R.id.videovariety_tuijian_listview);
		//推荐
		tuijianList = new ArrayList<HashMap<String, Object>>();   
		adapter = new VideoTuijianListAdapter(VideoVarietyFinalActivity.this, tuijianList);
		tuijianListView.setAdapter(adapter);
		
		nameText = (TextView) findViewById(R.id.videovariety_name);
		compereText = (TextView) findViewById(R.id.videovariety_compere);
		countryText = (TextView) findViewById(R.id.videovariety_country);
		descText = (TextView) findViewById(R.id.videovariety_desc);
		
		titleBackImage = (ImageView) findViewById(R.id.videovariety_final_back_image);
		
		videorefresh = (TextView) findViewById(R.id.videovariety_final_video_refresh);
		
		gridView1 = (GridView) findViewById(R.id.videovariety_final_xuanji_gridview1);
		gridView2 = (GridView) findViewById(R.id.videovariety_final_xuanji_gridview2);
		array1 = new ArrayList<String>();
		array2 = new ArrayList<String>();
		//仅用来保存serieslist的状态
		seriesList = new ArrayList<HashMap<String,Object>>();
		adapter1 = new VideoTvGridAdapter1(VideoVarietyFinalActivity.this, array1);
		// adapter2 holds the same seriesList instance. The fetch callbacks clear and refill it in
		// place, so the adapter sees each episode's status without being given a new list.
		adapter2 = new VideoTvGridAdapter2(VideoVarietyFinalActivity.this, array2,seriesList);
		gridView1.setAdapter(adapter1);
		gridView2.setAdapter(adapter2);
		
		listCommentDatas = new ArrayList<CommentData>();
		pinglunListview = (PullToRefreshListView) findViewById(R.id.videovariety_pinglun_pulllistview);
		// Pull-to-refresh is turned off; comments load only through getCommentData when the
		// comment tab is tapped or the activity restarts.
		pinglunListview.setMode(Mode.DISABLED);
		videoCommentListAdapter = new VideoCommentListAdapter(VideoVarietyFinalActivity.this, listCommentDatas);
		pinglunListview.setAdapter(videoCommentListAdapter);
		
		initListener();
		
		Intent intent = getIntent();
		
		primaryId = intent.getStringExtra("id");
		imgUrl = intent.getStringExtra("img");
		title = intent.getStringExtra("title");
		seriesflag = intent.getStringExtra("seriesflag");
		sequenceIntent = intent.getStringExtra("sequence");
		
		srceenCode = intent.getStringExtra("code");
		
		// Without a "code" extra the video is looked up by primaryId. With one, the "sequence" and
		// "playTime" extras must both hold integers, because Integer.parseInt throws on null or
		// non-numeric text.
		if (srceenCode == null ) {
		
			getVideoData(sequenceIntent,primaryId);
		}else {
			
			// Selection is zero-based, so sequence "5" highlights cell 4, the fifth episode of the
			// first group.
			adapter2.setSeclection(Integer.parseInt(sequenceIntent)-1);
			
			playTime = intent.getStringExtra("playTime");
			playtime = Integer.parseInt(playTime);
			
			getVideoDataSrceen(sequenceIntent,srceenCode);
		}
		// seriesflag "1" marks a series and shows the episode tab. Any other value, or none, hides
		// both the tab and its panel.
		if(seriesflag != null && seriesflag.equals("1")){
			//系列可点击
			jishuBtn.setVisibility(View.VISIBLE);
		}else {
			jishuLayout.setVisibility(View.GONE);
			jishuBtn.setVisibility(View.GONE);
		}
		
		dbAdepter = new DBAdapter(this);
		
		//插入历史数据
		dbAdepter.open();
		MyCenterData history = new MyCenterData();
		history.id = primaryId;
		history.img = imgUrl;
		history.time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		history.title = title;
		history.type = "1001";
		history.seriesflag = seriesflag;
		dbAdepter.insert(history, "History");
		
		
		// A null result means the id is not in Collection, so the default labels stay. Otherwise
		// both the portrait and landscape collect labels show the collected state and color.
		if(dbAdepter.queryOneData(primaryId, "Collection") ==null){
			
		}else {
			
			collectionImage.setText("已收藏");
			collectionImage.setTextColor(getResources().getColor(R.color.oraga));
			
			orienCollect.setText("已收藏");
			orienCollect.setTextColor(getResources().getColor(R.color.oraga));
			
		}
		
		// Starts the once-a-second progress loop; onDestroy removes it.
		handler.postDelayed(mTimerTask, 1000);	
		
		DamsUtil damsUtil = new DamsUtil();
		damsUtil.initDams("", primaryId, title, "", "", "", "2", "", this, System.currentTimeMillis());

	}
	
	//回调友盟分享代码
    public void shareUrl() {
    	// Built from the current primaryId, seriesflag and sequenceIntent, so after switching
    	// episode or recommendation the share points at what is playing now.
    	String shareUrl = "http://vod-share.example:86/pctv"+
				Constant.getShareUrl(primaryId, "vod", seriesflag, sequenceIntent, "");
		AppUtils.logUtil(TAG, "-------------" + shareUrl, "1");
		
		shareDialog.showDialog(title, shareUrl, imgUrl, shareDexc);
    }
	
	private void initListener() {
		// This listener replaces the activity registered in onCreate for this view, so a click
		// shows the ToastUtil message and the activity's onClick switch is not reached for it.
		commendImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(VideoVarietyFinalActivity.this, 1002, Toast.LENGTH_SHORT);
			}
		});
		
		listenImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(VideoVarietyFinalActivity.this, 1002, Toast.LENGTH_SHORT);
			}
		});
		
		//双屏互推
		pingImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog = new AlertDialog.Builder(VideoVarietyFinalActivity.this).create();
				myDialog.show();
				// The window content is set after show(), because the AlertDialog installs its own
				// content when shown and would replace a layout set earlier.
				myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
				srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
				srceen_name.setText("《"+srceenName+"》"+srceenMinutes+"分"+srceenSeconds+"秒");
				//推送
				myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						SharedPreferences user_share = getSharedPreferences("user", Context.MODE_PRIVATE);
						final String tempToken = user_share.getString("user_key", "");
						user_share.getString("user_nickname", "");
						
						// After a login started here, onActivityResult with request 77 and result
						// "bind_ok" calls iptvBindSearch, continuing the push.
						if(tempToken.equals("visitor") || tempToken.equals("") || tempToken == null){
							//未登录时先登录绑定
							Intent intent_srceen = new Intent(VideoVarietyFinalActivity.this, LoginActivity.class);
							intent_srceen.putExtra("isScreen", "screen");
							startActivityForResult(intent_srceen, 77);
						}else {
							
							iptvBindSearch();
							
						}
						myDialog.dismiss();
						
					}
				});
				
				//取消
				myDialog.getWindow().findViewById(R.id.two_screen_no_button_dialog).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						myDialog.dismiss();
						
					}
				});
				
			}
		});
		
		shareImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareUrl();
			}
		});
		
		infoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					infoLayout.setVisibility(View.VISIBLE);
					tuijianLayout.setVisibility(View.GONE);
					jishuLayout.setVisibility(View.GONE);
					commentLayout.setVisibility(View.GONE);
			}
		});
		
		tuijianBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recommendations are fetched again on every tap; getTuijianData clears the list
				// first, so the panel never shows an older set mixed in.
				getTuijianData();
					infoLayout.setVisibility(View.GONE);
					jishuLayout.setVisibility(View.GONE);
					commentLayout.setVisibility(View.GONE);
					tuijianLayout.setVisibility(View.VISIBLE);
			}
		});
		
		jishuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
				tuijianLayout.setVisibility(View.GONE);
				jishuLayout.setVisibility(View.VISIBLE);
				commentLayout.setVisibility(View.GONE);
			}
		});
		
		commentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoLayout.setVisibility(View.GONE);
				tuijianLayout.setVisibility(View.GONE);
				jishuLayout.setVisibility(View.GONE);
				commentLayout.setVisibility(View.VISIBLE);
				// The comment list is cleared and fetched again on every tap of the tab.
				getCommentData();
			}
		});
		
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In fullscreen the back image only requests portrait and leaves the activity
				// running; otherwise it finishes.
				if (isFullScreen) {
					toDefaultScreen();
				} else {
					backImage.setBackgroundResource(R.drawable.activity_video_final_back_selected);
					finish();
				}
			}
		});
		
		titleBackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toDefaultScreen();
			}
		});
		
		playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AppUtils.logUtil(TAG, " oldPlayUrl : " + oldPlayUrl, "1");
				// A fetch with authtype "2" clicks this button. If a stream is loaded and the new
				// playUrl differs, the new URL is loaded. Otherwise the button toggles: it pauses
				// when playing, loads playUrl when nothing is loaded yet, or resumes. For example,
				// picking episode 7 yields a new URL and lands in the first branch.
				if (videoView.hasVideoURI()&&  !playUrl.equals(oldPlayUrl) ) {
					//如果播放地址发生改变
					if (videoView.isPlaying()) {
						videoView.pause();
					}
					// Only URLs starting with "http:" are loaded. Any other value leaves the old
					// stream and oldPlayUrl as they were, so the next click compares against the
					// same URL again.
					if (playUrl.startsWith("http:")) {
						videoView.setVideoURI(Uri.parse(playUrl));
						progressBar.setVisibility(View.VISIBLE);
						oldPlayUrl = playUrl;
					}
					// 从后台返回时恢复之前的进度
					if (flag) {
						videoView.seekTo(currentProgress);
						flag = false;
					}

				} else {
					// The same URL resumes where it paused, so a seek armed in onRestart is dropped.
					flag = false;
					if (videoView.isPlaying()) {
						videoView.pause();
						playBtn.setBackgroundResource(R.drawable.play);
						isPlay = false;
					} else {
						if (!videoView.hasVideoURI() ){
							// playUrl may still be null here if the response did not arrive or
							// failed to parse, so it is checked before loading.
							if (playUrl != null &&playUrl.startsWith("http:")) {
								videoView.setVideoURI(Uri.parse(playUrl));
								progressBar.setVisibility(View.VISIBLE);
								oldPlayUrl = playUrl;
							}
						} else {
							videoView.start();
						}
						playBtn.setBackgroundResource(R.drawable.stop);
						isPlay = true;
					}
				}
				
			}
		});
		
		extend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFullScreen) {
					toDefaultScreen();
				}else {
					doFullScreen();
				}
			}
		});
		
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; the setProgress calls from mTimerTask report fromUser
				// false and do not loop back into seekTo. Because mTimerTask sets max to the
				// duration in ms, progress 300000 with max 600000 maps to 600000*300000/600000 =
				// 300000 ms.
				if (fromUser) {
					int process = seekBar.getProgress();
					int max = seekBar.getMax();
					if (videoView != null) {
						videoView.seekTo((videoView.getDuration()*process)/max);
						seekBar.setProgress(process);
						videoView.start();
					}
				}
			}
		});
		
		collectionImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCllection();
			}
		});
		
		playerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//切换控制面板的显示与隐藏
				if (isClearLayout) {
					titleLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.GONE);
					leftLayout.setVisibility(View.GONE);
					isClearLayout = false;
				}else {
					titleLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.VISIBLE);
					leftLayout.setVisibility(View.VISIBLE);
					isClearLayout = true;
				}
			}
		});
		
		orienCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickCllection();
			}
		});
		
		//全屏时的双屏互推
		orienSrceen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				myDialog = new AlertDialog.Builder(VideoVarietyFinalActivity.this).create();
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
				srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
				srceen_name.setText("《"+srceenName+"》"+srceenMinutes+"分"+srceenSeconds+"秒");
				//推送
				myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						SharedPreferences user_share = getSharedPreferences("user", Context.MODE_PRIVATE);
						final String tempToken = user_share.getString("user_key", "");
						user_share.getString("user_nickname", "");
						
						if(tempToken.equals("visitor") || tempToken.equals("") || tempToken == null){
							//未登录时先登录绑定
							Intent intent_srceen = new Intent(VideoVarietyFinalActivity.this, LoginActivity.class);
							intent_srceen.putExtra("isScreen", "screen");
							startActivityForResult(intent_srceen, 77);
						}else {
							
							iptvBindSearch();
							
						}
						
						myDialog.dismiss();
						
					}
				});
				
				//取消
				myDialog.getWindow().findViewById(R.id.two_screen_no_button_dialog).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						myDialog.dismiss();
						
					}
				});
				
				
			}
		});
		
		orienShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareUrl();
			}
		});
		
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				array2.clear();
				// Episode numbers in a group start at position * 60 + 1. The last group holds only
				// the rest: for 130 episodes, group 2 lists 121 to 130, for 120 group 1 lists 61
				// to 120.
				int remainder = Integer.valueOf(volumncount) - position * 60;//得余数
				if (position != (array1.size() - 1)) {
					for (int i = 0; i < 60; i++) {
						array2.add((position * 60 + i + 1) + "");
					}
				} else {
					for (int i = 0; i < remainder; i++) {
						array2.add((position * 60 + i + 1) + "");
					}
				}
				// item records the selected group so gridView2 can map a cell to its episode as
				// item*60+position.
				item = position;
				adapter1.setSeclection(item);
				adapter2.setItem(item);
				
				//回调：显示新数据
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
			}
		});
		
		gridView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// seriesList has one entry per episode, indexed from 0. For example, group 1, cell
				// 4 is episode 65, which reads index 64 and plays only when its status is "1". An
				// empty seriesList always gives the not-updated toast.
				if(seriesList != null && seriesList.size() >0  && seriesList.get(item*60+position).get("status").equals("1")){
					isFirstPlaying = false;
					adapter2.setSeclection(position);
					adapter2.setSequence(array2.get(position));
					//回调：显示新数据
					adapter2.notifyDataSetChanged();
					AppUtils.showToast(VideoVarietyFinalActivity.this, "正在为您加载第" + array2.get(position) + "集", Toast.LENGTH_SHORT);
					getVideoData(array2.get(position),primaryId);
				}else {
					AppUtils.showToast(VideoVarietyFinalActivity.this, "该集未更新", Toast.LENGTH_SHORT);
				}
			}
		});
		
		loginbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoVarietyFinalActivity.this,LoginActivity.class);
				intent.putExtra("FinalCl", true);
				startActivity(intent);
			}
		});
		
		jihuobtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VideoVarietyFinalActivity.this,ActiveActivity.class);
				startActivity(intent);
			}
		});
		
		tuijianListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A recommended item replaces the current id, title, image, seriesflag and
				// sequence, so later collect, share and push actions refer to the new video.
				categoryId = tuijianList.get(position).get("category_id").toString();
				primaryId = tuijianList.get(position).get("primaryid").toString();
				seriesflag = tuijianList.get(position).get("seriesflag").toString();
				imgUrl = tuijianList.get(position).get("imgUrl").toString();
				title = tuijianList.get(position).get("title").toString();
				sequenceIntent = tuijianList.get(position).get("sequence").toString();
				
				// For a series, clicking infoBtn shows the info panel and hides tuijianLayout
				// again; otherwise the recommendations panel and the episode tab are hidden.
				if(seriesflag != null && seriesflag.equals("1")){
					//系列可点击
					tuijianLayout.setVisibility(View.VISIBLE);
					jishuBtn.setVisibility(View.VISIBLE);
					infoBtn.performClick();
				}else {
					tuijianLayout.setVisibility(View.GONE);
					jishuBtn.setVisibility(View.GONE);
				}
				
				getVideoData(sequenceIntent, primaryId);
			}
		});
		
		videorefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// videorefresh becomes visible only when a video request fails; this retries with
				// the current sequence and id.
				getVideoData(sequenceIntent, primaryId);
			}
		});
		
	}
	
	/**
	 * 查询绑定
	 */
	private void iptvBindSearch() {
		
		// The query text is AES-encrypted before it is placed in the bind-search URL sent to
		// aaaUrl.
		String parameter = Constant.queryBind_url(System.currentTimeMillis(),this);
		AES mAes = new AES();
		parameter =mAes.encrypt(parameter);
		
		String url1 = aaaUrl + Constant.bindSearch(parameter, VideoVarietyFinalActivity.this, System.currentTimeMillis(), "");
		HttpUtils http1 = new HttpUtils();
		System.out.print("绑定查询地址" + url1);
		http1.send(HttpMethod.GET, url1, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);

					String resultcode = json.getString("result").toString();
					// Only result "1000" continues to the push. Other codes show a not-bound
					// toast, and unparsable JSON is only printed, so the user sees nothing.
					if (resultcode.equals("1000")) {
						//已绑定状态
						screenColliding();
					} else {
						AppUtils.showToast(VideoVarietyFinalActivity.this, "您还未绑定", Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.showToast(VideoVarietyFinalActivity.this, "查询失败", Toast.LENGTH_SHORT);
			}
		});
	}
	
	/**
	 * 双屏点击处理 sc_phone
	 */
	private void screenColliding() {
		MyApplication application = (MyApplication) getApplication();
		String base = application.getMcms();
		AES mAes = new AES();
		// The title sent with the push is AES-encrypted. The position goes in whole seconds, so
		// 95400 ms is sent as "95".
		String titleAes = mAes.encrypt(srceenName);
		
		HttpUtils http = new HttpUtils();
		String url = base+Constant.videoInteractive(titleAes,"",System.currentTimeMillis(),"android",primaryId,srceenCode,seriesflag,(videoView.getCurrentPosition()/1000)+"", "", sequenceIntent,VideoVarietyFinalActivity.this,"9");
		AppUtils.logUtil(TAG, "---双屏互推--" + url, "1");
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.showToast(VideoVarietyFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					
					String resultcode = json.getString("result").toString();
					// Only result "ok" counts as success; a network failure and any other result
					// both show the failure toast.
					if (resultcode.equals("ok")) {
					
						AppUtils.showToast(VideoVarietyFinalActivity.this, "推送成功", Toast.LENGTH_SHORT);
						
					}else {
						AppUtils.showToast(VideoVarietyFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**srceen
	 * 获取视频点播详细信息
	 * 
	 * @param sequence
	 * @param id
	 */
	private void getVideoDataSrceen(String sequence, String id) {
		// A missing sequence and the literal text "null" are both treated as episode 1.
		if (sequence == null || sequence.equals("null")) {
			sequence = "1";
		}
		
		//防止出现数据重复
		array1.clear();
		array2.clear();
		// The grids are rebuilt on the first group, so the group index starts there again.
		item = 0;
		adapter1.setSeclection(0);
		adapter2.setItem(0);
		
		tishiJiHuoLayout.setVisibility(View.GONE);
		tishiLoginLayout.setVisibility(View.GONE);
		videorefresh.setVisibility(View.GONE);
		
		MyApplication application = (MyApplication) getApplication();
		String base = application.getCmsUrl();

		HttpUtils http = new HttpUtils();
		// Unlike getVideoData, this request is keyed by srceenCode, and primaryId is then taken
		// from the response.
		String url = base + Constant.getVideoInfo_srceen(srceenCode, seriesflag, System.currentTimeMillis(), sequence,VideoVarietyFinalActivity.this,"2");
		AppUtils.logUtil(TAG, " ========== " + url , "1");
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// This variant looks up by code; it fills seriesList as getVideoData does.
					JSONArray array = new JSONArray(responseInfo.result);
					JSONObject object = array.getJSONObject(0);
					String name = object.getString("name");
					
					srceenName = object.getString("name");
					srceenCode = object.getString("code");
					
					String compere = object.getString("compere");
					String originalcountry = object.getString("originalcountry");
					String description = object.getString("description");
					shareDexc =description;
					
					//caninteract=1:可互动 0:不可互动
					if (object.has("caninteract")) {
						caninteract = object.getString("caninteract");
						
						if (caninteract.equals("1")) {
							pingImage.setVisibility(View.VISIBLE);
						}
					}
					
					String sequence = object.getString("sequence");
					sequenceIntent = sequence;
					String need = object.getString("authtype");
					
					volumncount = object.getString("volumncount");
					
					categoryId = object.getString("category_id");
					primaryId = object.getString("primaryid");
					
					// The loop runs volumncount times and expects serieslist to have at least that
					// many entries. A shorter array throws, the catch below skips the rest of
					// parsing, and playUrl and the text fields keep their previous values.
					if (object.has("serieslist")) {
						JSONArray jsArray = new JSONArray(object.getString("serieslist"));
						seriesList.clear();
						for (int i = 0; i < Integer.parseInt(volumncount); i++) {
							HashMap<String,Object> hashMap = new HashMap<String,Object>();
							hashMap.put("status",jsArray.getJSONObject(i).getString("status"));
							seriesList.add(hashMap);
						}
					}
					
					if (sequence.equals("null")) {
						sequence = "1";
					}
					playUrl = object.getString("playurl");
					AppUtils.logUtil(TAG, "===PLAYURL: "+ playUrl, "1");
					nameText.setText(name);
					compereText.setText(compere);
					countryText.setText(originalcountry);
					descText.setText(description);
					titleText.setText(name);
					
					// authtype "0" shows the login prompt and "1" the activation prompt, and
					// neither starts playback. "2" clicks playBtn to load playUrl and then
					// switches to the info tab.
					if (need.equals("0")) {
						//0:没登录
						System.out.println("-----------authtype = 0, 没登录");
						tishiLoginLayout.setVisibility(View.VISIBLE);
						
					}else if (need.equals("1")) {
						//1：无权限，没激活
						System.out.println("-----------authtype = 1, 没激活");
						tishiJiHuoLayout.setVisibility(View.VISIBLE);
					}else if (need.equals("2")) {
						//2：有权限，已登录，已激活
						System.out.println("-----------authtype = 2, 已登录已激活");
						playBtn.performClick();
						infoBtn.performClick();
					}
					
					
					//按每60集一组生成选集列表
					int count = Integer.valueOf(volumncount) / 60;// 得完整分组数
					int remainder = Integer.valueOf(volumncount) % 60;// 得余数
					for (int i = 0; i < count + 1; i++) {
						if (i == count) {
							if (remainder!=0) {
								array1.add(i * 60 + 1 + " - " + volumncount);
							}
						} else {
							array1.add(i * 60 + 1 + " - " + ((i + 1) * 60));
						}
					}
					// The second grid starts on the first group: 1 to remainder when there are
					// fewer than 60 episodes (45 gives 1 to 45), and otherwise 1 to 60.
					if (count == 0) {
						for (int i = 0; i < remainder; i++) {
							array2.add(i + 1 + "");
						}
					} else {
						if (count != 0) {
							for (int i = 0; i < 60; i++) {
								array2.add(i + 1 + "");
							}
							
							// Scrolls the episode grid toward the position given by the sequence.
							// Only this code-based variant does so.
							gridView2.setSelection(Integer.parseInt(sequence));
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The adapters are notified even after a parse failure, so the grids show whatever
				// entries were added before it.
				adapter.notifyDataSetChanged();
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				videorefresh.setVisibility(View.VISIBLE);
			}
		});
	}


	/**
	 * 获取视频点播详细信息
	 * 
	 * @param sequence
	 * @param id
	 */
	private void getVideoData(String sequence, String id) {
		// This has the same flow as getVideoDataSrceen, but the request is keyed by primaryId, and
		// srceenCode is taken from the response so a later push can send it.
		if (sequence == null || sequence.equals("null")) {
			sequence = "1";
		}
		
		//防止出现数据重复
		array1.clear();
		array2.clear();
		// The grids are rebuilt on the first group, so the group index starts there again.
		item = 0;
		adapter1.setSeclection(0);
		adapter2.setItem(0);
		
		tishiJiHuoLayout.setVisibility(View.GONE);
		tishiLoginLayout.setVisibility(View.GONE);
		videorefresh.setVisibility(View.GONE);
		
		MyApplication application = (MyApplication) getApplication();
		String base = application.getCmsUrl();

		HttpUtils http = new HttpUtils();
		String url = base + Constant.getVideoInfo(primaryId, seriesflag, System.currentTimeMillis(), sequence,VideoVarietyFinalActivity.this,"2");
		AppUtils.logUtil(TAG, " ========== " + url , "1");
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray array = new JSONArray(responseInfo.result);
					JSONObject object = array.getJSONObject(0);
					
					AppUtils.logUtil(TAG, "---00--" + responseInfo.result, "1");
					
					String name = object.getString("name");
					
					srceenName = object.getString("name");
					
					String compere = object.getString("compere");
					String originalcountry = object.getString("originalcountry");
					String description = object.getString("description");
					shareDexc =description;
					
					String sequence = object.getString("sequence");
					sequenceIntent = sequence;
					String need = object.getString("authtype");
					
					volumncount = object.getString("volumncount");
					
					categoryId = object.getString("category_id");
					srceenCode = object.getString("code");
					
					//caninteract=1:可互动 0:不可互动
					if (object.has("caninteract")) {
						caninteract = object.getString("caninteract");
						
						if (caninteract.equals("1")) {
							pingImage.setVisibility(View.VISIBLE);
						}
					}
					
					
					primaryId = object.getString("primaryid");
					
					// The serieslist rule from getVideoDataSrceen holds here too: fewer entries
					// than volumncount aborts the remaining parsing through the catch below.
					if (object.has("serieslist")) {
						JSONArray jsArray = new JSONArray(object.getString("serieslist"));
						if (jsArray != null) {
							seriesList.clear();
							for (int i = 0; i < Integer.parseInt(volumncount); i++) {
								HashMap<String,Object> hashMap = new HashMap<String,Object>();
								JSONObject jsObject = jsArray.getJSONObject(i);
								hashMap.put("status",jsObject.getString("status"));
								seriesList.add(hashMap);
							}
						}
						
					}
					
					if (sequence.equals("null")) {
						sequence = "1";
					}
					playUrl = object.getString("playurl");
					AppUtils.logUtil(TAG, "VideoVarietyFinalActivity===PLAYURL: "+ playUrl, "1");
					nameText.setText(name);
					compereText.setText(compere);
					countryText.setText(originalcountry);
					descText.setText(description);
					titleText.setText(name);
					
					if (need.equals("0")) {
						//0:没登录
						System.out.println("-----------authtype = 0, 没登录");
						tishiLoginLayout.setVisibility(View.VISIBLE);
					}else if (need.equals("1")) {
						//1：无权限，没激活
						System.out.println("-----------authtype = 1, 没激活");
						tishiJiHuoLayout.setVisibility(View.VISIBLE);
					}else if (need.equals("2")) {
						//2：有权限，已登录，已激活
						System.out.println("-----------authtype = 2, 已登录已激活");
						playBtn.performClick();
						infoBtn.performClick();
					}
					
					//按每60集一组生成选集列表
					int count = Integer.valueOf(volumncount) / 60;// 得完整分组数
					int remainder = Integer.valueOf(volumncount) % 60;// 得余数
					for (int i = 0; i < count + 1; i++) {
						if (i == count) {
							if (remainder!=0) {
								array1.add(i * 60 + 1 + " - " + volumncount);
							}
						} else {
							array1.add(i * 60 + 1 + " - " + ((i + 1) * 60));
						}
					}
					if (count == 0) {
						for (int i = 0; i < remainder; i++) {
							array2.add(i + 1 + "");
						}
					} else {
						if (count != 0) {
							for (int i = 0; i < 60; i++) {
								array2.add(i + 1 + "");
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				adapter1.notifyDataSetChanged();
				adapter2.notifyDataSetChanged();
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				videorefresh.setVisibility(View.VISIBLE);
			}
		});
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape gives the player the dimensions captured in onCreate, swapped: 1080 by 1920
		// becomes 1920 wide by 1080 high. The VideoView fills it, and the extra controls on the
		// left appear.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			full(true);
			navGroup.setVisibility(View.GONE);
			changeLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			
			setOrienButtonVisible(true);
			playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(windowHeight, windowWidth));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);  
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoView.setLayoutParams(params);
			videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
			
			isFullScreen = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			// Portrait restores the full-width player at the 250 dp height, a centered 320 by 240
			// view with its surface fixed to the player size, and hides the landscape controls.
			full(false);
			navGroup.setVisibility(View.VISIBLE);
			changeLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);
			
			setOrienButtonVisible(false);

			playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, videoViewHeight));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(320,240);  
			params.addRule(RelativeLayout.CENTER_IN_PARENT);  
			videoView.setLayoutParams(params);
			videoView.getHolder().setFixedSize(windowWidth,videoViewHeight);
			videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
			
			isFullScreen = false;
		}
	}

	/**
	 * 全屏显示
	 */
	private void doFullScreen() {
		// This only requests landscape; the layout change and isFullScreen follow when
		// onConfigurationChanged receives the new orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		titleBackImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 恢复原始大小
	 */
	private void toDefaultScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		titleBackImage.setVisibility(View.GONE);
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// When buffering starts, playback is paused and the spinner and rate label are shown. When
		// it ends, they are hidden. needResume starts true and is not cleared in this code, so
		// resuming depends on isPlay.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (isPlaying()) {
				stopPlayer();
				needResume = true;
				
			}
			progressBar.setVisibility(View.VISIBLE);
			downloadRateTextView.setVisibility(View.VISIBLE);
			
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (needResume && isPlay) {
				startPlayer();
			}
			progressBar.setVisibility(View.GONE);
			downloadRateTextView.setVisibility(View.GONE);
			
			// The first buffering end arms the 3 s auto-hide of the control panels; later ones
			// skip it through isHaveTask.
			if (!isHaveTask) {
				timer.schedule(task,3000);
				isHaveTask = true;
			}
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// The extra value is shown as a download rate with a kb/s suffix while buffering.
			downloadRateTextView.setText(extra + "kb/s" + "  ");
			break;
		}
		// Returning true reports every info event as handled.
		return true;
	}


	@Override
	public void onCompletion(MediaPlayer player) {
		//播放完毕
		AppUtils.showToast(VideoVarietyFinalActivity.this, "播放完成", Toast.LENGTH_SHORT);
		
	}
	
	private void stopPlayer() {
		if (videoView != null) {
			videoView.pause();
		}
	}
	
	private void startPlayer() {
		if (videoView != null) {
			videoView.start();
		}
	}
	
	private boolean isPlaying() {
		return videoView != null && videoView.isPlaying();
	}
	
	private VideoView videoView;
	private ProgressBar progressBar;
	private TextView downloadRateTextView;
	
	/**
	 * The portrait player height in pixels, from 250 dp, set in onCreate.
	 */
	private int videoViewHeight;
	private TextView backImage;
	private VideoTuijianListAdapter adapter;
	private VideoTvGridAdapter1 adapter1;
	private VideoTvGridAdapter2 adapter2;
	
	private RadioGroup navGroup;
	private RelativeLayout changeLayout;
	private RelativeLayout bottomLayout;
	
	private SeekBar seekBar;
	private TextView totalTime;
	private TextView curTime;
	private ImageView playBtn;
	private ImageView extend;
	
	private RadioButton infoBtn;
	private RadioButton commentBtn;
	private RadioButton tuijianBtn;
	private RadioButton jishuBtn;
	
	private LinearLayout infoLayout;
	private LinearLayout tuijianLayout;
	private LinearLayout jishuLayout;
	private RelativeLayout commentLayout;
	private RelativeLayout playerLayout;
	
	private TextView titleText;
	private ImageView titleBackImage;
	private RelativeLayout titleLayout;
	private LinearLayout progressLayout;
	
	private List<String> array1;
	private List<String> array2;
	private GridView gridView1;
	private GridView gridView2;
	/**
	 * One map per episode with a "status" key, where "1" means the episode can be played. It is
	 * rebuilt from each video response and shared with adapter2.
	 */
	private List<HashMap<String,Object>> seriesList;
	//当前选中的选集分组
	private int item;
	
	private TextView noCommentTv;
	private TextView noTuijianTv;
	private RelativeLayout loadingLayout;
	
	//收藏操作
	private TextView commendImage;
	private TextView collectionImage;
	private TextView listenImage;
	private TextView shareImage;
	private TextView pingImage;
	
	private TextView orienCollect;
	private TextView orienShare;
	private TextView orienSrceen;
	private RelativeLayout leftLayout;
	
	private RelativeLayout tishiJiHuoLayout;
	private RelativeLayout tishiLoginLayout;
	private Button loginbtn;
	private Button jihuobtn;
	
	private PullToRefreshListView pinglunListview;
	private VideoCommentListAdapter videoCommentListAdapter;
	private List<CommentData> listCommentDatas;
	
	private ListView tuijianListView;
	private List<HashMap<String, Object>> tuijianList;
	
	private TextView nameText;
	private TextView compereText;
	private TextView countryText;
	private TextView descText;
	private TextView videorefresh;
	private DBAdapter dbAdepter;
	/**
	 * Created on the first collect tap and reused, with its fields overwritten from the current
	 * video each time.
	 */
	private MyCenterData collection;
	
	private int windowWidth;
	private int windowHeight;
	//重新播放，播放器记住当前进度
	private long currentProgress;
	/**
	 * The last duration read by mTimerTask, in ms, which is also used as seekBar's max.
	 */
	private long total;
	/**
	 * Set when buffering pauses a playing video; buffering end resumes only if both this and
	 * isPlay are true.
	 */
	private boolean needResume = true;
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and saves the position in ms. onRestart arms flag, so a reload with a changed URL
		// can seek back to it.
		if (videoView != null) {
			videoView.pause();
			currentProgress = videoView.getCurrentPosition();
			AppUtils.logUtil(TAG, "-----------currentProgress = " + currentProgress, "1");
		}
		AppUtils.logUtil(TAG, "***********VideoVarietyFinalActivity*****************onPause(), videoView is null = " + (videoView == null), "1");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppUtils.logUtil(TAG, "***********VideoVarietyFinalActivity*****************onStop()", "1");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		AppUtils.logUtil(TAG, "***********VideoVarietyFinalActivity*****************onRestart, videoView is null = " + (videoView == null), "1");
		// flag is armed before the refetch. A response with authtype "2" clicks playBtn, which
		// seeks to currentProgress only when the URL changed; with the same URL it resumes from
		// the paused point.
		flag = true;
		
		getTuijianData();
		getCommentData();
		
		getVideoData(sequenceIntent, primaryId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("***********VideoVarietyFinalActivity*****************onDestroy()");
		// Without this removal, mTimerTask keeps reposting itself through handler after the
		// activity is gone.
		handler.removeCallbacks(mTimerTask);
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videovariety_commend_image:
			
			break;
		case R.id.videovariety_listen_image:
			
			break;

		default:
			break;
		}
	}
	
	//进度控制条的线程
	
	Runnable mTimerTask = new Runnable(){
	    // This runs on the main thread through handler and reposts itself every 1000 ms as long as
	    // videoView is non-null; onCreate posts the first run and onDestroy removes it. seekBar's
	    // max is set to the duration in ms, so its progress uses the same unit as
	    // getCurrentPosition.
	    public void run(){
	        // For a duration of 754000 ms, m is 12 and s is 34, so "/12:34" is shown. Minutes are
	        // not wrapped into hours: 3725000 ms gives "/62:05".
	        total = videoView.getDuration();//获取播放视频中的总时间
	        seekBar.setMax((int)total);//播放的最大长度
	        int m = (int)(total/1000/60);//将得到的时间转化为分钟
	        int s = (int)((total%60000)/1000);//换算秒
	        String mm;
	        if(m<10){
	            mm="0"+m;
	        }else{
	            mm=m+"";
	        };
	        String ss;
	        if(s<10){
	            ss="0"+s;
	        }else{
	        	ss=s+"";
	        };
	        totalTime.setText("/"+mm+":"+ss);//设置总时间程变量显示到控件上
	        int cp = (int)videoView.getCurrentPosition();
	        m=(cp/1000)/60;//已播放的分钟
	        s=(cp%60000)/1000;//已播放的秒
	        
	        //本地赋值
	        srceenMinutes = m<10?"0"+m : m + "";
	        srceenSeconds = s<10?"0"+s : s + "";
	        
	        if(m<10){
	            mm="0"+m;
	        }else{
	            mm=m+"";
	        };
	        if(s<10){
	            ss="0"+s;
	        }else{
	        	ss=s+"";
	        };
	        // A negative s such as -1 passes the s<10 padding and becomes "0-1", so it is shown as
	        // "00".
	        if (ss.equals("0-1")) {
				ss = "00";
			}
	        curTime.setText(mm+":"+ss);//设置已播放时间程变量显示到控件上
	        if(videoView != null){//如果当前播放不为空
	            if(videoView.isPlaying()&& !seekBar.isPressed()){//如果正在播放并且没有按住进度条就准备显示现在的进度
	                int position = (int)videoView.getCurrentPosition();//获取视频播放到的位置
	                seekBar.setProgress(position);//随着播放取得进度条的实际长度，和实际的播放时间相一致。
	            }
	        	// Reposting happens only here, so the loop ends once videoView is null.
	        	handler.postDelayed(mTimerTask, 1000);
	        }
	    }
	};

	//按返回键退出或者返回到播放器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// In fullscreen, back only requests portrait and the activity stays open.
		case KeyEvent.KEYCODE_BACK:
			if (isFullScreen) {
				toDefaultScreen();
			}else {
				finish();
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * 隐藏更多项目
	 */
	private void full(boolean enable){
		// Sets or clears FLAG_FULLSCREEN through the window attributes and FLAG_LAYOUT_NO_LIMITS
		// through addFlags and clearFlags, so the status bar is hidden only in landscape.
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
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权must添加如下代码 */
		//根据requestCode获取对应的SsoHandler
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			 ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Request 77 is the login started from the push dialog; a "bind_ok" result reruns the
		// binding check, which then pushes.
		if (requestCode == 77) {
			 if(data != null){
				 String result = data.getExtras().getString("result");
				 AppUtils.logUtil(TAG, "--9--" + requestCode, "1");
				 if(result.equals("bind_ok")){
					 //绑定成功
					 iptvBindSearch();
				 }
			 }
		 }
	}
	
	/**
	 * 设置屏幕旋转时，orien收藏和分享的隐藏
	 * @param flag
	 */
	private void setOrienButtonVisible(boolean flag){
		// orienSrceen is shown only when caninteract is "1", while leaving landscape hides all of
		// the landscape controls.
		if (flag) {
			orienShare.setVisibility(View.VISIBLE);
			if (caninteract.equals("1")) {
				//可互动
				orienSrceen.setVisibility(View.VISIBLE);
			}
			orienCollect.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
		}else if (!flag) {
			orienShare.setVisibility(View.GONE);
			orienSrceen.setVisibility(View.GONE);
			orienCollect.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 收藏操作
	 */
	private void clickCllection(){
		//把当前Act 收藏视频的：primaryId imgUrl（播放时获取封面图片地址） title（播放时获取的影片名称） insertdata存到数据库的"collection"
		if(collection == null){
			collection = new MyCenterData();
		}
		collection.id = primaryId;
		collection.img = imgUrl;
		collection.time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		collection.title = title;
		collection.type = "1001";
		collection.seriesflag = seriesflag;
		
		//插入失败说明已收藏，改为取消收藏
		if(dbAdepter.insert(collection, "Collection") == -1){
			
			//删除数据库里同id的数据
			dbAdepter.deleteOneData(primaryId, "Collection");
			//重置按钮样式
			collectionImage.setTextColor(getResources().getColor(R.color.white));
			collectionImage.setText("收藏");
			
			orienCollect.setTextColor(getResources().getColor(R.color.white));
			orienCollect.setText("收藏");
			
			AppUtils.showToast(VideoVarietyFinalActivity.this, "取消收藏", Toast.LENGTH_SHORT);
		}else {
			collectionImage.setTextColor(getResources().getColor(R.color.oraga));
			collectionImage.setText("已收藏");
			
			orienCollect.setTextColor(getResources().getColor(R.color.oraga));
			orienCollect.setText("已收藏");
			AppUtils.showToast(VideoVarietyFinalActivity.this, "收藏成功", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 获取评论
	 */
	private void getCommentData() {
		// The list is emptied and the loading view shown before the request, so the old comments
		// disappear while it is in flight.
		listCommentDatas.clear();
		loadingLayout.setVisibility(View.VISIBLE);
		noCommentTv.setVisibility(View.GONE);
		pinglunListview.setVisibility(View.GONE);
		
		HttpUtils http = new HttpUtils();

		String url = baseComment +Constant.getComment(primaryId,100,1,1,categoryId,"","","0",System.currentTimeMillis(),VideoVarietyFinalActivity.this,System.currentTimeMillis(),"2");
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray array = new JSONArray(responseInfo.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						if(object.getString("returncode").equals("920")){
							pinglunListview.setVisibility(View.GONE);
							noCommentTv.setVisibility(View.VISIBLE);
						}
						CommentData cData = new CommentData();
						cData.setText(object.getString("content"));
						cData.setTime(object.getString("commentdate"));
						cData.setName(object.getString("usernickname"));
						listCommentDatas.add(cData);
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
		AppUtils.logUtil(TAG, " ========== " + url , "1");
	}
	
	/**
	 * 获取推荐
	 */
	private void getTuijianData() {
		// Clearing and hiding the list here empties the panel at once. categoryId comes from the
		// video response and is still empty if no response has arrived yet.
		tuijianList.clear();
		
		noTuijianTv.setVisibility(View.GONE);
		
		loadingLayout.setVisibility(View.VISIBLE);
		tuijianListView.setVisibility(View.GONE);

		MyApplication application = (MyApplication) getApplication();
		String base = application.getCmsUrl();

		HttpUtils http = new HttpUtils();
		String url = base + Constant.getTuijian(primaryId, categoryId, System.currentTimeMillis(),VideoVarietyFinalActivity.this,"2");
		AppUtils.logUtil(TAG,"获取推荐接口："+ url, "1");
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Cleared again here, so two requests in flight (a second tap) list it once.
				tuijianList.clear();
				try {
					JSONArray array = new JSONArray(responseInfo.result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						//添加数据
						HashMap<String, Object> map = new HashMap<String, Object>();
						// The map keys are the ones read by the item click above: category_id,
						// primaryid, seriesflag, imgUrl, title and sequence.
						map.put("name", object.getString("name"));
						map.put("category_id", object.getString("category_id"));
						map.put("primaryid", object.getString("primaryid"));
						map.put("seriesflag", object.getString("seriesflag"));
						map.put("imgUrl",object.getString("fileurl"));
						map.put("title",object.getString("name"));
						map.put("sequence",object.getString("sequence"));
						map.put("id",object.getString("id"));
						tuijianList.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				loadingLayout.setVisibility(View.GONE);
				tuijianListView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list stays hidden and the no-recommendation label is shown.
				noTuijianTv.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);

			}
		});
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// onPrepared fires after each setVideoURI, but playtime is non-zero only when the code
		// entry path set it in onCreate.
		if (playtime > 0) {
			
			// playtime holds seconds from the "playTime" extra, and seekTo takes ms, so "95" seeks
			// to 95000. It is reset after the seek, so a later URL starts from the beginning.
			videoView.seekTo(playtime*1000);
			playtime = 0;
		}
	}

}
