/*
 * Plays one video item in a Vitamio VideoView and surrounds it with four panels that are switched
 * by tabs: item info, the tuijian list, an episode picker and a pull-to-refresh comment list.
 * onCreate binds the views and records a History row in the local DBAdapter. It then loads the
 * item either by id through getVideoData or by the code from the two-screen flow through
 * getVideoDataSrceen. Each loader fills the info texts, playUrl, seriesList and both episode
 * grids, and clicks playBtn to start playback when authtype is "2". A one-second Handler task
 * keeps the seek bar, the time texts and srceenMinutes/srceenSeconds current, and orientation
 * changes switch the full-screen layout. onPause saves the position, and onRestart reloads the
 * data and arms a seek back to that position.
 */
package com.lorberex.beautifultv.activity;

import android.app.AlertDialog;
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
import android.widget.GridView;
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
 * 电视界面
 */
public class VideoTVFinalActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = "VideoTVFinalActivity";
    private VideoView videoView;
    private ProgressBar progressBar;
    private TextView downloadRateTextView;
    private RelativeLayout titleLayout;
    private LinearLayout progressLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout playerLayout;
    private ImageView playBtn;
    private ImageView extend;
    private SeekBar seekBar;
    private TextView totalTime;
    private TextView curTime;
    private TextView backImage;
    private RadioGroup navGroup;
    /**
     * Set only by onConfigurationChanged, so it follows the real orientation rather than the
     * request made by doFullScreen or toDefaultScreen. The back key, backImage and extend read it
     * to choose between leaving full screen and finishing.
     */
    private boolean isFullScreen = false;
    private TextView titleText;
    private RelativeLayout changeLayout;
    private RelativeLayout bottomLayout;
    private RadioButton infoBtn;
    private RadioButton commentBtn;
    private RadioButton tuijianBtn;
    private RadioButton jishuBtn;
    private LinearLayout infoLayout;
    private LinearLayout tuijianLayout;
    private LinearLayout jishuLayout;
    private RelativeLayout commentLayout;
    private TextView collectionImage;
    private TextView shareImage;
    private TextView commendImage;
    private TextView pingImage;
    private TextView listenImage;

    ShareDialog shareDialog;
    UMSocialService mController;

    private TextView orienCollect;
    private TextView orienShare;
    private TextView orienSrceen;
    private RelativeLayout leftLayout;
    /**
     * Player height in portrait, 250dp in pixels. On a density of 2.0, for example, it is 500 px.
     */
    private int videoViewHeight;
    /**
     * Both window sizes are measured once in onCreate, in the orientation the activity started in.
     * The landscape layout passes them swapped, as height by width.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * True while the title and progress overlays are shown. The playerLayout tap toggles it, and
     * the one-shot TimerTask sets it to false when it hides them.
     */
    private boolean isClearLayout = true;
    private RelativeLayout tishiJiHuoLayout;
    private RelativeLayout tishiLoginLayout;
    private Button loginbtn;
    private Button jihuobtn;
    private ListView tuijianListView;
    private VideoTuijianListAdapter adapter;
    private List<HashMap<String, Object>> tuijianList;
    /**
     * Guards timer.schedule in onInfo so the single TimerTask is scheduled at most once. A
     * java.util.TimerTask cannot be scheduled a second time.
     */
    private boolean isHaveTask = false;

    private TextView nameText;
    private TextView actorText;
    private TextView descText;
    private TextView sequenceText;
    private TextView countryText;
    // 集数
    private GridView gridView1;
    private GridView gridView2;
    private List<String> array1;
    private List<String> array2;
    private VideoTvGridAdapter1 adapter1;
    private VideoTvGridAdapter2 adapter2;
    /**
     * Index of the page selected in gridView1. The gridView2 click uses item * 60 + position as
     * the index into seriesList, and both loaders reset it to 0.
     */
    private int item;

    /**
     * Episode count as text from the loader response. It stays "" until a response is parsed, and
     * the paging code parses it with Integer.valueOf.
     */
    private String volumncount = "";
    private boolean isFirstPlaying = true;
    private Handler handler = new Handler();
    /**
     * The user's play/pause choice, kept by playBtn. onInfo resumes after buffering only while it
     * is true, so a pause made by the user survives a buffering pause.
     */
    private Boolean isPlay = true;
    private long total;
    private ImageView titleBackImage;
    private TextView noCommentTv;
    private TextView noTuijianTv;
    private String categoryId = "";
    private String primaryId;
    private String imgUrl;
    private String title;
    /**
     * Current episode number as text. getVideoData replaces it with the sequence from the
     * response, and shareUrl, videoRefresh and onRestart read it.
     */
    private String sequenceIntent = "";
    private String seriesflag = "";
    private PullToRefreshListView pinglunListview;
    private List<CommentData> listCommentDatas;
    private VideoCommentListAdapter videoCommentListAdapter;
    private String baseComment = "";
    private DBAdapter dbAdepter;
    /**
     * Position in ms saved by onPause. playBtn seeks to it when flag is set and a new URL is being
     * loaded.
     */
    private long currentProgress;
    /**
     * Armed by onRestart and cleared by either playBtn branch, so the saved position is used at
     * most once.
     */
    private boolean flag = false;
    private AlertDialog myDialog = null;
    private TextView srceen_name;
    /**
     * srceenName and the two time fields make up the text of the two-screen dialog. srceenName is
     * also sent, after AES.encrypt, by screenColliding.
     */
    private String srceenName = "";
    private String srceenMinutes = "";
    private String srceenSeconds = "";
    /**
     * Code of the item for the two-screen requests. It is taken from the intent first and then
     * replaced by the "code" field of each loader response.
     */
    private String srceenCode = "";
    /**
     * Base URL for the bind query in iptvBindSearch, read from MyApplication in onCreate.
     */
    private String aaaUrl = "";
    private TextView videoRefresh;
    /**
     * The URL last handed to videoView. playBtn compares playUrl with it to tell a newly loaded
     * episode apart from a plain pause or play.
     */
    private String oldPlayUrl;
    private String playUrl;
    private String playTime = "";
    /**
     * Start offset in seconds from the two-screen intent. onPrepared seeks there once and then
     * sets it back to 0.
     */
    private long playtime = 0;
    // 是否能够参与互动
    private String caninteract = "";
    /**
     * One object is reused by every clickCllection call. Its fields are rewritten each time from
     * the current item.
     */
    private MyCenterData collection;
    private String shareDesc = ""; // 视频简介

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the Vitamio check fails, onCreate returns before setContentView, so every view
        // field stays null. onDestroy only touches videoView after a null check.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        }
        // The comment base and the aaa base are read once here. The CMS base is read on each
        // request instead.
        MyApplication application = (MyApplication) getApplication();
        baseComment = application.getComment();
        aaaUrl = application.getAaa();
        // mController is the share dialog's social service. onActivityResult passes login results
        // to its SSO handler.
        shareDialog = new ShareDialog(this);
        mController = shareDialog.getUMSocialService();

        // The metrics are read before the layout exists, so the sizes are those of the whole
        // display, not of any view.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
        setContentView(R.layout.activity_videotv_final);


        // The lists are created before the adapters that hold them. seriesList must exist before
        // adapter2 is built and before either loader clears it.
        listCommentDatas = new ArrayList<>();
        seriesList= new ArrayList<>();
        pinglunListview = (PullToRefreshListView) findViewById(R.id.videotv_pinglun_pulllistview);
        // Only pulling from the end of the list is enabled.
        pinglunListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        videoCommentListAdapter = new VideoCommentListAdapter(VideoTVFinalActivity.this, listCommentDatas);
        pinglunListview.setAdapter(videoCommentListAdapter);

        videoView = (VideoView) findViewById(R.id.videotv_surface_view);
        videoViewHeight = DensityUtil.dipToPx(VideoTVFinalActivity.this,250);


        // onInfo drives the buffering spinner and the download rate, onCompletion shows a toast,
        // and onPrepared applies the two-screen start offset.
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.requestFocus();
        videoView.setOnPreparedListener(this);
        progressBar = (ProgressBar) findViewById(R.id.videotv_progressbar);

        downloadRateTextView = (TextView) findViewById(R.id.videotv_download_textview);
        titleLayout = (RelativeLayout) findViewById(R.id.videotv_title_layout);
        progressLayout = (LinearLayout) findViewById(R.id.video_final_progress_layout);
        loadingLayout = (RelativeLayout) findViewById(R.id.live_final_loadinglist);
        playBtn = (ImageView) findViewById(R.id.seekbar_playorpuase_image);
        extend = (ImageView) findViewById(R.id.seekbar_full_image);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        totalTime = (TextView) findViewById(R.id.seekbar_total_text);
        curTime = (TextView) findViewById(R.id.seekbar_cur_text);
        backImage = (TextView) findViewById(R.id.videotv_final_backimage);
        titleText = (TextView) findViewById(R.id.videotv_title_text);
        navGroup = (RadioGroup) findViewById(R.id.videotv_nav_group);
        changeLayout = (RelativeLayout) findViewById(R.id.videotv_change_layout);
        playerLayout = (RelativeLayout) findViewById(R.id.videotv_player_layout);
        bottomLayout = (RelativeLayout) findViewById(R.id.videotv_bottom_layout);
        infoBtn = (RadioButton) findViewById(R.id.videotv_info_btn);
        commentBtn = (RadioButton) findViewById(R.id.videotv_comment_btn);
        tuijianBtn = (RadioButton) findViewById(R.id.videotv_tuijian_btn);
        jishuBtn = (RadioButton) findViewById(R.id.videotv_jishu_btn);
        infoLayout = (LinearLayout) findViewById(R.id.videotv_info_layout);
        tuijianLayout = (LinearLayout) findViewById(R.id.videotv_tuijian_layout);
        jishuLayout = (LinearLayout) findViewById(R.id.videotv_jishu_layout);
        commentLayout = (RelativeLayout) findViewById(R.id.videotv_pinglun_layout);
        collectionImage = (TextView) findViewById(R.id.videotv_shoucang_normal);
        commendImage = (TextView) findViewById(R.id.videotv_commend_image);
        pingImage = (TextView) findViewById(R.id.videotv_ping_image);
        listenImage = (TextView) findViewById(R.id.videotv_listen_image);
        shareImage = (TextView) findViewById(R.id.videotv_share_image);
        orienCollect = (TextView) findViewById(R.id.fullscreen_activity_videotv_final_cellect);
        orienShare = (TextView) findViewById(R.id.fullscreen_activity_videotv_final_share);
        orienSrceen = (TextView) findViewById(R.id.fullscreen_activity_videotv_final_two_srceen);
        leftLayout = (RelativeLayout) findViewById(R.id.fullscreen_activity_videotv_final_layout);
        tishiJiHuoLayout = (RelativeLayout) findViewById(R.id.videotv_tishijihuo_layout);
        tishiLoginLayout = (RelativeLayout) findViewById(R.id.videotv_tishilogin_layout);
        loginbtn = (Button) findViewById(R.id.videotv_tishilogin_btn);
        jihuobtn = (Button) findViewById(R.id.videotv_tishijihuo_btn);

        tuijianListView = (ListView) findViewById(R.id.videotv_tuijian_listview);
        tuijianList = new ArrayList<HashMap<String, Object>>();
        adapter = new VideoTuijianListAdapter(VideoTVFinalActivity.this, tuijianList);
        tuijianListView.setAdapter(adapter);

        nameText = (TextView) findViewById(R.id.videotv_name);
        actorText = (TextView) findViewById(R.id.videotv_actor);
        descText = (TextView) findViewById(R.id.videotv_desc);
        sequenceText = (TextView) findViewById(R.id.videotv_sequence);
        countryText = (TextView) findViewById(R.id.videotv_area);
        noCommentTv = (TextView) findViewById(R.id.videotv_noComment);
        noTuijianTv = (TextView) findViewById(R.id.videotv_noTuijian);
        videoRefresh = (TextView) findViewById(R.id.videotv_final_video_refresh);
        gridView1 = (GridView) findViewById(R.id.videotv_final_xuanji_gridview1);
        gridView2 = (GridView) findViewById(R.id.videotv_final_xuanji_gridview2);
        array1 = new ArrayList<String>();
        array2 = new ArrayList<String>();
        adapter1 = new VideoTvGridAdapter1(VideoTVFinalActivity.this, array1);
        adapter2 = new VideoTvGridAdapter2(VideoTVFinalActivity.this, array2,seriesList);
        gridView1.setAdapter(adapter1);
        gridView2.setAdapter(adapter2);
        titleBackImage = (ImageView) findViewById(R.id.videotv_final_back_image);
        //===========初始化=================
        sequenceIntent = getIntent().getStringExtra("sequence"); // 海报里面进
        primaryId = getIntent().getStringExtra("id");
        seriesflag = getIntent().getStringExtra("seriesflag");
        primaryId = getIntent().getStringExtra("id");
        imgUrl = getIntent().getStringExtra("img");
        title = getIntent().getStringExtra("title");
        srceenCode = getIntent().getStringExtra("code"); // 双屏互动进过来的code

        //从视频详情界面点击进入时为null
        if (srceenCode == null) {
            getVideoData(sequenceIntent, primaryId); // 专题 – 获取CMS-CATALOG中指定条目数据
        } else {
            sequenceIntent = getIntent().getStringExtra("sequence");
            // The two-screen sequence is 1-based and the grid selection is 0-based, so "3" selects
            // the cell at index 2. Both this and the playTime parse need numeric extras.
            adapter2.setSeclection(Integer.parseInt(sequenceIntent) - 1);// 双屏进来的集数,要设置item样式
            playTime = getIntent().getStringExtra("playTime"); // 双屏进来的播放时间
            // playTime is in seconds, for example "90", and onPrepared turns it into a seek to
            // 90000 ms.
            playtime = Integer.parseInt(playTime) ;
            getVideoDataSrceen(sequenceIntent, srceenCode); // 双屏 - 获取CMS-CATALOG中指定条目数据
        }

        initListener();
        // The database stays open for the life of the activity. clickCllection uses it for every
        // collect or uncollect tap.
        dbAdepter = new DBAdapter(VideoTVFinalActivity.this);
        dbAdepter.open();

        // A History row is written on every open, with the current date in the pattern yyyy年MM月dd日
        // and the type "1002".
        MyCenterData history = new MyCenterData();
        history.id = primaryId;
        history.img = imgUrl;
        history.time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        history.title = title;
        history.type = "1002";
        dbAdepter.insert(history, "History");
        // A non-null result means the item is already in Collection, so both collect labels start
        // in the orange collected state.
        MyCenterData[] collection = dbAdepter.queryOneData(primaryId, "Collection");
        if (collection != null) {
            collectionImage.setTextColor(getResources().getColor(R.color.oraga));
            collectionImage.setText("已收藏");

            orienCollect.setTextColor(getResources().getColor(R.color.oraga));
            orienCollect.setText("已收藏");
        }
        // Starts the one-second progress task, mTimerTask, which keeps posting itself until
        // onDestroy removes it.
        handler.postDelayed(mTimerTask, 1000);

        DamsUtil damsUtil = new DamsUtil();
        // Passes the item id, the title and the current time in ms to DamsUtil.initDams, along
        // with fixed string arguments.
        damsUtil.initDams("", primaryId, title, "", "", "", "2", "", VideoTVFinalActivity.this, System.currentTimeMillis());

    }

    private void initListener() {
        // pingImage is visible only when a loader saw caninteract "1". It opens the two-screen
        // dialog, whose yes button needs a logged-in user before the bind query runs.
        pingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom layout is set on the dialog's window after show(), so it replaces the
                // default alert body. Looking up views before that point would find nothing.
                myDialog = new AlertDialog.Builder(VideoTVFinalActivity.this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
                srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
                // With srceenName "X", srceenMinutes "03" and srceenSeconds "07", the dialog reads
                // 《X》03分07秒. The time is the position from the last run of mTimerTask.
                srceen_name.setText("《" + srceenName + "》" + srceenMinutes + "分" + srceenSeconds + "秒");
                myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        String tempToken = sharedPreferences.getString("user_key", "");
                        String name = sharedPreferences.getString("user_nickname", "");
                        // A user_key of "visitor" or "" counts as not logged in. Login is started
                        // with request code 77, and onActivityResult runs the bind query when the
                        // result is "bind_ok".
                        if (tempToken.equals("visitor") || tempToken.equals("") || tempToken == null) {

                            Intent intent_srceen = new Intent(VideoTVFinalActivity.this, LoginActivity.class);
                            intent_srceen.putExtra("isScreen", "screen");
                            startActivityForResult(intent_srceen, 77);
                        } else {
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

        // commendImage and listenImage only show a ToastUtil toast with the code 1002.
        commendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(VideoTVFinalActivity.this, 1002, Toast.LENGTH_SHORT);
            }
        });
        listenImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ToastUtil.showToast(VideoTVFinalActivity.this, 1002, Toast.LENGTH_SHORT);

            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUrl();
            }

        });
        // The four tab handlers each leave exactly one of the info, tuijian, episode and comment
        // panels visible. The tuijian and comment tabs fetch their lists again on every tap.
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.VISIBLE);
                tuijianLayout.setVisibility(View.GONE);
                jishuLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            }
        });

        tuijianBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                infoLayout.setVisibility(View.GONE);
                tuijianLayout.setVisibility(View.VISIBLE);
                jishuLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                getTuijianData();
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                tuijianLayout.setVisibility(View.GONE);
                jishuLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                getCommentData();
            }
        });

        jishuBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                tuijianLayout.setVisibility(View.GONE);
                jishuLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);

            }
        });
        collectionImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickCllection();
            }
        });

        // In full screen this only asks for portrait, and onConfigurationChanged restores the
        // layout. Otherwise the activity finishes.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Two cases. If a URI is already loaded and playUrl differs from oldPlayUrl, the new URL
        // is loaded and, if onRestart armed flag, seeked to currentProgress. Otherwise the button
        // toggles between pause and play, loading playUrl first when nothing has been loaded yet.
        // The loaders click this button when authtype is "2".
        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (videoView.hasVideoURI() && !playUrl.equals(oldPlayUrl)) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    // Only URLs beginning with "http:" are handed to videoView. For any other URL,
                    // oldPlayUrl stays unchanged and the spinner is not shown.
                    if (playUrl.startsWith("http:")) {
                        videoView.setVideoURI(Uri.parse(playUrl));
                        progressBar.setVisibility(View.VISIBLE);
                        oldPlayUrl = playUrl;
                    }
                    if (flag) {
                        videoView.seekTo(currentProgress);
                        flag = false;
                    }
                } else {
                    // The same URL resumes where it paused, so a seek armed in onRestart is dropped.
                    flag = false;
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        // The icon shows the action the next tap performs: play while paused, stop
                        // while playing.
                        playBtn.setBackgroundResource(R.drawable.play);
                        isPlay = false;
                    } else {
                        if (!videoView.hasVideoURI()) {
                            // The first tap after a load takes this path, because videoView has no
                            // URI yet. Playback starts when the player prepares, without start()
                            // being called here.
                            if (playUrl != null && playUrl.startsWith("http:")) {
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

        // extend only requests the orientation. isFullScreen changes later, in
        // onConfigurationChanged.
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

        // Tapping the player toggles the title, progress and landscape side overlays together,
        // with isClearLayout recording their state.
        playerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClearLayout) {
                    titleLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    leftLayout.setVisibility(View.GONE);
                    isClearLayout = false;
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.VISIBLE);
                    leftLayout.setVisibility(View.VISIBLE);
                    isClearLayout = true;
                }

            }
        });

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                array2.clear();
                // Every page but the last holds 60 episodes, and the last holds the rest.
                // Example: 130 episodes give pages "1 - 60", "61 - 120", "121 - 130". Position 2
                // lists 121 to 130, position 0 lists 1 to 60; with 120 episodes position 1 lists
                // 61 to 120.
                int remainder = Integer.valueOf(volumncount) - position * 60;
                if (position != array1.size() - 1) {
                    for (int i = 0; i < 60; i++) {
                        array2.add((position * 60 + i + 1) + "");
                    }

                } else {
                    for (int i = 0; i < remainder; i++) {
                        array2.add((position * 60 + i + 1) + "");
                    }
                }

                // item must be kept here, because gridView2 works out the episode from it and
                // adapter2 marks its selection on the same page.
                item = position;
                adapter1.setSeclection(item);
                adapter2.setItem(position);
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        });

        // Only episodes whose seriesList status is "1" can be played. Choosing one reloads the
        // item for that episode number, and getVideoData then clicks playBtn to load the new URL.
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Example: page 1 and cell 4 give index 64, which is episode 65. That is the
                // seriesList entry checked below.
                AppUtils.logUtil(TAG, "--ss--" + (item * 60 + position) , "1");
                // 只有已更新（status 为 1）的集才能播放
                if (seriesList != null && seriesList.size() > 0
                        && seriesList.get(item * 60 + position).get("status").equals("1")) {
                    isFirstPlaying = false;
                    adapter2.setSeclection(position);
                    adapter2.setSequence(array2.get(position));
                    adapter2.notifyDataSetChanged();
                    AppUtils.showToast(VideoTVFinalActivity.this, "正在为您加载第" + array2.get(position) + "集", Toast.LENGTH_SHORT);

                    // getVideoData resets item to 0 and rebuilds both grids on the first page, so
                    // after loading an episode from a later page the picker shows page one again.
                    getVideoData(array2.get(position), primaryId);
                } else {
                    AppUtils.showToast(VideoTVFinalActivity.this, "该集未更新", Toast.LENGTH_SHORT);
                }

            }
        });

        // seekBar's max is set to the duration in ms by mTimerTask, so progress is also in ms.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {

                    int process = seekBar.getProgress();
                    int max = seekBar.getMax();

                    if (videoView != null) {
                        // Example: a duration of 120000 with max 120000 and progress 30000 seeks
                        // to 30000 ms. Playback is then started even if it was paused.
                        videoView.seekTo(videoView.getDuration() * process / max);
                        seekBar.setProgress(process);
                        videoView.start();
                    }
                }

            }
        });

        // The landscape collect, two-screen and share buttons behave like the portrait ones, but
        // they are shown only in full screen by setOrienButtonVisible.
        orienCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clickCllection();
            }
        });
        orienSrceen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myDialog = new AlertDialog.Builder(VideoTVFinalActivity.this).create();
                myDialog.show();
                myDialog.getWindow().setContentView(R.layout.two_screen_dialog);
                srceen_name = (TextView) myDialog.getWindow().findViewById(R.id.two_screen_name_time);
                srceen_name.setText("《" + srceenName + "》" + srceenMinutes + "分" + srceenSeconds + "秒");
                myDialog.getWindow().findViewById(R.id.two_screen_yes_button_dialog).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                        String tempToken = sharedPreferences.getString("user_key", "");
                        String name = sharedPreferences.getString("user_nickname", "");
                        if (tempToken.equals("visitor") || tempToken.equals("") || tempToken == null) {

                            Intent intent_srceen = new Intent(VideoTVFinalActivity.this, LoginActivity.class);
                            intent_srceen.putExtra("isScreen", "screen");
                            startActivityForResult(intent_srceen, 77);
                        } else {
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

        orienShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareUrl();
            }
        });

        // The login and activation buttons sit on the prompts that a loader shows for authtype "0"
        // and "1". Neither reloads the item on its own, and onRestart does that when the activity
        // returns to the front.
        loginbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoTVFinalActivity.this, LoginActivity.class);
                intent.putExtra("FinalCl", true);
                startActivity(intent);
            }
        });


        jihuobtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoTVFinalActivity.this, ActiveActivity.class);
                startActivity(intent);

            }
        });
        // Copies the chosen row into the current-item fields, then loads episode "1" of that item.
        // getVideoData later overwrites sequenceIntent, primaryId and srceenCode with the response
        // values.
        tuijianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                categoryId = tuijianList.get(position).get("category_id").toString();
                primaryId = tuijianList.get(position).get("primaryid").toString();
                seriesflag = tuijianList.get(position).get("seriesflag").toString();
                imgUrl = tuijianList.get(position).get("imgUrl").toString();
                title = tuijianList.get(position).get("title").toString();
                sequenceIntent = tuijianList.get(position).get("sequence").toString();
                getVideoData("1", primaryId);

            }
        });
        // videoRefresh is shown only when a loader request fails. It always retries through
        // getVideoData, with the current sequence and id.
        videoRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getVideoData(sequenceIntent, primaryId);
            }
        });
    }

    /**
     * The share link is built from primaryId, seriesflag and sequenceIntent with the "vod" type.
     * shareDesc is the description kept by the last loader response.
     */
    public void shareUrl() {
        String shareUrl = "http://share.example:86/pctv" + Constant.getShareUrl(primaryId, "vod", seriesflag, sequenceIntent, "");
        shareDialog.showDialog(title, shareUrl, imgUrl,shareDesc);
    }

    /**
     * iptv绑定查询
     */
    private void iptvBindSearch() {


        String parameter = Constant.queryBind_url(System.currentTimeMillis(), VideoTVFinalActivity.this);
        AES mAes = new AES();
        parameter = mAes.encrypt(parameter);
        String url1 = aaaUrl + Constant.bindSearch(parameter, VideoTVFinalActivity.this, System.currentTimeMillis(),"");
        HttpUtils http1 = new HttpUtils();
        System.out.print("绑定查询地址" + url1);

        http1.send(HttpRequest.HttpMethod.GET, url1, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject bindJson = new JSONObject(responseInfo.result);

                    String result = bindJson.getString("result").toString();
                    if (result.equals("1000")) {

                        screenColliding();
                    } else {
                        AppUtils.showToast(VideoTVFinalActivity.this, "您还未绑定", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                AppUtils.showToast(VideoTVFinalActivity.this, "查询失败", Toast.LENGTH_SHORT);

            }
        });
    }

    // 双屏互推
    private void screenColliding() {

        MyApplication application = (MyApplication) getApplication();
        String base = application.getMcms();

        AES mAes = new AES();
        String titleAes = mAes.encrypt(srceenName);
        HttpUtils http = new HttpUtils();
        String url = base
                + Constant.videoInteractive(titleAes, "", System.currentTimeMillis(),
                "android", primaryId, srceenCode, seriesflag,
                String.valueOf(videoView.getCurrentPosition() / 1000), "", sequenceIntent, VideoTVFinalActivity.this, "9");
        AppUtils.logUtil(TAG, "---双屏互推--" + url, "1");

        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                AppUtils.showToast(VideoTVFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject infoJson = new JSONObject(responseInfo.result);

                    String resultStr = infoJson.getString("result").toString();
                    // Only a result of "ok" counts as success. Any other value, like a failed
                    // request, shows the failure toast.
                    if (resultStr.equals("ok")) {
                        AppUtils.showToast(VideoTVFinalActivity.this, "推送成功", Toast.LENGTH_SHORT);
                    } else {
                        AppUtils.showToast(VideoTVFinalActivity.this, "推送失败", Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 双屏互动 - 获取CMS-CATALOG中指定条目数据
     *
     * @param sequence
     * @param id
     */
    private void getVideoDataSrceen(String sequence, String id) {
        // A missing sequence or the text "null" falls back to episode "1".
        if (sequence == null || sequence.equals("null")) {
            sequence = "1";
        }
        // The grids are emptied and the prompts and refresh button hidden before the request. On
        // failure only the refresh button comes back, and the grids stay empty.
        array1.clear();
        array2.clear();
        // The grids are rebuilt on the first page, so the page index starts there again.
        item = 0;
        adapter1.setSeclection(0);
        adapter2.setItem(0);
        tishiJiHuoLayout.setVisibility(View.GONE);
        tishiLoginLayout.setVisibility(View.GONE);
       videoRefresh.setVisibility(View.GONE);
        MyApplication application = (MyApplication) getApplication();
        String base = application.getCmsUrl();
        HttpUtils http = new HttpUtils();
        String url = base
                + Constant.getVideoInfo_srceen(srceenCode, seriesflag,
                System.currentTimeMillis(), sequence,
                VideoTVFinalActivity.this, "2");
        AppUtils.logUtil(TAG, " ========== " + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response is a JSON array, and only its first element, which describes
                    // the item, is read.
                    JSONArray array = new JSONArray( responseInfo.result);
                    JSONObject object = array.getJSONObject(0);
                    AppUtils.logUtil(TAG,"---9--" +  responseInfo.result, "1");
                    String name = object.getString("name");
                    srceenName = object.getString("name");
                    srceenCode = object.getString("code");
                    String actor = object.getString("actordisplay");
                    String originalcountry = object.getString("originalcountry");
                    String description = object.getString("description");
                    shareDesc = description;
                    // caninteract "1" shows pingImage. Neither loader hides it again, so it stays
                    // visible after switching to an item without interaction.
                    if (object.has("caninteract")) {
                        caninteract = object.getString("caninteract"); // 是否能够参与互动
                        if (caninteract.equals("1")) {
                            pingImage.setVisibility(View.VISIBLE);
                        }
                    }

                    String sequence = object.getString("sequence");
                    String need = object.getString("authtype");
                    volumncount = object.getString("volumncount");
                    categoryId = object.getString("category_id");
                    primaryId = object.getString("primaryid");
                    // The episodes' status, as getVideoData keeps it, for the episode-cell click.
                    seriesList.clear();
                    // seriesList gets one entry per episode, index 0 being episode 1. If
                    // serieslist has fewer than volumncount entries, getJSONObject throws, and the
                    // catch skips every later line of this block.
                    if (object.has("serieslist")) {
                        JSONArray jsArray = new JSONArray(object.getString("serieslist"));
                        for (int i = 0; i < Integer.parseInt(volumncount); i++) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("status", jsArray.getJSONObject(i).getString("status"));
                            seriesList.add(hashMap);
                        }
                    }
                    if (sequence.equals("null")) {
                        sequence = "1";
                    }
                    playUrl = object.getString("playurl");
                    nameText.setText(name);
                    actorText.setText(actor);
                    countryText.setText(originalcountry);
                    descText.setText(description);
                    sequenceText.setText(String.valueOf(sequence) + "/" + volumncount);
                    titleText.setText(name);

                    // authtype "0" shows the login prompt and "1" the activation prompt. "2"
                    // clicks playBtn to load playUrl and then the info tab. Any other value shows
                    // no prompt and starts nothing.
                    if (need.equals("0")) {
                        tishiLoginLayout.setVisibility(View.VISIBLE); // 未登录

                        AppUtils.logUtil(TAG, "-----------authtype = 0, 没登录", "1");
                    } else if (need.equals("1")) {
                        tishiJiHuoLayout.setVisibility(View.VISIBLE); // 未激活

                        AppUtils.logUtil(TAG, "-----------authtype = 1, 没激活", "1");
                    } else if (need.equals("2")) { // 已登录已激活
                        AppUtils.logUtil(TAG, "-----------authtype = 2, 已登录已激活", "1");
                        playBtn.performClick();
                        infoBtn.performClick();
                    }

                    // Splits the episode count into 60-episode pages. Example: 130 gives count 2
                    // and remainder 10, so the pages are "1 - 60", "61 - 120", "121 - 130", and the
                    // first page lists 1 to 60. A count of 45 gives the single page "1 - 45". A
                    // count of 120 gives exactly two pages, because the i == count pass adds
                    // nothing when remainder is 0.
                    int count = Integer.valueOf(volumncount) / 60;
                    int remainder = Integer.valueOf(volumncount) % 60;

                    for (int i = 0; i < count + 1; i++) {
                        if (i == count) {
                            if (remainder != 0) {
                                array1.add(i * 60 + 1 + " - " + volumncount);
                            }
                        } else {
                            array1.add(i * 60 + 1 + " - " + (i + 1) * 60);
                        }

                    }
                    // The second grid starts with the first page. A count of 45 gives cells 1 to
                    // 45, and any count of 60 or more gives cells 1 to 60.
                    if (count == 0) {
                        for (int i = 0; i < remainder; i++) {
                            array2.add((i + 1) + "");
                        }

                    } else {
                        if (count != 0) {
                            for (int i = 0; i < 60; i++) {
                                array2.add((i + 1) + "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The adapters are notified after the try, so whatever was filled in before an
                // exception is still shown.
                adapter.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();

            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // A failed request leaves the grids empty and shows the refresh button.
                videoRefresh.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * One map per episode, holding only the key "status", where "1" means the episode can be
     * played. Both loaders rebuild it, and the gridView2 click reads it.
     */
    private List<HashMap<String,Object>> seriesList;

    /**
     * 专题 - 获取CMS-CATALOG中指定条目数据
     *
     * @param sequence 海报里面进
     * @param id
     */
    private void getVideoData(String sequence, String id) {
        if (sequence == null || sequence.equals("null")) {
            sequence = "1";
        }
        array1.clear();
        array2.clear();
        // The grids are rebuilt on the first page, so the page index starts there again.
        item = 0;
        adapter1.setSeclection(0);
        adapter2.setItem(0);
        tishiJiHuoLayout.setVisibility(View.GONE);
        tishiLoginLayout.setVisibility(View.GONE);
        videoRefresh.setVisibility(View.GONE);
        MyApplication application = (MyApplication) getApplication();
        String base = application.getCmsUrl();
        HttpUtils http = new HttpUtils();
        String url = base
                + Constant.getVideoInfo(primaryId, seriesflag,
                System.currentTimeMillis(), sequence,
                VideoTVFinalActivity.this, "2");
        AppUtils.logUtil(TAG, " ========== " + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                try {
                    JSONArray array = new JSONArray(responseInfo.result);
                    JSONObject object = array.getJSONObject(0);
                    AppUtils.logUtil(TAG, "---9--" +responseInfo.result ,  "1");
                    String name = object.getString("name");
                    srceenName = object.getString("name");
                    String actor = object.getString("actordisplay");
                    String originalcountry = object.getString("originalcountry");
                    String description = object.getString("description");
                    shareDesc = description;
                    String sequence = object.getString("sequence");
                    String need = object.getString("authtype");
                    volumncount = object.getString("volumncount");
                    categoryId = object.getString("category_id");
                    // The response replaces primaryId, srceenCode and sequenceIntent, so sharing,
                    // refreshing and the two-screen push use the server's values.
                    primaryId = object.getString("primaryid");
                    srceenCode = object.getString("code");
                    sequenceIntent = sequence;


                    if (object.has("caninteract")) {
                        caninteract = object.getString("caninteract"); // 是否能够参与互动
                        if (caninteract.equals("1")) {
                            pingImage.setVisibility(View.VISIBLE);
                        }
                    }

                    //集数信息
                    seriesList.clear();
                    // The same per-episode status list as in the two-screen loader. It reads
                    // volumncount entries from serieslist, and the entry at index i is episode i +
                    // 1.
                    if (object.has("serieslist")){
                        JSONArray jsArray = new JSONArray(object.getString("serieslist"));
                        if (jsArray != null) {
                            for (int i = 0; i < Integer.parseInt(volumncount); i++) {
                                HashMap<String,Object> hashMap = new HashMap<>();
                                JSONObject jsObject =  jsArray.getJSONObject(i);
                                hashMap.put("status",jsObject.getString("status"));
                                seriesList.add(hashMap);
                            }
                        }
                    }


                    if (sequence.equals("null")) {
                        sequence = "1";
                    }
                    playUrl = object.getString("playurl");
                    nameText.setText(name);
                    actorText.setText(actor);
                    countryText.setText(originalcountry);
                    descText.setText(description);
                    sequenceText.setText(String.valueOf(sequence) + "/" + volumncount);
                    titleText.setText(name);
                    // As in the two-screen loader, "2" starts playback by clicking playBtn.
                    // Because playUrl now differs from oldPlayUrl, an episode that is already
                    // playing is replaced.
                    if (need.equals("0")) {

                        tishiLoginLayout.setVisibility(View.VISIBLE);

                        AppUtils.logUtil(TAG, "-----------authtype = 0, 没登录", "1");
                    } else if (need.equals("1")) {
                        tishiJiHuoLayout.setVisibility(View.VISIBLE);

                        AppUtils.logUtil(TAG, "-----------authtype = 1, 没激活", "1");
                    } else if (need.equals("2")) { // 已登录已激活
                        AppUtils.logUtil(TAG, "-----------authtype = 2, 已登录已激活", "1");
                        playBtn.performClick();
                        infoBtn.performClick();
                    }

                    // Same paging as the two-screen loader. Example: 130 episodes give count 2 and
                    // remainder 10, so three pages are built, the last being "121 - 130". The
                    // second grid starts on the first page.
                    int count = Integer.valueOf(volumncount) / 60;
                    int remainder = Integer.valueOf(volumncount) % 60;

                    for (int i = 0; i < count + 1; i++) {
                        if (i == count) {
                            if (remainder != 0) {
                                array1.add(i * 60 + 1 + " - " + volumncount);
                            }
                        } else {
                            array1.add(i * 60 + 1 + " - " + (i + 1) * 60);
                        }

                    }
                    if (count == 0) {
                        for (int i = 0; i < remainder; i++) {
                            array2.add((i + 1) + "");
                        }

                    } else {
                        if (count != 0) {
                            for (int i = 0; i < 60; i++) {
                                array2.add((i + 1) + "");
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
            public void onFailure(HttpException arg0, String arg1) {

                videoRefresh.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }


    /**
     * When buffering starts, a playing video is paused and needResume marks it for resuming. When
     * buffering ends, it resumes only if isPlay is still true. Returning true marks each info
     * event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // 开始缓冲
                if (isPlaying()) {
                    stopPlayer();
                    needResume = true;
                }
                progressBar.setVisibility(View.VISIBLE);
                downloadRateTextView.setVisibility(View.VISIBLE);

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // 缓冲结束
                if (needResume && isPlay) {
                    startPlayer();
                }
                progressBar.setVisibility(View.GONE);
                downloadRateTextView.setVisibility(View.GONE);

                // The first buffering end schedules the TimerTask to hide the overlays 3 seconds
                // later. isHaveTask keeps it from being scheduled twice, because the task cannot
                // be reused once it has run.
                if (isHaveTask == false) {
                    timer.schedule(task, 3000);
                    isHaveTask = true;
                }

                break;
            case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
                // extra is the rate passed by the player, so 512 is shown as 512kb/s followed by
                // two spaces.
                downloadRateTextView.setText(extra + "kb/s" + "  ");
                break;


        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only shows a toast. The player is not reset, and the next episode is not started.
        AppUtils.showToast(VideoTVFinalActivity.this, "播放完成", Toast.LENGTH_SHORT);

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
        if (videoView != null) {
            if (videoView.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    // 每秒刷新进度条和播放时间
    Runnable mTimerTask = new Runnable() {

        @Override
        public void run() {

            total = videoView.getDuration();
            seekBar.setMax((int) total);
            // Example: 125000 ms gives totalMin 2 and totalSec 5 (125000 % 60000 = 5000), shown as
            // "/02:05". Minutes are not capped at 59, so 3725000 ms shows "/62:05".
            int totalMin = (int) (total / 1000 / 60);
            int totalSec = (int) (total % 60000 / 1000);

            String totalMinText = totalMin < 10 ? "0" + totalMin : totalMin + "";
            String totalSecText = totalSec < 10 ? "0" + totalSec : totalSec + "";
            totalTime.setText("/" + totalMinText + ":" + totalSecText);
            int cur = (int) videoView.getCurrentPosition();
            int curMin = (cur / 1000) / 60;
            int curSec = cur % 60000 / 1000;
            String curMinText = curMin < 10 ? "0" + curMin : curMin + "";
            String curSecText = curSec < 10 ? "0" + curSec : curSec + "";

            // Kept apart from the display texts, because the "0-1" case below rewrites only
            // curSecText.
            srceenMinutes = curMin < 10 ? "0" + curMin : curMin + "";
            srceenSeconds = curSec < 10 ? "0" + curSec : curSec + "";

            // A position between -1000 and -1999 ms gives curSec = -1, and the padding above turns
            // that into "0-1". It is shown as "00" instead.
            if (curSecText.equals("0-1")) {
                curSecText = "00";
            }
            curTime.setText(curMinText + ":" + curSecText);

            if (videoView != null) {
                if (videoView.isPlaying()) {
                    // The bar is not moved while the user presses it, so a drag is not
                    // overwritten. Progress is also left alone while paused.
                    if (!seekBar.isPressed()) {

                        int pos = (int) videoView.getCurrentPosition();
                        seekBar.setProgress(pos);
                    }
                }
                // The task re-posts itself every second for as long as videoView is not null. It
                // was first posted from onCreate and is removed in onDestroy.
                handler.postDelayed(mTimerTask, 1000);
            }

        }

    };

    /**
     * A one-shot timer used once to hide the overlays 3 seconds after the first buffering end.
     */
    private Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            // TimerTask runs on the timer's own thread, so the view changes are posted to the UI
            // thread. Cancelling the timer afterwards ends that thread, since no other task is
            // scheduled.
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    // Only the title and progress overlays are hidden here. leftLayout is left as
                    // it is.
                    titleLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    isClearLayout = false;
                    timer.cancel();
                }
            });
        }
    };

    /**
     * Applies the full-screen or portrait layout once the new orientation arrives, and records it
     * in isFullScreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            full(true);
            navGroup.setVisibility(View.GONE);
            changeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            setOrienButtonVisible(true);

            // The sizes are passed as height by width because they were measured in onCreate. The
            // video then fills the player, aligned to all four edges.
            playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(windowHeight, windowWidth));
            playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(windowHeight, windowWidth));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(layoutParams);
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            isFullScreen = true;

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            full(false);
            navGroup.setVisibility(View.VISIBLE);
            changeLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            setOrienButtonVisible(false);

            // 设置播放器窗口大小
            playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, videoViewHeight));
            playerLayout.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth, videoViewHeight));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(320, 240);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(lp);
            videoView.getHolder().setFixedSize(windowWidth, videoViewHeight);
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
            isFullScreen = false;
        }
    }


    /**
     * Only requests landscape and shows the title back button. The layout change itself happens in
     * onConfigurationChanged.
     */
    private void doFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        titleBackImage.setVisibility(View.VISIBLE);
    }

    private void toDefaultScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        titleBackImage.setVisibility(View.GONE);
    }

    /**
     * Starts as true and is set to true again whenever onInfo pauses for buffering.
     */
    private boolean needResume = true;

    /**
     * The position is saved after pausing, so the value onRestart restores is the one at which
     * playback stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            currentProgress = videoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Refetches tuijian, comments and the item, and arms flag. If the reload's automatic playBtn
     * click loads a new URL, it seeks to the position saved in onPause, and videoView.resume() is
     * also called.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        AppUtils.logUtil(TAG, "***********VideoTVFinalActivity*****************onRestart, videoView is null = "
                + (videoView == null), "1");
        flag = true;
        getTuijianData();
        getCommentData();
        getVideoData(sequenceIntent, primaryId);

        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing mTimerTask stops the one-second re-posting that began in onCreate, before
        // playback is stopped.
        super.onDestroy();
        handler.removeCallbacks(mTimerTask);
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, the back key returns to portrait instead of finishing the activity.
        switch (keyCode) {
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

    @Override
    public void onPrepared(MediaPlayer mp) {
        // playtime is in seconds, taken from the two-screen intent, and seekTo takes ms. Example:
        // "90" seeks to 90000.
        // It is reset after the seek, so later episodes start at their beginning.
        if(playtime > 0){
            videoView.seekTo(playtime*1000);
            playtime = 0;
        }

    }

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and adds or clears
     * FLAG_LAYOUT_NO_LIMITS, so the status bar goes away only in landscape.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Login results for sharing go to the SSO handler of the share service. Request 77, from the
     * two-screen login, runs the bind query when its result extra is "bind_ok".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler( requestCode) ;
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 77 && data != null) {
            Bundle b = data.getExtras();
            String result = b.getString("result");
            AppUtils.logUtil(TAG, "--9--" + requestCode, "1");
            if (result.equals("bind_ok")) {
                iptvBindSearch();
            }
        }
    }

    /**
     * Toggles the item in Collection. A -1 from insert is taken to mean the item is already there,
     * so the row is deleted and both labels turn white. Any other return value turns them orange.
     */
    private void clickCllection() {
        if (collection == null) {
            collection = new MyCenterData();
        }
        collection.id = primaryId;
        collection.img = imgUrl;
        collection.time = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        collection.title = title;
        collection.type = "1002";
        long flag = dbAdepter.insert(collection, "Collection");

        if (flag == -1) {
            dbAdepter.deleteOneData(primaryId, "Collection");
            collectionImage.setTextColor(getResources().getColor(R.color.white));
            collectionImage.setText("收藏");
            orienCollect.setTextColor(getResources().getColor(R.color.white));
            orienCollect.setText("收藏");
            AppUtils.showToast(VideoTVFinalActivity.this, "取消收藏", Toast.LENGTH_SHORT);
        } else {
            collectionImage.setTextColor(getResources().getColor(R.color.oraga));
            collectionImage.setText("已收藏");
            orienCollect.setTextColor(getResources().getColor(R.color.oraga));
            orienCollect.setText("已收藏");
            AppUtils.showToast(VideoTVFinalActivity.this, "收藏成功", Toast.LENGTH_SHORT);
        }
    }


    /**
     * In landscape, share, collect and leftLayout are shown, and the two-screen button only when
     * caninteract is "1". In portrait all four are hidden.
     */
    private void setOrienButtonVisible(boolean flag) {
        if (flag) {
            orienShare.setVisibility(View.VISIBLE);
            if (caninteract.equals("1")) {
                orienSrceen.setVisibility(View.VISIBLE);
            }
            orienCollect.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
        } else if (!flag) {
            orienShare.setVisibility(View.GONE);
            orienSrceen.setVisibility(View.GONE);
            orienCollect.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches comments for primaryId and categoryId from the comment base URL. The list is cleared
     * first and the loading view shown until the callback runs.
     */
    private void getCommentData() {
        listCommentDatas.clear();
        loadingLayout.setVisibility(View.VISIBLE);
        noCommentTv.setVisibility(View.GONE);
        pinglunListview.setVisibility(View.GONE);
        HttpUtils http = new HttpUtils();
        String url = baseComment
                + Constant.getComment(primaryId, 100, 1, 1, categoryId,
                "", "", "0", System.currentTimeMillis(), VideoTVFinalActivity.this, System.currentTimeMillis(),"2");
        AppUtils.logUtil(TAG, "评论 url: " + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {

                    // Each element of the array is one comment. An element whose returncode is
                    // "920" shows the no-comment text instead of adding a row.
                    JSONArray array = new JSONArray(responseInfo.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String result = object.getString("returncode");
                        if (result.equals("920")) {
                            pinglunListview.setVisibility(View.GONE);
                            noCommentTv.setVisibility(View.VISIBLE);
                        } else {
                            CommentData commentData = new CommentData();
                            commentData.setText(object.getString("content"));
                            commentData.setTime(object.getString("commentdate"));
                            commentData.setName(object.getString("usernickname"));
                            listCommentDatas.add(commentData);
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
            public void onFailure(HttpException arg0, String arg1) {

                loadingLayout.setVisibility(View.GONE);
                noCommentTv.setVisibility(View.VISIBLE);
                pinglunListview.setVisibility(View.GONE);
            }
        });
        AppUtils.logUtil(TAG, "获取评论url---------------------------" + url, "1");

    }

    /**
     * Fetches the tuijian list for primaryId and categoryId from the CMS base URL, hiding the list
     * and showing the loading view while the request runs.
     */
    private void getTuijianData() {
        tuijianList.clear();
        tuijianListView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        noTuijianTv.setVisibility(View.GONE);
        MyApplication application = (MyApplication) getApplication();
        String base = application.getCmsUrl();
        HttpUtils http = new HttpUtils();
        String url = base
                + Constant.getTuijian(primaryId, categoryId,
                System.currentTimeMillis(), VideoTVFinalActivity.this, "2");

        AppUtils.logUtil(TAG, "获取推荐接口：" + url, "1");
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Cleared again here, so two requests in flight (a second tap) list it once.
                tuijianList.clear();
                try {

                    JSONArray array = new JSONArray(responseInfo.result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // The keys stored here are the ones the tuijian row click reads. imgUrl
                        // comes from fileurl, and both name and title hold the name field.
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("name", object.getString("name"));
                        map.put("category_id", object.getString("category_id"));
                        map.put("primaryid", object.getString("primaryid"));
                        map.put("seriesflag", object.getString("seriesflag"));
                        map.put("imgUrl", object.getString("fileurl"));
                        map.put("title", object.getString("name"));
                        map.put("sequence", object.getString("sequence"));
                        map.put("id", object.getString("id"));
                        tuijianList.add(map);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                tuijianListView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                // On failure the list stays hidden, because it was hidden before the request, and
                // the no-tuijian text is shown instead.
                loadingLayout.setVisibility(View.GONE);
                noTuijianTv.setVisibility(View.VISIBLE);
            }
        });
    }
}
