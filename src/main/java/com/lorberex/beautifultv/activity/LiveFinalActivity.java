/*
 * Plays one live TV channel, shows its week of programme listings, and offers several actions on
 * it. The user can replay past programmes, book alarms for upcoming ones, time-shift the live
 * stream, switch to audio-only listening, collect, share, and push the channel to a bound second
 * screen. onCreate reads the channel id or code from the Intent and asks for a play URL, by id
 * through getPlayurl or by code through getPlayurlSrceen. It also asks for the week list; that
 * answer fills dateList and starts getLivePrograme, which fills the date-keyed map and then clicks
 * the fourth day tab. One adapter over the shared programeList feeds both the portrait and
 * landscape list views, and the day tabs refill that list from map. Playback state lives in fields
 * such as playUrl, rate, isLooking and isLookBack, which network callbacks, click handlers and the
 * VideoView info callback all read and write.
 */
package com.lorberex.beautifultv.activity;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.beautifultv.receiver.AlarmReceiver;
import com.lorberex.beautifultv.ui.ShareDialog;
import com.lorberex.beautifultv.util.AES;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.DamsUtil;
import com.lorberex.beautifultv.util.DensityUtil;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.VideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFinalActivity extends BaseActivity implements OnClickListener, OnCompletionListener, OnInfoListener, OnBufferingUpdateListener {
    private final static String TAG = "LiveFinalActivity";
    /**
     * Static, so every instance of this activity shares one reference; onCreate assigns it from
     * the layout, and setVideoView can replace it from outside.
     */
    private static VideoView videoView;
    private ImageView playBtn, extend, playimage;
    private String imgUrl, playUrl;
    private TextView backText, shareText, twoSrceenText, collectionBtn, totalTime, curTime, commentTextView, downloadRateTextView, titleText;
    private LinearLayout progressLayout, weekLayout, fullScreenLayout, voicelayout;
    private RelativeLayout playerLayout;
    private RelativeLayout titleLayout, listviewRefreshLayout, loadingListviewLayout;
    private DBAdapter dbAdepter;
    private ListView listView;
    private ListView orienListview;
    private LiveProgrameListViewAdapter listViewAdapter;
    /**
     * programeList is the list the adapter shows and is refilled in place by the day tabs;
     * dateList holds the weeklist entries, each with a "day" label and a "date" key, in server
     * order.
     */
    private List<HashMap<String, Object>> programeList, dateList;
    /**
     * Maps a weeklist date string to the programme rows for that date; getLivePrograme fills it
     * and the day tabs copy one entry into programeList.
     */
    private HashMap<String, List<HashMap<String, Object>>> map;
    private ImageView titleBackImage, backLookImage, orienBackImage;
    private TextView videoRefresh, orienNoProgramme;
    private TextView orienListen, orienShare, orienSrceen, orienCollect, noProgrammeList;
    /**
     * liveid is set from the Intent "id" extra and, on the code path, replaced by the "id" in the
     * code-based response. srceenCode, from the "code" extra, decides which URL request is used.
     * caninteract equal to "1" makes the two-screen buttons visible.
     */
    private String liveid = "", title, baseCms = "", baseEpg = "", srceenCode = "", srceenName = "", aaaUrl = "", caninteract = "";
    /**
     * -1 matches no row; getView highlights a replay row only when its index equals this value and
     * currentDate matches today.
     */
    private int selectedItem = -1;
    /**
     * today is taken from the fourth weeklist entry (index 3); currentDate is the date of the day
     * tab tapped last.
     */
    private String today = "", currentDate = "";
    /**
     * isFullScreen is set by onConfigurationChanged for landscape; isClearLayout flips on each tap
     * of the player to hide or show the overlays; isHaveTask keeps the hide timer from being
     * scheduled twice.
     */
    private boolean isFullScreen = false, isClearLayout = true, isHaveTask = false;
    private RadioButton weekText1, weekText2, weekText3, weekText4, weekText5, weekText6, weekText7;
    /**
     * windowWidth and windowHeight are measured once in onCreate; the landscape layout uses them
     * swapped, and videoViewHeight is the portrait player height in pixels.
     */
    private int windowWidth, windowHeight, videoViewHeight;
    private Button backBtn;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private Calendar calendar = Calendar.getInstance();
    /**
     * True after the play button last started playback; onInfo resumes after buffering only when
     * this and needResume are both true.
     */
    private Boolean isPlay = false;
    private boolean isVisible = false;
    /**
     * "1" is video mode and "5" is listen mode, set together by clickListenAndLook. rate goes into
     * live and share URLs, and typeId goes into replay URLs.
     */
    private String typeId = "1", rate = "1";
    /**
     * isLooking is true in video mode and false in listen mode; isLookBack is true once a replay
     * row is chosen and reset by each live URL request; isSuccess holds the outcome of the last
     * replay request.
     */
    private Boolean isLooking = true, isLookBack = false, isSuccess = true;
    /**
     * Start and end of the replay programme computed by backLook, kept so the refresh button and
     * the listen toggle can request the same replay again.
     */
    private Date startTime = null, endTime = null;
    private MyApplication application;
    /**
     * Seek bar position and maximum captured during a user drag in live mode; getMovingUrl turns
     * their difference into the time-shift offset.
     */
    private long videoMax = 0, videoCur = 0;
    private Handler handler = new Handler();
    /**
     * Row id from the last collection insert; -1 is read as "already collected" and turns the
     * click into a removal.
     */
    private long dbIndex;
    private MyCenterData collection;
    private RelativeLayout bottomLayout;
    private TextView srceen_name;
    private AlertDialog myDialog = null;
    /**
     * Channel code sent with the two-screen push; it comes from the Intent code in onCreate or
     * from the "code" field of the id-based live response.
     */
    private String srceenCodeUp = "";
    /**
     * One Timer and one task that hide the overlays 3 seconds after the first buffering end; the
     * task cancels the Timer when it runs, so the pair works once per activity instance.
     */
    private Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the view changes are posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    titleLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    orienLeftLayout.setVisibility(View.GONE);
                    fullScreenLayout.setVisibility(View.GONE);
                    isClearLayout = true;
                    // After this cancel the Timer accepts no further schedules; isHaveTask in
                    // onInfo keeps a second schedule from being tried.
                    timer.cancel();
                }
            });
        }
    };

    /**
     * Registered in onResume for the custom "NetWorkReceiver" action and unregistered in onPause.
     * On that action it shows a toast and requests the live URL again by liveid with the current
     * rate.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This runs for every broadcast received, before the action is checked, so the
            // programme refresh layout is hidden either way.
            listviewRefreshLayout.setVisibility(View.GONE);
            if (action.equals("NetWorkReceiver")) {
                boolean isbl = isWorked(LiveFinalActivity.this);
                AppUtils.showToast(LiveFinalActivity.this, "切换网络", Toast.LENGTH_SHORT);
                getPlayurl(liveid);
            }
        }

    }

    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Taken from the ShareDialog in onCreate; onActivityResult uses it to hand SSO login results
     * back to the share library.
     */
    UMSocialService mController;
    private RelativeLayout orienLeftLayout;
    ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_final);
        // When the check fails, onCreate returns with only the content view set; onResume and
        // onPause still run afterwards and use fields assigned below.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        shareDialog = new ShareDialog(this);
        mController = shareDialog.getUMSocialService();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
        application = (MyApplication) getApplication();
        baseCms = application.getCmsUrl();
        baseEpg = application.getEpgUrl();
        aaaUrl = application.getAaa();
        // The application's stored base URLs win; the Intent extras are used only when the stored
        // value is an empty string.
        if (baseCms.equals("")) {
            baseCms = getIntent().getStringExtra("CMS");
        }
        if (baseEpg.equals("")) {
            baseEpg = getIntent().getStringExtra("EPG");
        }
        Intent intent = getIntent();
        titleText = (TextView) findViewById(R.id.live_title_text);
        liveid = intent.getStringExtra("id");
        imgUrl = intent.getStringExtra("img");
        title = intent.getStringExtra("title");
        // The channel title doubles as the name shown in the two-screen dialog and encrypted in
        // screenColliding.
        srceenName = intent.getStringExtra("title");
        srceenCode = intent.getStringExtra("code");
        titleText.setText(title);
        playimage = (ImageView) findViewById(R.id.imageView_play);
        videoView = (VideoView) findViewById(R.id.live_surface_view);
        // 250 dp converted to pixels; onConfigurationChanged restores the portrait player to
        // windowWidth by this height.
        videoViewHeight = DensityUtil.dipToPx(this, 250);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.requestFocus();
        weekText1 = (RadioButton) findViewById(R.id.live_final_week1);
        weekText2 = (RadioButton) findViewById(R.id.live_final_week2);
        weekText3 = (RadioButton) findViewById(R.id.live_final_week3);
        weekText4 = (RadioButton) findViewById(R.id.live_final_week4);
        weekText5 = (RadioButton) findViewById(R.id.live_final_week5);
        weekText6 = (RadioButton) findViewById(R.id.live_final_week6);
        weekText7 = (RadioButton) findViewById(R.id.live_final_week7);
        weekText1.setOnClickListener(this);
        weekText2.setOnClickListener(this);
        weekText3.setOnClickListener(this);
        weekText4.setOnClickListener(this);
        weekText5.setOnClickListener(this);
        weekText6.setOnClickListener(this);
        weekText7.setOnClickListener(this);
        weekLayout = (LinearLayout) findViewById(R.id.live_week_layout);
        playerLayout = (RelativeLayout) findViewById(R.id.live_player_layout);
        playBtn = (ImageView) findViewById(R.id.seekbar_playorpuase_image);
        extend = (ImageView) findViewById(R.id.seekbar_full_image);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        totalTime = (TextView) findViewById(R.id.seekbar_total_text);
        curTime = (TextView) findViewById(R.id.seekbar_cur_text);
        shareText = (TextView) findViewById(R.id.activity_live_final_share);
        shareText.setOnClickListener(this);
        twoSrceenText = (TextView) findViewById(R.id.activity_live_final_two_srceen);
        twoSrceenText.setOnClickListener(this);
        totalTime.setVisibility(View.GONE);
        curTime.setVisibility(View.GONE);
        collectionBtn = (TextView) findViewById(R.id.activity_live_final_collection);
        collectionBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.live_final_listview);
        programeList = new ArrayList<HashMap<String, Object>>();
        dateList = new ArrayList<HashMap<String, Object>>();
        // A single adapter over programeList serves both listView and orienListview, so one
        // notifyDataSetChanged refreshes the portrait and landscape lists together.
        listViewAdapter = new LiveProgrameListViewAdapter(this, programeList);
        listView.setAdapter(listViewAdapter);
        map = new HashMap<String, List<HashMap<String, Object>>>();
        progressBar = (ProgressBar) findViewById(R.id.live_progressbar);
        downloadRateTextView = (TextView) findViewById(R.id.live_download_textview);
        titleLayout = (RelativeLayout) findViewById(R.id.live_title_layout);
        progressLayout = (LinearLayout) findViewById(R.id.video_final_progress_layout);
        backText = (TextView) findViewById(R.id.live_final_backimage);
        titleBackImage = (ImageView) findViewById(R.id.live_final_back_image);
        backLookImage = (ImageView) findViewById(R.id.live_final_backlook);
        bottomLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        voicelayout = (LinearLayout) findViewById(R.id.video_image_layout);
        orienLeftLayout = (RelativeLayout) findViewById(R.id.fullscreen_activity_live_final_layout);
        orienListen = (TextView) findViewById(R.id.fullscreen_activity_live_final_listen);
        orienShare = (TextView) findViewById(R.id.fullscreen_activity_live_final_share);
        orienSrceen = (TextView) findViewById(R.id.fullscreen_activity_live_final_two_srceen);
        orienBackImage = (ImageView) findViewById(R.id.live_final_orien_backlook);
        orienCollect = (TextView) findViewById(R.id.fullscreen_activity_live_final_cellect);
        orienListview = (ListView) findViewById(R.id.fullscreen_activity_live_final_listview);
        orienListview.setAdapter(listViewAdapter);
        noProgrammeList = (TextView) findViewById(R.id.live_final_listview_list);
        orienNoProgramme = (TextView) findViewById(R.id.fullscreen_activity_live_final_tv);
        loadingListviewLayout = (RelativeLayout) findViewById(R.id.live_final_loadinglist);
        listviewRefreshLayout = (RelativeLayout) findViewById(R.id.live_final_refresh_layout);
        fullScreenLayout = (LinearLayout) findViewById(R.id.fullscreen_activity_live_list_layout);

        listviewRefreshLayout.setOnClickListener(this);
        videoRefresh = (TextView) findViewById(R.id.live_final_video_refresh);
        videoRefresh.setOnClickListener(this);
        orienCollect.setOnClickListener(this);
        orienShare.setOnClickListener(this);
        orienSrceen.setOnClickListener(this);
        orienListen.setOnClickListener(this);
        // The bar starts at this fixed progress and disabled; onInfo enables it when buffering
        // ends, and clickListenAndLook enables it when returning to live video.
        seekBar.setProgress(5400);
        seekBar.setEnabled(false);

        // A null code means the channel is fetched by id; otherwise the code is kept in
        // srceenCodeUp for pushes and the channel is fetched by code. onResume makes the same
        // choice again right after this.
        if (srceenCode == null) {
            getPlayurl(liveid);
        } else {
            this.srceenCodeUp = srceenCode;
            getPlayurlSrceen(srceenCode);
        }
        // getLiveDate starts the chain week list → programme list → fourth tab click; the code
        // path calls it once more after its response.
        initListener();
        getLiveDate();
        dbAdepter = new DBAdapter(this);
        dbAdepter.open();
        // Every opening of the screen writes a history row for this channel with type "1000",
        // stamped with today's date in a year-month-day pattern.
        MyCenterData history = new MyCenterData();
        history.id = liveid;
        history.img = imgUrl;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        history.time = format.format(new Date());
        history.title = title;
        history.type = "1000";
        history.seriesflag = null;
        dbAdepter.insert(history, "History");
        // The toast is shown only when both id and code are empty; otherwise the Collection table
        // is checked by liveid to show the buttons in their collected state.
        if ((liveid == null || liveid.equals("")) && (srceenCode == null || srceenCode.equals(""))) {
            AppUtils.showToast(LiveFinalActivity.this, "直播频道id为空，请后台人员检查接口配置是否准确！", Toast.LENGTH_LONG);

        } else {
            if (dbAdepter.queryOneData(liveid, "Collection") != null) {

                collectionBtn.setTextColor(getResources().getColor(R.color.oraga));
                collectionBtn.setText("已收藏");
                orienCollect.setTextColor(getResources().getColor(R.color.oraga));
                orienCollect.setText("已收藏");

            }
        }
        DamsUtil damsUtil = new DamsUtil();
        damsUtil.initDams("", liveid, title, "", "", "", "1", "", this, System.currentTimeMillis());

    }

    /**
     * First forwards the result to the share library's SSO handler for this request code, if one
     * exists. Request code 77 is the login started from the two-screen dialog, and a "bind_ok"
     * result moves on to the bind check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /** 根据requestCode获取对应的SsoHandler */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (requestCode == 77 && data != null) {

            Bundle bundle = data.getExtras();

            String result = bundle.getString("result");

            if (result.equals("bind_ok")) {
                iptvBindSearch();
            }

        }
    }

    /**
     * Wires the back text, back image, overlay toggle, play button, full-screen button and seek
     * bar; onCreate calls it after the first URL request has been sent.
     */
    private void initListener() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In landscape the back text only returns to portrait; in portrait it closes the
                // activity.
                if (isFullScreen) {
                    toDefaultScreen();
                } else {
                    backText.setBackgroundResource(R.drawable.activity_video_final_back_selected);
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
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isClearLayout; the hide branch also hides the landscape programme
                // list, while the show branch leaves that list hidden.
                if (isClearLayout) {
                    titleLayout.setVisibility(View.GONE);
                    orienLeftLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    fullScreenLayout.setVisibility(View.GONE);
                    isClearLayout = false;

                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    orienLeftLayout.setVisibility(View.VISIBLE);
                    isClearLayout = true;
                }
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                playVideo();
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
        // Releasing the thumb disables the bar and sends a time-shift request with the values
        // stored during the drag; the bar comes back on when buffering ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                AppUtils.showToast(LiveFinalActivity.this, "正在时移，请稍等 ...", Toast.LENGTH_SHORT);
                seekBar.setEnabled(false);
                getMovingUrl(videoCur, videoMax);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // In live mode only user drags update videoCur and videoMax. Releasing at 3600 of
                // a 5400 maximum stores 3600 and 5400, and getMovingUrl sends 3600 − 5400 = −1800.
                // During replay any change pins videoCur to the maximum and disables the bar.
                if (!isLookBack) {
                    if (fromUser == true) {
                        videoCur = bar.getProgress();
                        videoMax = bar.getMax();
                    }

                } else {
                    videoCur = bar.getMax();
                    bar.setEnabled(false);
                }
            }
        });
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // In video mode the button toggles between pause and play and updates the icon, the centre
        // play image and isPlay. In listen mode playback is left alone and only the icon changes.
        if (isLooking) {

            if (videoView.isPlaying()) {
                stopPlayer();
                playBtn.setBackgroundResource(R.drawable.play);
                playimage.setVisibility(View.VISIBLE);
                isPlay = false;

            } else {
                // A URI already set is resumed directly. Otherwise playUrl is set only when it
                // starts with "http:", and the progress bar is shown while it prepares. If a URL
                // request installed its prepared listener, that listener clicks this button again
                // once preparing ends, and the second pass reaches start().
                if (videoView.hasVideoURI()) {
                    AppUtils.logUtil(TAG, "**********************playVideo" + playUrl, "1");
                    videoView.start();
                } else {
                    if (playUrl != null) {
                        if (playUrl.startsWith("http:")) {
                            videoView.setVideoURI(Uri.parse(playUrl));
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                playBtn.setBackgroundResource(R.drawable.stop);
                playimage.setVisibility(View.INVISIBLE);
                isPlay = true;

            }
        } else {
            // Listen mode: the icon shows play while AudioService is running and stop when it is
            // not.
            if (isWorked(this)) {
                playBtn.setBackgroundResource(R.drawable.play);
                return;
            }
            playBtn.setBackgroundResource(R.drawable.stop);
            return;
        }
    }

    /**
     * Fetches the live stream by channel code with the current rate. On success it stores playurl
     * and replaces liveid with the returned id. It then starts or prepares playback according to
     * rate and requests the week list again, even after a JSON error. On failure it shows the
     * refresh text, stops playback and clears playUrl.
     */
    @SuppressWarnings("unchecked")
    private void getPlayurlSrceen(final String srceenCode) {
        videoRefresh.setVisibility(View.GONE);
        // Any live request ends replay mode, so the refresh button and the listen toggle go back
        // to live URLs.
        isLookBack = false;
        HttpUtils http = new HttpUtils();
        String url = baseCms + Constant.getLiveDetailSrceen(System.currentTimeMillis(), srceenCode, rate, this,
                "1");
        AppUtils.logUtil(TAG, "--------------获取互推直播流接口： " + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @SuppressWarnings("static-access")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    AppUtils.logUtil(TAG, "--------获取互推直播流接口result" + responseInfo.result, "1");
                    playUrl = object.getString("playurl");
                    // The returned id becomes liveid, which the programme list, collection,
                    // replay, time-shift and share requests use from here on.
                    liveid = object.getString("id");
                    if (object.has("caninteract")) {

                        caninteract = object.getString("caninteract");
                        if (caninteract.equals("1")) {
                            twoSrceenText.setVisibility(View.VISIBLE);
                        }
                    }
                    // rate "5" is the listen mode set by clickListenAndLook. In that mode the URL
                    // goes to videoView, already set to listen, which starts at once; the button
                    // and the buffering views are updated.
                    if (rate.equals("5")) {
                        if (playUrl == null) {

                            AppUtils.showToast(LiveFinalActivity.this, "该频道暂不支持听电视功能", Toast.LENGTH_SHORT);
                            LiveFinalActivity.this.finish();
                            rate = "1";
                            getPlayurlSrceen(LiveFinalActivity.this.srceenCode);
                        } else {
                            videoView.setVideoURI(Uri.parse(playUrl));
                            videoView.start();
                            boolean isbl = isWorked(LiveFinalActivity.this);
                            if (!isbl) {
                                LiveFinalActivity.this.playBtn.setBackgroundResource(R.drawable.stop);
                            }
                            LiveFinalActivity.this.progressBar.setVisibility(View.GONE);
                            LiveFinalActivity.this.downloadRateTextView.setVisibility(View.GONE);

                        }
                    } else {

                        // Video mode: the listen flag is cleared and the URI is set. Once the
                        // player is prepared, a play-button click runs playVideo, which finds the
                        // URI and starts it.
                        videoView.setIsListen(false);
                        if (!playUrl.equals("") && playUrl != null) {
                            videoView.setVideoURI(Uri.parse(playUrl));
                            videoView.setOnPreparedListener(new OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    playBtn.performClick();
                                }
                            });
                            // Lets the next buffering end resume playback, provided isPlay is also
                            // true.
                            needResume = true;
                        } else {
                            videoRefresh.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each call appends the week entries to dateList again; the tabs and today only
                // read indexes 0 to 6.
                getLiveDate();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                videoRefresh.setVisibility(View.VISIBLE);
                videoView.stopPlayback();
                playUrl = null;
            }
        });
    }

    /**
     * Same flow as getPlayurlSrceen but keyed by liveid, which the parameter shadows. It also
     * saves a returned "code" for two-screen pushes, and it does not request the week list
     * afterwards.
     */
    @SuppressWarnings("unchecked")
    private void getPlayurl(String liveid) {
        videoRefresh.setVisibility(View.GONE);
        isLookBack = false;
        HttpUtils http = new HttpUtils();
        String url = baseCms + Constant.getLiveDetail(System.currentTimeMillis(), liveid, rate, this, "1");
        AppUtils.logUtil(TAG, "获取直播流接口： " + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    AppUtils.logUtil(TAG, "--123-" + responseInfo.result, "1");
                    // Kept for screenColliding, so a channel opened by id can still be pushed with
                    // its code.
                    if (object.has("code")) {
                        srceenCodeUp = object.getString("code");
                    }
                    if (object.has("caninteract")) {

                        caninteract = object.getString("caninteract");
                        if (caninteract.equals("1")) {
                            twoSrceenText.setVisibility(View.VISIBLE);
                        }
                    }
                    playUrl = object.getString("playurl");
                    AppUtils.logUtil(TAG, rate + "------------------------PLAYURL:" + playUrl, "1");
                    // Listen mode sets the URI and starts at once, with no prepared listener; the
                    // toast and stop icon appear only when AudioService is not running.
                    if (rate.equals("5")) {
                        if (playUrl == null) {

                            AppUtils.showToast(LiveFinalActivity.this, "该频道暂不支持听电视功能", Toast.LENGTH_SHORT);
                            LiveFinalActivity.this.finish();
                            rate = "1";
                            getPlayurl(LiveFinalActivity.this.liveid);
                        } else {
                            videoView.setVideoURI(Uri.parse(playUrl));
                            videoView.start();
                            boolean isbl = isWorked(LiveFinalActivity.this);
                            if (!isbl) {
                                AppUtils.showToast(LiveFinalActivity.this, "正在为您切换音频，请稍等...", Toast.LENGTH_SHORT);
                                LiveFinalActivity.this.playBtn.setBackgroundResource(R.drawable.stop);
                            }
                            LiveFinalActivity.this.progressBar.setVisibility(View.GONE);
                            LiveFinalActivity.this.downloadRateTextView.setVisibility(View.GONE);

                        }
                    } else {

                        videoView.setIsListen(false);
                        if (!playUrl.equals("") && playUrl != null) {
                            videoView.setVideoURI(Uri.parse(playUrl));
                            videoView.setOnPreparedListener(new OnPreparedListener() {

                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    playBtn.performClick();
                                }
                            });
                            needResume = true;
                        } else {
                            videoRefresh.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A failed request leaves the refresh text showing; tapping it calls getPlayurl again,
            // or getBackUrl when in replay.
            @Override
            public void onFailure(HttpException error, String msg) {
                videoRefresh.setVisibility(View.VISIBLE);
                videoView.stopPlayback();
                playUrl = null;
            }
        });
    }

    /**
     * Requests the EPG week list and appends each {day, date} entry to dateList. It labels the
     * seven day tabs with the day names, takes index 3 as today, then loads the programme list. A
     * JSON error returns before the tabs are touched, and a network failure is ignored.
     */
    private void getLiveDate() {
        HttpUtils http = new HttpUtils();
        AppUtils.logUtil(TAG, "直播一周时间：  ================= " + baseEpg + "/weeklist", "1");
        http.send(HttpRequest.HttpMethod.GET, baseEpg + "/weeklist", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONArray array = new JSONArray(responseInfo.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("day", object.get("day"));
                        map.put("date", object.get("date"));
                        dateList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                // The response must hold at least seven entries, because tabs 1 to 7 read indexes
                // 0 to 6 directly.
                weekText1.setText(dateList.get(0).get("day").toString());
                weekText2.setText(dateList.get(1).get("day").toString());
                weekText3.setText(dateList.get(2).get("day").toString());
                weekText4.setText(dateList.get(3).get("day").toString());
                weekText5.setText(dateList.get(4).get("day").toString());
                weekText6.setText(dateList.get(5).get("day").toString());
                weekText7.setText(dateList.get(6).get("day").toString());
                today = dateList.get(3).get("date").toString();
                // The programme list is requested only after dateList is filled, because its
                // parsing walks the dates in dateList.
                getLivePrograme(liveid);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Shows both lists and the loading layout, then requests the programme list for liveid. The
     * response is one JSON object keyed by date string. Each weeklist date found in it becomes a
     * map entry of rows, and then the fourth tab is clicked to show today. On failure the portrait
     * list is hidden and the refresh layout shown.
     */
    @SuppressWarnings("unchecked")
    private void getLivePrograme(String liveid) {
        listviewRefreshLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        orienListview.setVisibility(View.VISIBLE);
        loadingListviewLayout.setVisibility(View.VISIBLE);
        HttpUtils http = new HttpUtils();
        AppUtils.logUtil(TAG,
                "直播节目单：============== "
                        + (baseCms + Constant.getLiveProgramList(liveid, System.currentTimeMillis(), this, "1")), "1");
        http.send(HttpRequest.HttpMethod.GET,
                baseCms + Constant.getLiveProgramList(liveid, System.currentTimeMillis(), this, "1"),
                new RequestCallBack<String>() {
                    @SuppressWarnings("unused")
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingListviewLayout.setVisibility(View.GONE);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // A literal "{}" body shows the empty-list labels; parsing still goes
                            // on and finds no dates.
                            if (responseInfo.result.equals("{}")) {
                                listView.setVisibility(View.GONE);
                                orienListview.setVisibility(View.GONE);
                                noProgrammeList.setVisibility(View.VISIBLE);
                                orienNoProgramme.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < dateList.size(); i++) {
                                List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                                try {
                                    // A date missing from the response throws here; the empty
                                    // catch skips it, so that date gets no map entry and its tab
                                    // shows an empty list.
                                    JSONArray array = object.getJSONArray(dateList.get(i).get("date").toString());
                                    AppUtils.logUtil(TAG, "99999 = " + array, "1");
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject o = array.getJSONObject(j);
                                        HashMap<String, Object> map = new HashMap<String, Object>();
                                        map.put("programName", o.get("programName"));
                                        map.put("startTime", o.get("startTime"));
                                        map.put("startDate", o.get("startDate"));
                                        map.put("id", o.get("id"));
                                        map.put("state", o.get("state"));
                                        map.put("duration", o.get("duration"));
                                        list.add(map);
                                    }
                                    // Putting by date replaces any earlier rows, so a refresh
                                    // overwrites rather than appends for each date.
                                    LiveFinalActivity.this.map.put(dateList.get(i).get("date").toString(), list);
                                } catch (Exception e) {

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clicking tab 4 loads today's rows into programeList and scrolls to the
                        // live row, even when parsing failed above.
                        weekText4.performClick();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        listView.setVisibility(View.GONE);
                        loadingListviewLayout.setVisibility(View.GONE);
                        listviewRefreshLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Only requests landscape; the layout work happens in onConfigurationChanged when the new
     * orientation arrives.
     */
    private void doFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        titleBackImage.setVisibility(View.VISIBLE);
    }

    /**
     * Only requests portrait; onConfigurationChanged rebuilds the small-player layout.
     */
    private void toDefaultScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleBackImage.setVisibility(View.GONE);
    }

    // 横竖屏切换
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: window goes full screen, the side buttons appear, the week bar, list and
        // bottom bar are hidden, and the player and video fill the screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            full(true);
            // In replay the replay marker moves to its landscape copy; live mode leaves both
            // markers untouched.
            if (isLookBack) {
                orienBackImage.setVisibility(View.VISIBLE);
                backLookImage.setVisibility(View.GONE);
            }
            setOrienButtonVisible(true);
            listView.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // Width and height are swapped because they were measured in the onCreate orientation;
            // a 1080×1920 measurement gives a 1920×1080 player.
            playerLayout.setLayoutParams(new LinearLayout.LayoutParams(windowHeight, windowWidth));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            isFullScreen = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            full(false);
            if (isLookBack) {
                orienBackImage.setVisibility(View.GONE);
                backLookImage.setVisibility(View.VISIBLE);
            }
            setOrienButtonVisible(false);
            fullScreenLayout.setVisibility(View.GONE);
            isVisible = false;
            weekLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            // Portrait restores the player box to full width by 250 dp. The video view is set to
            // 320×240 centred, with its surface fixed at width × videoViewHeight before scaling.
            playerLayout.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, videoViewHeight));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(320, 240);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(lp);
            videoView.getHolder().setFixedSize(windowWidth, videoViewHeight);
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            isFullScreen = false;

        }
    }

    /**
     * Pauses the video and unregisters the receiver that onResume registered, so each onPause
     * relies on a preceding onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null)
            videoView.pause();
        unregisterReceiver(myBroadcastReceiver);

    }

    /**
     * A new receiver is created and registered on every resume. The live URL is requested again
     * each time, including the first resume right after onCreate, which replaces the URI set by
     * the earlier request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("NetWorkReceiver");
        registerReceiver(myBroadcastReceiver, filter);
        if (srceenCode == null) {
            getPlayurl(liveid);
        } else {
            getPlayurlSrceen(srceenCode);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Stops playback and clears the listen flag on the shared static VideoView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setIsListen(false);
        }
    }

    /**
     * The end of the stream closes the screen.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        finish();
    }

    /**
     * 停止播放
     */
    private void stopPlayer() {
        // Pausing rather than stopping keeps the URI, so playVideo can later resume through
        // hasVideoURI.
        if (videoView != null)
            videoView.pause();
    }

    /**
     * 开始播放
     */
    private void startPlayer() {
        // Used only by onInfo to resume after buffering.
        if (videoView != null) {
            AppUtils.logUtil(TAG, "**********************startPlayer" + playUrl, "1");
            videoView.start();
        }
    }

    /**
     * 是否正在播放
     *
     * @return boolean
     */
    private boolean isPlaying() {
        // Null-safe check used by onInfo before pausing for buffering.
        if (videoView != null)
            return videoView.isPlaying();
        return false;
    }

    /**
     * Set true when a URL is prepared or when buffering paused playback; onInfo sets it false
     * while AudioService runs.
     */
    private boolean needResume = true;

    /**
     * While AudioService runs, info is left unhandled (false). Otherwise buffering start pauses a
     * playing video and shows the progress views, buffering end resumes and hides them, and rate
     * changes update the speed text; these cases return true.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        boolean isbl = isWorked(this);
        if (isbl) {
            needResume = false;
            return false;
        } else {
            switch (what) {
                // The seek bar is disabled during buffering so no time-shift is sent while the
                // stream stalls.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    seekBar.setEnabled(false);
                    // 开始缓存，暂停播放
                    if (isPlaying()) {
                        stopPlayer();
                        needResume = true;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    downloadRateTextView.setVisibility(View.VISIBLE);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Buffering end is what enables the seek bar again after a time-shift or a new
                    // URL.
                    seekBar.setEnabled(true);
                    // 缓存完成，继续播放
                    if (needResume && isPlay)
                        startPlayer();
                    progressBar.setVisibility(View.GONE);
                    downloadRateTextView.setVisibility(View.GONE);
                    // Only the first buffering end schedules the hide task; after 3000 ms it hides
                    // the title, progress and side overlays.
                    if (!isHaveTask) {
                        timer.schedule(task, 3000);
                        isHaveTask = true;
                    }
                    break;
                // extra carries the reported rate, shown as-is with a "kb/s" suffix.
                case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                    // 显示 下载速度
                    downloadRateTextView.setText(extra + "kb/s" + "  ");
                    break;
            }
            return true;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    /**
     * HOME sets the listen flag on the video view; BACK leaves landscape or closes the activity.
     * The return value comes from super.onKeyUp with the same key and event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                videoView.setIsListen(true);
                break;

            case KeyEvent.KEYCODE_BACK:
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
     * 切换窗口全屏
     *
     * @param enable boolean
     */
    private void full(boolean enable) {
        // Adds or clears FLAG_FULLSCREEN through the window attributes, and FLAG_LAYOUT_NO_LIMITS
        // through addFlags or clearFlags.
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

    /**
     * Shows or hides the landscape side buttons. The two-screen button appears only when
     * caninteract is "1"; the listen button is hidden here but never shown.
     */
    private void setOrienButtonVisible(boolean flag) {
        if (flag) {
            orienShare.setVisibility(View.VISIBLE);
            if (caninteract.equals("1")) {
                orienSrceen.setVisibility(View.VISIBLE);
            }

            orienCollect.setVisibility(View.VISIBLE);
            orienLeftLayout.setVisibility(View.VISIBLE);

        } else if (!flag) {
            orienListen.setVisibility(View.GONE);
            orienShare.setVisibility(View.GONE);
            orienSrceen.setVisibility(View.GONE);
            orienCollect.setVisibility(View.GONE);
            orienLeftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Caches one row's views in the row's tag so recycled rows skip findViewById.
     */
    private class GridHolder {
        TextView timeTextView;
        TextView nameTextView;
        Button huikanBtn;
        RelativeLayout layout;
    }

    /**
     * Adapter over programeList. Row look depends on "state": "1" shows a live label, "2" a replay
     * button, and "0" a booking button, or its booked look when the programme id is in
     * Appointments. Taps start replay, booking or live playback for the tapped row.
     */
    public class LiveProgrameListViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;
        private List<HashMap<String, Object>> list;

        /**
         * The list passed in is the same object as programeList, so the day tabs' clear and addAll
         * are what the rows show.
         */
        public LiveProgrameListViewAdapter(Context context, List<HashMap<String, Object>> list) {
            this.list = list;
            this.context = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds the replay window from one row and requests its URL through getBackUrl. The start
         * comes from "startDate" (yyyyMMdd) plus "startTime" (HH:mm). The first four characters of
         * "duration" are hours then minutes, so 19:30 with "0145" ends at 21:15.
         */
        public void backLook(int index, Button huikanBtn) {
            LiveFinalActivity.this.listViewAdapter.notifyDataSetChanged();
            videoRefresh.setVisibility(View.GONE);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
            HashMap<String, Object> date = programeList.get(index);
            try {
                // A parse failure is caught and logged, and no request is sent; a non-numeric
                // duration is not caught here.
                startTime = format.parse(date.get("startDate") + " " + date.get("startTime"));
                GregorianCalendar calendar = new GregorianCalendar();
                calendar.setTime(startTime);
                calendar.add(Calendar.HOUR, Integer.parseInt(date.get("duration").toString().substring(0, 2)));
                calendar.add(Calendar.MINUTE, Integer.parseInt(date.get("duration").toString().substring(2, 4)));
                endTime = calendar.getTime();
                String id = System.currentTimeMillis() + "";
                getBackUrl(endTime, startTime, huikanBtn);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        public View getView(final int index, View convertView, ViewGroup parent) {
            GridHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.live_programe_listview_item, null);
                holder = new GridHolder();
                holder.timeTextView = (TextView) convertView.findViewById(R.id.live_programe_listview_time);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.live_programe_listview_name);
                holder.huikanBtn = (Button) convertView.findViewById(R.id.live_programe_huikan_btn);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.live_programe_listview_layout);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            // Each map value is turned into text with toString, so every row needs startTime,
            // programName and state keys.
            holder.timeTextView.setText(list.get(index).get("startTime").toString());
            holder.nameTextView.setText(list.get(index).get("programName").toString());
            if (list.get(index).get("state").toString().equals("1")) {
                holder.huikanBtn.setText("正在直播");
                holder.huikanBtn.setBackgroundResource(R.drawable.programe_zhanwei);
                holder.huikanBtn.setTextColor(context.getResources().getColor(R.color.selected));
                holder.timeTextView.setTextColor(context.getResources().getColor(R.color.selected));
                holder.nameTextView.setTextColor(context.getResources().getColor(R.color.selected));
            } else if (list.get(index).get("state").toString().equals("2")) {
                // Past programme: replay button; its texts take the selected colour only for the
                // selectedItem row on today's date.
                holder.huikanBtn.setText("");
                holder.huikanBtn.setBackgroundResource(R.drawable.live_final_huifang_btn);
                holder.huikanBtn.setTextColor(context.getResources().getColor(R.color.playmark3));
                if (selectedItem == index && currentDate == today) {
                    holder.timeTextView.setTextColor(context.getResources().getColor(R.color.selected));
                    holder.nameTextView.setTextColor(context.getResources().getColor(R.color.selected));
                } else {
                    holder.timeTextView.setTextColor(context.getResources().getColor(R.color.playmark3));
                    holder.nameTextView.setTextColor(context.getResources().getColor(R.color.playmark3));
                }
            } else if (list.get(index).get("state").toString().equals("0")) {
                // Upcoming programme: booking button, switched to the booked look when an
                // Appointments row with this id exists.
                holder.huikanBtn.setText("");
                holder.huikanBtn.setBackgroundResource(R.drawable.live_final_yuyue_btn);
                holder.timeTextView.setTextColor(context.getResources().getColor(R.color.playmark1));
                holder.nameTextView.setTextColor(context.getResources().getColor(R.color.playmark1));
                if (dbAdepter.queryOneData(list.get(index).get("id").toString(), "Appointments") != null) {
                    holder.huikanBtn.setText("");
                    holder.huikanBtn.setBackgroundResource(R.drawable.live_final_yiyuyue);
                }
            }

            // Final copy lets the click listeners below reach this row's button.
            final GridHolder holder1 = holder;
            // Re-set on each bind, so a recycled row's listener always points at its current
            // index. Rows are read from programeList, the same list the adapter shows.
            holder.huikanBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    fullScreenLayout.setVisibility(View.GONE);
                    // State "3" only shows a toast; "0" toggles a booking; "2" enters replay; "1"
                    // returns to live.
                    if (programeList.get(index).get("state").toString().equals("3")) {
                        AppUtils.showToast(LiveFinalActivity.this, "节目尚未播出！", Toast.LENGTH_SHORT);
                    } else if (programeList.get(index).get("state").toString().equals("0")) {
                        appointments(programeList.get(index), holder1.huikanBtn);
                    } else if (programeList.get(index).get("state").toString().equals("2")) {
                        LiveFinalActivity.this.isLookBack = true;
                        backLook(index, holder1.huikanBtn);
                    } else if (programeList.get(index).get("state").toString().equals("1")) {
                        // Hides both replay markers, requests the live URL again and toggles
                        // playback at once, before the new URL has arrived.
                        AppUtils.showToast(LiveFinalActivity.this, "正在切换直播，请稍后！", Toast.LENGTH_LONG);
                        backLookImage.setVisibility(View.INVISIBLE);
                        orienBackImage.setVisibility(View.INVISIBLE);
                        LiveFinalActivity.this.listViewAdapter.notifyDataSetChanged();
                        getPlayurl(liveid);
                        playVideo();
                    }
                }
            });

            // Tapping the row does the same as the button, except that for the live state it
            // toggles playback without requesting the URL again.
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (programeList.get(index).get("state").toString().equals("3")) {
                        AppUtils.showToast(LiveFinalActivity.this, "节目尚未播出！", Toast.LENGTH_SHORT);
                    } else if (programeList.get(index).get("state").toString().equals("0")) {
                        appointments(programeList.get(index), holder1.huikanBtn);
                    } else if (programeList.get(index).get("state").toString().equals("2")) {
                        LiveFinalActivity.this.isLookBack = true;
                        backLook(index, holder1.huikanBtn);
                    } else if (programeList.get(index).get("state").toString().equals("1")) {

                        AppUtils.showToast(LiveFinalActivity.this, "正在切换直播，请稍后！", Toast.LENGTH_LONG);

                        backLookImage.setVisibility(View.INVISIBLE);
                        orienBackImage.setVisibility(View.INVISIBLE);
                        LiveFinalActivity.this.listViewAdapter.notifyDataSetChanged();
                        playVideo();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Toggles a booking for one programme row. It builds an Appointments record and tries to
     * insert it. A -1 result is read as already booked, so the row is deleted and the alarm
     * cancelled; otherwise an alarm is set 5 minutes before the start. An empty map only shows a
     * toast.
     */
    private void appointments(HashMap<String, Object> hashMap, Button button) {
        if (hashMap.size() > 0) {
            MyCenterData data = new MyCenterData();
            data.id = (String) hashMap.get("id");
            data.img = imgUrl;
            data.title = (String) hashMap.get("programName");
            // startDate and startTime are joined and the colon removed, giving the yyyyMMddHHmm
            // string parsed below.
            data.time = (String) hashMap.get("startDate") + hashMap.get("startTime");
            String str = data.time.replace(":", "");
            data.time = str;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
            long startTime = 0;
            try {
                // On a parse failure startTime stays 0, so the stored times and the alarm are
                // based on epoch 0.
                startTime = dateFormat.parse(str).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            data.startTime = String.valueOf(startTime);
            String duration = (String) hashMap.get("duration");
            // End = start + (hours × 60 + minutes) × 60 × 1000 ms; a "0130" duration adds (1 × 60
            // + 30) × 60000 = 5,400,000 ms.
            data.endTime = String.valueOf(startTime + (Long.parseLong(duration.substring(0, 2)) * 60 + Long.parseLong(duration.substring(2, 4))) * 60 * 1000);
            data.type = liveid;
            // The shared calendar field is reused to hold the alarm time, 5 × 60 × 1000 = 300,000
            // ms before the start.
            calendar.setTimeInMillis(startTime - 5 * 60 * 1000);
            Intent intent = new Intent(this, AlarmReceiver.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title", (String) hashMap.get("programName"));
            // The request code comes from the programme id, so each appointment keeps its own
            // PendingIntent; FLAG_CANCEL_CURRENT only replaces the same programme's earlier one.
            PendingIntent pdIntent = PendingIntent.getBroadcast(this, data.id.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The insert result doubles as the booked check, so the same click books and unbooks.
            if (dbAdepter.insert(data, "Appointments") == -1) {
                button.setText("");
                button.setBackgroundResource(R.drawable.live_final_yuyue_btn);
                AppUtils.showToast(LiveFinalActivity.this, "取消预约", Toast.LENGTH_SHORT);
                dbAdepter.deleteOneData(data.id, "Appointments");
                am.cancel(pdIntent);
            } else {
                // RTC_WAKEUP fires the AlarmReceiver broadcast at the wall-clock time even when
                // the device sleeps.
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pdIntent);
                button.setText("");
                button.setBackgroundResource(R.drawable.live_final_yiyuyue);
                AppUtils.showToast(LiveFinalActivity.this, "预约成功", Toast.LENGTH_SHORT);
            }
        } else {
            AppUtils.showToast(LiveFinalActivity.this, "暂无数据，请检查网络", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Writes the static field, so the new view is used by every instance of this activity.
     */
    public void setVideoView(VideoView mVideoView) {
        this.videoView = mVideoView;
    }

    @Override
    public void onClick(View v) {
        // The day tabs stand for the weeklist dates; until those have come, a tap does nothing.
        if (v.getParent() == weekLayout && dateList.isEmpty()) {
            return;
        }
        // Dispatches share, collect, two-screen, listen toggle, video refresh, the seven day tabs
        // and programme refresh, each in a landscape and a portrait form where both exist.
        switch (v.getId()) {
            case R.id.fullscreen_activity_live_final_share:
                shareUrl();
                break;
            case R.id.fullscreen_activity_live_final_cellect:
                clickCllection();
                break;
            case R.id.fullscreen_activity_live_final_two_srceen:
                // The dialog is shown before its content view is set, because setContentView on
                // the window comes after the window is created by show().
                myDialog = new AlertDialog.Builder(this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
                srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
                srceen_name.setText("《" + srceenName + "》");
                myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);

                        String tempToken = sharedPreferences.getString("user_key", "");
                        String mName = sharedPreferences.getString("user_nickname", "");
                        // A missing or "visitor" token opens login for result 77, and
                        // onActivityResult continues to the bind check on "bind_ok". A real token
                        // goes straight to the bind check.
                        if (tempToken.equals("visitor") || tempToken.equals("") || tempToken == null) {

                            Intent intent_srceen = new Intent(LiveFinalActivity.this, LoginActivity.class);
                            // The landscape path also passes isSweep "unSweep"; the portrait path
                            // passes only isScreen.
                            intent_srceen.putExtra("isScreen", "screen");
                            intent_srceen.putExtra("isSweep", "unSweep");
                            startActivityForResult(intent_srceen, 77);

                        } else {

                            iptvBindSearch();

                        }
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.two_screen_no_button_dialog).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                break;
            case R.id.fullscreen_activity_live_final_listen:
                clickListenAndLook();
                break;
            case R.id.live_final_video_refresh:
                AppUtils.showToast(this, "正在获取资源，请稍后", Toast.LENGTH_LONG);
                // Refresh retries the stored replay window while in replay, otherwise the live URL
                // by id.
                if (isLookBack) {
                    getBackUrl(endTime, startTime, null);
                } else {
                    AppUtils.logUtil(TAG, "-----------not is LOOKBACK", "1");
                    isLookBack = false;
                    getPlayurl(liveid);

                }
                break;
            // Each day tab sets currentDate from its dateList index (tab 1 → index 0). When map
            // has any entry, programeList is replaced with that date's rows, or emptied if the
            // date is absent. Then only the tapped tab gets the selected colour.
            case R.id.live_final_week1:
                currentDate = dateList.get(0).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    if (map.containsKey(currentDate)) {
                        programeList.addAll(map.get(currentDate));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
                weekText1.setTextColor(getResources().getColor(R.color.selected));
                weekText2.setTextColor(getResources().getColor(R.color.playmark3));
                weekText3.setTextColor(getResources().getColor(R.color.playmark3));
                weekText4.setTextColor(getResources().getColor(R.color.playmark3));
                weekText5.setTextColor(getResources().getColor(R.color.playmark3));
                weekText6.setTextColor(getResources().getColor(R.color.playmark3));
                weekText7.setTextColor(getResources().getColor(R.color.playmark3));
                break;
            case R.id.live_final_week2:
                currentDate = dateList.get(1).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    if (map.containsKey(currentDate)) {
                        programeList.addAll(map.get(currentDate));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
                weekText1.setTextColor(getResources().getColor(R.color.playmark3));
                weekText2.setTextColor(getResources().getColor(R.color.selected));
                weekText3.setTextColor(getResources().getColor(R.color.playmark3));
                weekText4.setTextColor(getResources().getColor(R.color.playmark3));
                weekText5.setTextColor(getResources().getColor(R.color.playmark3));
                weekText6.setTextColor(getResources().getColor(R.color.playmark3));
                weekText7.setTextColor(getResources().getColor(R.color.playmark3));
                break;
            case R.id.live_final_week3:
                currentDate = dateList.get(2).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    if (map.containsKey(currentDate)) {
                        programeList.addAll(map.get(currentDate));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
                weekText1.setTextColor(getResources().getColor(R.color.playmark3));
                weekText2.setTextColor(getResources().getColor(R.color.playmark3));
                weekText3.setTextColor(getResources().getColor(R.color.selected));
                weekText4.setTextColor(getResources().getColor(R.color.playmark3));
                weekText5.setTextColor(getResources().getColor(R.color.playmark3));
                weekText6.setTextColor(getResources().getColor(R.color.playmark3));
                weekText7.setTextColor(getResources().getColor(R.color.playmark3));
                break;
            case R.id.live_final_week4:
                currentDate = dateList.get(3).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    // Tab 4 is today; a missing entry leaves the list empty.
                    if (map.get(currentDate) == null) {
                        listViewAdapter.notifyDataSetChanged();
                    } else {
                        if (map.containsKey(currentDate)) {
                            programeList.addAll(map.get(currentDate));
                        }
                        // Scrolls to keep two rows above the live row. A live row at index 5
                        // selects 3, and indexes 0 to 2 select themselves. If several rows are
                        // live, the last one wins.
                        for (int i = 0; i < programeList.size(); i++) {
                            if (programeList.get(i).get("state").equals("1")) {
                                if (i > 2) {
                                    listView.setSelection(i - 2);
                                } else {
                                    listView.setSelection(i);
                                }
                            }
                        }
                        listViewAdapter.notifyDataSetChanged();
                    }
                }
                weekText1.setTextColor(getResources().getColor(R.color.playmark3));
                weekText2.setTextColor(getResources().getColor(R.color.playmark3));
                weekText3.setTextColor(getResources().getColor(R.color.playmark3));
                weekText4.setTextColor(getResources().getColor(R.color.selected));
                weekText5.setTextColor(getResources().getColor(R.color.playmark3));
                weekText6.setTextColor(getResources().getColor(R.color.playmark3));
                weekText7.setTextColor(getResources().getColor(R.color.playmark3));
                break;
            case R.id.live_final_week5:
                currentDate = dateList.get(4).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    if (map.containsKey(currentDate)) {
                        programeList.addAll(map.get(currentDate));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
                weekText1.setTextColor(getResources().getColor(R.color.playmark3));
                weekText2.setTextColor(getResources().getColor(R.color.playmark3));
                weekText3.setTextColor(getResources().getColor(R.color.playmark3));
                weekText4.setTextColor(getResources().getColor(R.color.playmark3));
                weekText5.setTextColor(getResources().getColor(R.color.selected));
                weekText6.setTextColor(getResources().getColor(R.color.playmark3));
                weekText7.setTextColor(getResources().getColor(R.color.playmark3));
                break;
            case R.id.live_final_week6:
                currentDate = dateList.get(5).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    if (map.containsKey(currentDate)) {
                        programeList.addAll(map.get(currentDate));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
                weekText1.setTextColor(getResources().getColor(R.color.playmark3));
                weekText2.setTextColor(getResources().getColor(R.color.playmark3));
                weekText3.setTextColor(getResources().getColor(R.color.playmark3));
                weekText4.setTextColor(getResources().getColor(R.color.playmark3));
                weekText5.setTextColor(getResources().getColor(R.color.playmark3));
                weekText6.setTextColor(getResources().getColor(R.color.selected));
                weekText7.setTextColor(getResources().getColor(R.color.playmark3));
                break;
            case R.id.live_final_week7:
                currentDate = dateList.get(6).get("date").toString();
                if (map.size() != 0) {
                    programeList.clear();
                    if (map.containsKey(currentDate)) {
                        programeList.addAll(map.get(currentDate));
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
                weekText1.setTextColor(getResources().getColor(R.color.playmark3));
                weekText2.setTextColor(getResources().getColor(R.color.playmark3));
                weekText3.setTextColor(getResources().getColor(R.color.playmark3));
                weekText4.setTextColor(getResources().getColor(R.color.playmark3));
                weekText5.setTextColor(getResources().getColor(R.color.playmark3));
                weekText6.setTextColor(getResources().getColor(R.color.playmark3));
                weekText7.setTextColor(getResources().getColor(R.color.selected));
                break;
            // Re-requests the programme list, which ends by clicking tab 4 again.
            case R.id.live_final_refresh_layout:
                AppUtils.showToast(this, "正在为您刷新，请稍后", Toast.LENGTH_LONG);
                getLivePrograme(liveid);
                break;
            case R.id.activity_live_final_share:
                shareUrl();
                break;
            case R.id.activity_live_final_collection:
                clickCllection();
                break;
            case R.id.activity_live_final_two_srceen:
                myDialog = new AlertDialog.Builder(this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
                srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
                srceen_name.setText("《" + srceenName + "》");
                myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);

                        String tempToken = sharedPreferences.getString("user_key", "");
                        String mName = sharedPreferences.getString("user_nickname", "");
                        if (tempToken.equals("visitor") || tempToken.equals("") || tempToken == null) {

                            Intent intent_srceen = new Intent(LiveFinalActivity.this, LoginActivity.class);
                            intent_srceen.putExtra("isScreen", "screen");
                            startActivityForResult(intent_srceen, 77);

                        } else {
                            iptvBindSearch();

                        }
                        myDialog.dismiss();
                    }
                });
                myDialog.getWindow().findViewById(R.id.two_screen_no_button_dialog).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Encrypts the bind-query parameters with AES, appends them to the AAA base URL and asks
     * whether the account is bound. A "1000" result goes on to screenColliding; other results and
     * failures only show a toast.
     */
    private void iptvBindSearch() {

        String parameter = Constant.queryBind_url(System.currentTimeMillis(), LiveFinalActivity.this);
        AES mAes = new AES();
        parameter = mAes.encrypt(parameter);
        String url1 = aaaUrl + Constant.bindSearch(parameter, LiveFinalActivity.this, System.currentTimeMillis(), "");
        HttpUtils http1 = new HttpUtils();
        System.out.print("绑定查询地址" + url1);
        http1.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String bindResult = object.getString("result").toString();
                    if (bindResult.equals("1000")) {
                        screenColliding();
                    } else {
                        AppUtils.showToast(LiveFinalActivity.this, "您还未绑定", Toast.LENGTH_SHORT);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                AppUtils.showToast(LiveFinalActivity.this, "查询失败", Toast.LENGTH_SHORT);

            }
        });
    }

    /**
     * Pushes the current channel to the bound screen. It builds the URL on the application's Mcms
     * base with the AES-encrypted channel name, liveid and srceenCodeUp. A result of "ok" shows
     * success, and anything else shows failure.
     */
    private void screenColliding() {

        MyApplication application = (MyApplication) getApplication();

        String base = application.getMcms();

        AES mAes = new AES();

        // Only the channel name is encrypted; liveid and the channel code are passed to
        // Constant.videoInteractive as they are.
        String titleAes = mAes.encrypt(srceenName);

        HttpUtils http = new HttpUtils();

        String url = base + Constant.videoInteractive(titleAes, "", System.currentTimeMillis(), "android", liveid, this.srceenCodeUp, "", "", "", "1",
                this, "10");

        AppUtils.logUtil(TAG, "---双屏互推--" + url, "1");

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                AppUtils.showToast(LiveFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject object = new JSONObject(responseInfo.result);

                    String loginResult = object.getString("result").toString();
                    // A JSON error shows no toast; it is only logged.
                    if (loginResult.equals("ok")) {
                        AppUtils.showToast(LiveFinalActivity.this, "推送成功", Toast.LENGTH_SHORT);

                    } else {
                        AppUtils.showToast(LiveFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Builds the share link from a fixed base and Constant.getShareUrl with liveid and the current
     * rate, then opens the share dialog with the title and image.
     */
    public void shareUrl() {

        String shareUrl = "http://pc.share.example:86/pctv" + Constant.getShareUrl(liveid, "live", "", "", rate);
        AppUtils.logUtil(TAG, "-------------" + shareUrl, "1");
        shareDialog.showDialog(title, shareUrl, imgUrl, title);

    }

    /**
     * Toggles the collection state through the insert result. A -1 means the channel is already
     * collected, so the row is deleted and both buttons are reset; otherwise both buttons show the
     * collected look. One MyCenterData object is reused across clicks.
     */
    private void clickCllection() {
        if (collection == null) {
            collection = new MyCenterData();
        }
        collection.id = liveid;
        collection.img = imgUrl;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        collection.time = format.format(new Date());
        collection.title = title;
        collection.type = "1000";
        collection.seriesflag = null;
        dbIndex = dbAdepter.insert(collection, "Collection");
        if (dbIndex == -1) {
            dbAdepter.deleteOneData(liveid, "Collection");
            collectionBtn.setTextColor(getResources().getColor(R.color.white));
            collectionBtn.setText("收藏");
            orienCollect.setTextColor(getResources().getColor(R.color.white));
            orienCollect.setText("收藏");
            AppUtils.showToast(LiveFinalActivity.this, "取消收藏", Toast.LENGTH_SHORT);
        } else {

            collectionBtn.setTextColor(getResources().getColor(R.color.oraga));
            collectionBtn.setText("已收藏");
            orienCollect.setTextColor(getResources().getColor(R.color.oraga));
            orienCollect.setText("已收藏");

            AppUtils.showToast(LiveFinalActivity.this, "收藏成功", Toast.LENGTH_SHORT);
        }
    }

    private void clickListenAndLook() {
        // Video → listen: sets the listen flag, resets and disables the seek bar, switches rate
        // and typeId to "5" and stops playback. It then requests the same replay or live stream
        // again, so the answer arrives in listen mode.
        if (isLooking) {
            videoView.setIsListen(true);
            seekBar.setProgress(5400);
            seekBar.setEnabled(false);
            isLooking = false;
            AppUtils.showToast(LiveFinalActivity.this, "正在为您切换音频，请稍等...", Toast.LENGTH_LONG);
            orienListen.setText("看直播");
            orienListen.setTextColor(getResources().getColor(R.color.oraga));
            voicelayout.setVisibility(View.VISIBLE);
            typeId = "5";
            rate = "5";
            // Playback is stopped before the new request so the video stream does not keep playing
            // while the audio URL is fetched.
            videoView.stopPlayback();
            if (isLookBack) {
                getBackUrl(endTime, startTime, null);
            } else {
                getPlayurl(liveid);
            }
        } else {
            // Listen → video: rate and typeId go back to "1" and the same replay or live stream is
            // requested; the seek bar is enabled only for live.
            videoView.setIsListen(false);
            isLooking = true;
            AppUtils.showToast(LiveFinalActivity.this, "正在为您切换视频，请稍等...", Toast.LENGTH_SHORT);
            orienListen.setText("听电视");
            orienListen.setTextColor(getResources().getColor(R.color.white));
            voicelayout.setVisibility(View.GONE);
            typeId = "1";
            rate = "1";
            if (isLookBack) {
                getBackUrl(endTime, startTime, null);
            } else {
                seekBar.setEnabled(true);
                getPlayurl(liveid);
            }

        }
    }

    /**
     * Requests a replay URL for the window from d to ed, passed as seconds since the epoch. A
     * 19:30–21:15 window gives two values 6300 apart. On success it updates the markers and the
     * tapped button, then sets and starts the returned URL. On failure it shows refresh and stops
     * playback.
     */
    private void getBackUrl(Date ed, Date d, final Button huikanBtn) {

        SharedPreferences sharedPreferences = this.getSharedPreferences("user", this.MODE_PRIVATE);
        String tempToken = sharedPreferences.getString("user_key", "");
        if (!tempToken.equals("") && tempToken == null) {
        }
        // typeId here carries the mode, so a listen-mode replay asks for the audio form of the
        // same window.
        String url = baseCms
                + Constant.getBackLook(System.currentTimeMillis(), d.getTime() / 1000, ed.getTime() / 1000,
                liveid.toString(), typeId, this, "4");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                videoRefresh.setVisibility(View.GONE);
                isSuccess = true;
                AppUtils.showToast(LiveFinalActivity.this, "正在切换回看功能，请稍后！", Toast.LENGTH_LONG);
                seekBar.setProgress(5400);
                // The replay marker is shown in the copy that matches the current orientation.
                if (isFullScreen) {
                    orienBackImage.setVisibility(View.VISIBLE);
                    backLookImage.setVisibility(View.GONE);
                } else {
                    orienBackImage.setVisibility(View.GONE);
                    backLookImage.setVisibility(View.VISIBLE);
                }
                // huikanBtn is null when the call comes from refresh or the listen toggle, so no
                // row button is changed then.
                if (huikanBtn != null) {
                    huikanBtn.setTextColor(getResources().getColor(R.color.selected));
                    huikanBtn.setBackgroundResource(R.drawable.tv_final_grid1_bg);
                    huikanBtn.setText("正在回看");
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String backUrl = object.getString("playurl");
                    // In both modes the replay URL goes to videoView (set to listen or not).
                    videoView.setVideoURI(Uri.parse(backUrl));
                    System.out.println("**********************backlook" + backUrl);
                    // The replay starts right after setVideoURI; no prepared listener is installed
                    // here, so whichever one was set last stays on the view.
                    videoView.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                isSuccess = false;
                videoRefresh.setVisibility(View.VISIBLE);
                videoView.stopPlayback();
            }
        });

    }

    /**
     * Returns true when the AudioService class appears among up to 100 running services reported
     * by ActivityManager. playVideo, onInfo and the URL callbacks call it to tell whether that
     * service is running.
     */
    public static boolean isWorked(Context context) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(100);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals("com.lorberex.beautifultv.service.AudioService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a time-shift request for liveid with the offset currentTime − maxTime as an int. On
     * success it stops the old stream and sets the returned URL. Once prepared, it starts and
     * moves the seek bar back to videoCur. Failure is ignored.
     */
    private void getMovingUrl(long currentTime, long maxTime) {
        SharedPreferences sharePreferences = this.getSharedPreferences("user", this.MODE_PRIVATE);
        String tempToken = sharePreferences.getString("user_key", "");
        if (tempToken.equals("") && tempToken == null) {
        }
        String urlBack = baseCms
                + Constant.getMoveUrl(System.currentTimeMillis(), liveid, "1", ((int) (currentTime - maxTime)));
        AppUtils.logUtil(TAG, "时移接口地址 ： " + urlBack, "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, urlBack, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    String moveURL = object.getString("playurl");
                    // The shifted URL becomes playUrl, so later play clicks and refreshes start
                    // from it.
                    playUrl = moveURL;
                    videoView.stopPlayback();
                    videoView.setVideoURI(Uri.parse(playUrl));
                    // This listener replaces the one from the URL requests, so later prepares
                    // start directly instead of clicking the play button.
                    videoView.setOnPreparedListener(new OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoView.start();
                            seekBar.setProgress((int) videoCur);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

}
