/*
 * Builds the relative request paths and query strings the app sends to its backend. Each builder
 * joins a path constant with caller values, and nearly every one ends by appending getCount, which
 * adds a page ID, a timestamp, an MD5 "riddle" over a fixed prefix plus that timestamp, and
 * device, token, nickname, network and MAC fields read through AppUtils. Values are concatenated
 * as given; only the comment title, nickname and content, and the stored nickname, pass through
 * encode. The para* and *_url helpers return bare parameter strings with no path, which
 * bindSearch, bindIptv and unBindIptv wrap into the common authentication entrance. Everything is
 * static and no field changes, so calls need no order; many builders also log the finished URL
 * through AppUtils.logUtil.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;

import com.lorberex.dpush.udp.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 链接地址
 * 
 */
public class Constant {
	// 调试状态
	
	public static final boolean ISDEBUG = false;

	private static final String TAG = "Constant";

    public static final String VIDEO_LIST = "/programInterface_searchByCategory.do"; //基本视频列表接口（相关视频列表）
    
    public static final String NEWS_CHANNEL = "/i_byCodeChannelList.jspx";//资讯频道列表
    public static final String NEWS_LIST = "/bychannelidpagelist.jspx";//资讯列表

	public static final String LIVE_LIST = "/liveVideoAction_searchLiveList.action";
	public static final String LIVE_DETAIL = "/liveVideoAction_searchChannelDetail.action";
	public static final String LIVE_PROGRAM_LIST = "/liveVideoAction_searchProgramList.action"; // 直播节目单列表地址
	public static final String RADIO_DETAIL = "/liveVideoAction_searchRadioDetail.action";
	public static final String MY_LIVE_LIST = "/liveVideoAction_searchMyLive.action";
	public static final String SPECIAL_TYPE = "/topicInterface_search.do";// 获取专题
	public static final String SEARCH_POINT = "/programInterface_searchByPoint.do";// 搜索点播
	public static final String SEARCH_LIVE = "/channelInterface_searchByLive.do";// 搜索直播频道
	public static final String ADDANDREPLAY = "/comment_saveComment.do";//添加评论或回复
	public static final String GETCOMMENT = "/comment_getComment.do";//获取评论内容
	public static final String LIVE_WEEK_LIST = "/weeklist";// 获取一周地址

	public static final String VIDEO_INFO = "/programInterface_searchByIdForPiaoChong.do"; // 获取视频的信息、选集表
	/**
	 * UPDATE_USER_INFO and REGISTER hold the same path, so profile updates, registration and
	 * password changes reach one endpoint and are told apart only by the query parameters each
	 * builder adds.
	 */
	public static final String UPDATE_USER_INFO = "/registe_registe.do";// 修改用户信息
	public static final String VERIFY_YANZHENGMA = "/registe_checkRegCode.do";// 验证验证码是否正确
	public static final String CHANNEL_TYPE = "/categoryInterface_search.do";// 获取频道下的分类
	public static final String CHANNEL_LIST = "/categoryInterface_searchRoot.do";// 获取频道列表
	public static final String BACKLOOK = "/channelInterface_searchUrl.do";// 获取回看的地址
	public static final String HISTORY = "/rankingSearchInterface_searchList.do";// 获取排行榜
	public static final String YANZHENGMA = "/registe_getRegCode.do";// 注册和修改时获取验证码
	public static final String REGISTER = "/registe_registe.do";// 注册
	public static final String UPDATE_PASSWORD = "/registe_updatePassword.do";// 获取验证码
	public static final String LOGIN = "/login_login.do";// 登陆
	public static final String UPDATE = "/versionInfo_search.do";// 升级
	public static final String AD_URL = "/retrieveWinData"; // 获取广告数据
	/**
	 * These three have no leading slash because they are never used as paths; bindSearch, bindIptv
	 * and unBindIptv send them as the interfacename value of the common entrance.
	 */
	public static final String BINDSEARCH = "iptvbind_searchBind.do";
	public static final String BINDIPTV = "iptvbind_binds.do";
	public static final String UNBINDIPTV = "iptvbind_unbind.do";
	public static final String PRODUCT_LIST = "/product_pagelist.do"; // 获取产品列表
	public static final String GET_TUIJIAN = "/programInterface_searchProgramRecommend.do"; // 获取推荐内容
	public static final String EXCHANGE_LIST = "/order_pagelist.do"; // 获取兑换记录
	/**
	 * EXCHANGE and COIN_CHANGE share one path; exchange() adds goldcoinlogvo.action=online and a
	 * productid, while coinChange() sends only the token and amount fields besides the signing
	 * fields.
	 */
	public static final String EXCHANGE = "/userGoldcoinLog_insert.do"; // 兑换
	public static final String GET_COIN = "/userAssetInfo_search.do"; // 获取金币
	public static final String COIN_CHANGE = "/userGoldcoinLog_insert.do"; // 金币变化
	public static final String MOVE_URL = "/channelInterface_timeShift.do"; // 直播时移
	public static final String THIRD_LOGIN = "/login_thirdLogin.do"; // 第三方登录
	public static final String UAMS = "/dataliangtv_visit.do";
	public static final String FEEDBACK = "/authentication_suggest.do"; // 反馈意见
	public static final String READ_MSG = "/pushlog_update.do"; // 发送确认消息
	public static final String ADD_USER = "/regionAccount.do"; // 添加用户接口

	public static final String UPLOAD_URL = "/uploadServlet";

	public static final String UPLOAD_LIST_URL = "/android/UgcList";
	public static final String UPLOAD_DETELE_URL = "/android/UgcDeleteAndroid";
	public static final String UPLOAD_SIZE_URL = "/android/UgcTimeSizeAndroid"; 
	
	
	public static final String UPLOAD_INSERT_URL = "/android/UgcInsert"; // 上传后更新数据库的接口
	

	public static final String SPECIAL_LIST = "/programInterface_searchByTopic.do"; // 专题列表
	/**
	 * SPECIAL_IMAGE holds the same path as SPECIAL_TYPE, so either constant reaches the same
	 * endpoint.
	 */
	public static final String SPECIAL_IMAGE = "/topicInterface_search.do"; // 专题图片
	public static final String ORDERHISTORY = "/exChange_getOrderByUserKey.do"; // 订购记录
	public static final String TAOCANORDER = "/exChange_getAllOrderByUserKey.do"; // 套餐订购
	
	// 视频互动
		public static final String VIDEO_INTERACTIVE = "/mcmsPush_pushMessageBetweenBind.do"; //机顶盒和手机绑定之后推送的消息

	/**
	 * The fixed vo.count=10 caps the recommendations returned for item id in category typeId;
	 * getCount supplies the time, riddle and device fields, so no other signing is added here.
	 */
	public static final String getTuijian(String id, String typeId, long time, Context context, String categoryType) {
		String url = GET_TUIJIAN + "?vo.primaryid=" + id + "&vo.category_id=" + typeId + "&vo.count=10" + getCount(context, time);
		return url;
	}

	/**
	 * The request is signed twice from the same time: once in the explicit
	 * action.time/action.riddle pair and again inside getCount. Example: time=12345 yields
	 * action.time=12345 and later &time=12345, with identical riddles. action.devicetoken comes
	 * from the argument, while getCount's devicetoken is read from the device.
	 */
	public static final String exchange(String usertoken, String devicetoken, String productid, String changnum, long time, String ip, Context context) {
		String url = EXCHANGE + "?goldcoinlogvo.action=online&goldcoinlogvo.usertoken=" + usertoken + "&goldcoinlogvo.productid=" + productid + "&goldcoinlogvo.changnum=" + changnum + "&action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "" +
				"&action.devicetoken=" + devicetoken + "&action.ip=" + ip + "&action.deviceType=android" + getCount(context, time);
		return url;
	}

	/**
	 * memberid carries the user token, and pageid is sent unchanged, so the caller decides where
	 * paging starts.
	 */
	public static final String exchangeList(String usertoken, long time, int pageid, Context context,String categoryType) {
		String url = EXCHANGE_LIST + "?memberid=" + usertoken + "&pageid=" + pageid +"&devicetoken=" + AppUtils.getPhoneInfo(context) + getCount(context, time);
		return url;
	}
	/**
	 * type is sent as the categoryid filter, and pageid selects the page of products.
	 */
	public static final String getProductList(String type,long time, int pageid, Context context, String categoryType) {
		String url = PRODUCT_LIST + "?categoryid=" + type + "&devicetoken=" + AppUtils.getPhoneInfo(context)+ "&pageid=" + pageid + getCount(context, time);
		return url;
	}

	/**
	 * Explicit action.* signing fields come first, with the fixed deviceType=android and
	 * orignal=app; getCount then repeats time and riddle from the same time value.
	 */
	public static final String getCoin(String usertoken, long time, String devicetoken, String ip, Context context, String categoryType) {
		String url = GET_COIN + "?userAssetInfovo.usertoken=" + usertoken + "&action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&action.devicetoken=" + devicetoken + "&action.deviceType=android&action.orignal=app&action.ip=" + ip + getCount(context, time);
		return url;
	}

	/**
	 * changeNum is sent as goldcoinlogvo.changnum exactly as the caller formats it, signed the
	 * same way as getCoin.
	 */
	public static final String coinChange(String changeNum, String changeType, String usertoken, long time, String devicetoken, String ip, Context context, String categoryType) {
		String url = COIN_CHANGE + "?goldcoinlogvo.usertoken=" + usertoken + "&goldcoinlogvo.changnum=" + changeNum + "&action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&action.devicetoken=" + devicetoken + "&action.deviceType=android&action.orignal=app&action.ip=" + ip + getCount(context, time);
		return url;
	}

	/**
	 * This uses the UPDATE_PASSWORD path with the phone number as user_id.
	 */
	public static final String getPassYanzhengma(String phone, long time, Context context, String categoryType) {
		String url = UPDATE_PASSWORD + "?user_id=" + phone + "&devicetoken=" + AppUtils.getPhoneInfo(context) + "&deviceType=android" + getCount(context, time);
		return url;
	}

	/**
	 * Only userNumber goes into the query, as user_num with the fixed user_type=qq, on the same
	 * LOGIN path that login() addresses with user_id.
	 */
	public static final String thirdLogin(String userNumber, long time, String userNickName, String userAccount, Context context, String categoryType) {
		String url = LOGIN + "?user_num=" + userNumber + "&user_type=qq&devicetoken=" + AppUtils.getPhoneInfo(context) + getCount(context, time);
		return url;
	}

	// login、register、changePassword 的密码不进地址，由调用方放在 POST 请求体的 user_password 里
	public static final String login(String phone, long time, Context context, String categoryType) {
		String url = LOGIN + "?user_id=" + phone + "&deviceType=android" + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	/**
	 * pageId=ums_updateInterfaceforReg with updateType=1 selects registration on the shared
	 * REGISTER path; this pageId is a separate key from getCount's pageID, which differs only in
	 * letter case.
	 */
	public static final String register(String phone, long time, String nickName, String referee_code, Context context, String categoryType) {
		String url = REGISTER + "?user_id=" + phone + "&user_nickname=" + nickName + "&referee=" + referee_code + "&deviceType=android&pageId=ums_updateInterfaceforReg&updateType=1" + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	/**
	 * The nickname goes into the query raw, without encode.
	 */
	public static final String updateUserInfo(String phone, long time, String nickname, Context context, String categoryType) {
		String url = UPDATE_USER_INFO + "?user_id=" + phone + "&user_nickname=" + nickname + "&deviceType=android" + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	/**
	 * The same REGISTER path as register(), with pageId=ums_updateInterfaceForRebackpwd selecting
	 * the password-reset action instead.
	 */
	public static final String changePassword(String phone, long time, Context context, String categoryType) {
		String url = REGISTER + "?user_id=" + phone + "&deviceType=android&pageId=ums_updateInterfaceForRebackpwd&updateType=1" + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);

		return url;
	}

	public static final String getYanzhengma(String phone, long time, Context context, String categoryType) {
		// 参数=phone
		String url = YANZHENGMA + "?user_id=" + phone + "&deviceType=android" + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	/**
	 * number is sent as user_id and code as user_regcode, for the server to check against the code
	 * requested through getYanzhengma.
	 */
	public static final String verifyYanzhengma(String number, String code, long time, Context context, String categoryType) {
		String url = VERIFY_YANZHENGMA + "?user_id=" + number + "&user_regcode=" + code + "&deviceType=android" + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	/**
	 * startTime and endTime are boxed Long, so a null one is written as the text "null". Example:
	 * startTime=100, endTime=200, liveId=7, type=2 gives
	 * /channelInterface_searchUrl.do?startTime=100&endTime=200&vo.primarykey=7&bitratetype=2,
	 * followed by getCount's fields.
	 */
	public static final String getBackLook(long time, Long startTime, Long endTime, String liveId, String type, Context context, String categoryType) {
		String url = BACKLOOK + "?startTime=" + startTime + "&endTime=" + endTime + "&vo.primarykey=" + liveId + "&bitratetype=" + type + getCount(context, time);

		AppUtils.logUtil("Constant", "------回看接口地址-------------" + url, "1");
		return url;
	}

	/**
	 * The timestamp argument goes into the token field, while time drives only getCount's time and
	 * riddle.
	 */
	public static final String readMsg(long time, String timestamp, String id, Context context, String categoryType) {
		String url = READ_MSG + "?id=" + id + "&token=" + timestamp + getCount(context, time);
		AppUtils.logUtil("Constant", "------推送接口地址-------------" + url, "1");
		return url;
	}

	/**
	 * The token field carries the device info from AppUtils.getPhoneInfo, and the version string
	 * is sent under the key version.
	 */
	public static final String upDate(long time, int clientType, String verison, Context context, String categoryType) {
		String url = UPDATE + "?token=" + AppUtils.getPhoneInfo(context) + "&clientType=" + clientType + "&version=" + verison + getCount(context, time);
		AppUtils.logUtil("Constant", "------升级提示接口-------------" + url, "1");
		return url;
	}

	/**
	 * alias is the Util.md5 of the device info. If hashing throws, the stack trace is printed,
	 * alias stays empty and the URL is still built, with type fixed at 3.
	 */
	public static final String addUser(long time, String token, Context context, String categoryType){
		String alias = "";
		try {
			alias = Util.md5(AppUtils.getPhoneInfo(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = ADD_USER + "?type=3&token=" + token + "&phoneNumber=" + AppUtils.getNativePhoneNumber(context) + "&alias=" + alias + getCount(context, time);
		return url;
	}

	public static final String getDetele(long time, String id, Context context, String categoryType) {
		String url = UPLOAD_DETELE_URL + "?videoid=" + id + getCount(context, time) + "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	/**
	 * devicetoken comes from the IMEI argument. time and riddle appear both explicitly and inside
	 * getCount, computed from the same time.
	 */
	public static final String getUploadList(long time, String IMEI, String temptoken, Context context, String categoryType) {
		String url = UPLOAD_LIST_URL + "?devicetoken=" + IMEI + "&time=" + time + "&riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&temptoken=" + temptoken + getCount(context, time);
		AppUtils.logUtil("Constant", "------上传列表地址-------------" + url, "1");
		return url;
	}

	/**
	 * Arguments are renamed on the way out: length becomes videoTime, des becomes intro, channelid
	 * becomes videoType and cover becomes imageName. Title and description are sent without
	 * encode.
	 */
	public static final String getUploadInsert(long time, String filename, String title, String des, String length, String channelid, String cover, Context context, String categoryType) {
		String url = UPLOAD_INSERT_URL + "?fileName=" + filename + "&videoTitle=" + title + "&videoTime=" + length + "&intro=" + des + "&videoType=" + channelid + "&imageName=" + cover + "&devicetoken=" + AppUtils.getPhoneInfo(context) + getCount(context, time);
		AppUtils.logUtil("Constant", "------上传插入数据库地址-------------" + url, "1");
		return url;
	}

	/**
	 * getNewsType and getNewsChannel build identical URLs on NEWS_CHANNEL from the same id.
	 */
	public static final String getNewsType(long time, String id, Context context, String categoryType) {
		String url = NEWS_CHANNEL + "?Id=" + id + getCount(context, time)+ "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}
	public static final String getNewsChannel(long time, String id, Context context, String categoryType) {
		String url = NEWS_CHANNEL + "?Id=" + id + getCount(context, time)+ "&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}
	/**
	 * page is sent as pageNo, with the page size fixed at 20.
	 */
	public static final String getNewsList(long time, String id, String page, Context context, String categoryType) {
		String url = NEWS_LIST + "?channelId=" + id + "&pageNo=" + page + "&pageSize=20" + getCount(context, time)+"&devicetoken=" + AppUtils.getPhoneInfo(context);
		return url;
	}

	public static final String getLiveProgramList(String id, long time, Context context, String categoryType) {
		String url = LIVE_PROGRAM_LIST + "?channelId=" + id + getCount(context, time);
		AppUtils.logUtil("Constant", "------获取搜索直播列表--------" + url, "1");
		return url;
	}

	/**
	 * This overload appends categoryType after getCount; the overload that takes sequence does
	 * not.
	 */
	public static final String getVideoInfo(String id, String seriesflag, long time, Context context, String categoryType) {
		String url = VIDEO_INFO + "?vo.primaryid=" + id + "&vo.seriesflag=" + seriesflag + getCount(context, time) + "&categoryType=" + categoryType;
		AppUtils.logUtil("Constant", "---------getVideoInfo--------------" + url, "1");
		return url;
	}
	public static final String getVideoInfoScreen(String id, String seriesflag, long time, Context context, String categoryType) {
		// replace swaps the endpoint name inside VIDEO_INFO for the interact-code variant, and id
		// is sent as vo.code instead of vo.primaryid. If VIDEO_INFO stops containing that exact
		// text, replace changes nothing and vo.code goes to the plain VIDEO_INFO path.
		String url = VIDEO_INFO.replace("programInterface_searchByIdForPiaoChong.do", "programInterface_searchByInteractCodeForPiaoChong.do") + "?vo.code=" + id + "&vo.seriesflag=" + seriesflag + getCount(context, time) + "&categoryType=" + categoryType;
		AppUtils.logUtil("Constant", "---------getVideoInfo--------------" + url, "1");
		return url;
	}

	/**
	 * The feedback text is placed raw as content, without encode.
	 */
	public static final String feedback(String cont, long time, Context context, String categoryType) {
		String url = FEEDBACK + "?content=" + cont + "&devicetoken=" + AppUtils.getPhoneInfo(context) + getCount(context, time);
		return url;
	}

	/**
	 * Returns only a parameter string, with no path and no leading "?", and sends the raw device
	 * info as user.user_devicetoken.
	 */
	public static final String queryBind_url(long time, Context context) {
		return "action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&user.user_devicetoken=" + AppUtils.getPhoneInfo(context);
	}

	/**
	 * Unlike queryBind_url and iptv_unBind_url, this sends the Util.md5 of the device info as the
	 * device token. If hashing throws, the token is left empty and the string is still built.
	 */
	public static final String iptv_Bind_url(long time, String user_comefrom, String user_terminal, String user_bindterminal, String user_iptvid, Context context) {
		String UUID = "";
		try {
			UUID = Util.md5(AppUtils.getPhoneInfo(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Joining "&user.user_terminal" with "=" produces the usual "&user.user_terminal=" pair.
		String url = "action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&user.user_devicetoken=" + UUID + "&user.user_comefrom=" + user_comefrom + "" + "&user.user_terminal" + "=" + user_terminal + "" + "&user.user_bindterminal=" + user_bindterminal + "&user.user_iptvid="
				+ user_iptvid;
		AppUtils.logUtil("Constant", "-----7777--" + url, "1");
		return url;
	}

	public static final String iptv_unBind_url(long time, Context context, String user_comefrom) {
		String url = "action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&user.user_devicetoken=" + AppUtils.getPhoneInfo(context) + "&user.user_comefrom=" + user_comefrom;
		return url;
	}
	
	//推送消息
	public static final String videoInteractive(String title, String content, long time, String clienttype, String contentid, String contentcode, String seriesflag, String timepoint, String subcode, String sequence, Context context, String categoryType) {
		String url=VIDEO_INTERACTIVE+"?title="+title+"&content="+content+"&clienttype="+clienttype+"&contentid="+contentid+"&contentcode="+contentcode+"&seriesflag="+seriesflag+"&timepoint="+timepoint+"&subcode="+subcode+"&sequence="+sequence+"&type="+categoryType+getCount(context, time);
		return url;
	}
	
	

	/**
	 * Unlike the first getVideoInfo, this adds vo.sequence to pick an episode and does not append
	 * categoryType.
	 */
	public static final String getVideoInfo(String id, String seriesflag, long time, String sequence, Context context, String categoryType) {
		String url = VIDEO_INFO + "?vo.primaryid=" + id + "&vo.seriesflag=" + seriesflag + "&vo.sequence=" + sequence + (getCount(context, time)) ;
		AppUtils.logUtil("Constant", "---------获取电视剧详情--------------" + url, "1");
		return url;
	}

    public static final String getVideoInfo_srceen(String id, String seriesflag, long time, String sequence, Context context, String categoryType) {
		// This uses the same path swap as getVideoInfoScreen, so the id is looked up by
		// interaction code, here with a sequence added.
		String url = VIDEO_INFO.replace("programInterface_searchByIdForPiaoChong.do", "programInterface_searchByInteractCodeForPiaoChong.do") + "?vo.code=" + id + "&vo.seriesflag=" + seriesflag + "&vo.sequence=" + sequence + (getCount(context, time));
        AppUtils.logUtil("Constant", "---------获取电视剧详情--------------" + url, "1");
        return url;
    }

	public static final String getSpecialVideo(String specialId, long time, Context context, String categoryType) {
		// The fixed window vo.startcount=0 to vo.endcount=1000 fetches the topic's videos in one
		// request.
		String url = SPECIAL_LIST + "?vo.topic_id=" + specialId + "&vo.startcount=0&vo.endcount=1000" + getCount(context, time) ;
		return url;
	}

	public static final String getAdData(long time, String model, Context context, String categoryType) {
		// model is sent as the win parameter that selects the ad data.
		String url = AD_URL + "?win=" + model + getCount(context, time);
		AppUtils.logUtil("Constant", "------------ 获取广告数据接口-----------------" + url, "1");
		return url;
	}

	public static final String getSearchLive(long time, String liveName, Context context, String categoryType) {
		// liveName is sent as vo.name without encode; getSearchPoint below does the same with
		// pointName.
		String url = SEARCH_LIVE + "?vo.name=" + liveName + getCount(context, time);
		AppUtils.logUtil("Constant", "------获取搜索直播-----------" + url, "1");
		return url;
	}

	public static final String getSearchPoint(long time, String pointName, Context context, String categoryType) {
		String url = SEARCH_POINT + "?vo.name=" + pointName + getCount(context, time) ;
		AppUtils.logUtil("Constant", "------获取搜索点播-----------" + url, "1");
		return url;
	}

	public static final String getLiveUrl(long time, String categoryId, Context context, String categoryType) {
		String url = LIVE_LIST + "?categoryId=" + categoryId + getCount(context, time);
		AppUtils.logUtil("Constant", "------获取直播列表接口-----------" + url, "1");
		return url;
	}

	public static final String getMyLiveUrl(long time, String channelIds, Context context, String categoryType) {
		// channelIds is sent as one value, in whatever joined form the caller builds.
		String url = MY_LIVE_LIST + "?myChannelIds=" + channelIds + "&devicetoken=" + AppUtils.getPhoneInfo(context) + getCount(context, time);
		AppUtils.logUtil("Constant", "------获取我的直播列表-----------" + url, "1");
		return url;
	}

	public static final String getRadioDetail(long time, String id, Context context, String categoryType) {
		String url = "";
			url = RADIO_DETAIL + "?channelId=" + id + getCount(context, time);
		AppUtils.logUtil("Constant", "--------获取广播详细信息播放地址接口---------" + url, "1");
		return url;
	}
	public static final String getLiveDetailSrceen(long time, String id, String rate, Context context, String categoryType) {
		String url = "";
			// This path is a literal rather than a constant. The channel is identified by code,
			// and a separate deviceToken key, with a capital T, is sent beside getCount's
			// devicetoken.
			url = "/liveVideoAction_searchChannelDetailByCode.action?code=" + id + "&rate=" + rate + "&deviceToken=" + AppUtils.getPhoneInfo(context) + getCount(context, time)+"&categoryType="+categoryType;
		AppUtils.logUtil("Constant", "-------- 获取直播详细信息播放地址接口---------" + url, "1");
		return url;
	}
	public static final String getLiveDetail(long time, String id, String rate, Context context, String categoryType) {
		String url = "";
			// rate picks the stream bitrate, and categoryType is appended after getCount.
			url = LIVE_DETAIL + "?channelId=" + id + "&rate=" + rate + getCount(context, time) + "&categoryType=" + categoryType;
		AppUtils.logUtil("Constant", "-------- 获取直播详细信息播放地址接口---------" + url, "1");
		return url;
	}
	public static final String getHistoryDetail(long time, Context context, String categoryType) {
		// getCount always begins with "&", so the filler pair aaa=a gives "?" a complete first
		// parameter; getChannel, taocanOrder and orderHistory use the same filler.
		String url = HISTORY + "?aaa=a&devicetoken="+AppUtils.getPhoneInfo(context) + getCount(context, time); ;
		AppUtils.logUtil("Constant", "--------获取搜索排行榜接口---------" + url, "1");
		return url;
	}
	public static final String getChannel(long time,String devicetoken,String temptoken, Context context, String categoryType) {
		String url = CHANNEL_LIST + "?aaa=a" + getCount(context, time);
		AppUtils.logUtil("Constant", "--------获取频道入口列表---------" + url, "1");
		return url;
	}
	public static final String getChannelType(long time, String channelId, Context context, String categoryType) {
		String url = CHANNEL_TYPE + "?vo.parentid=" + channelId + getCount(context, time);
		AppUtils.logUtil("Constant", "--------获取频道页面导航类别---------" + url, "1");
		return url;
	}

	public static final String getVideoListByType(long time, String channelId, String pageNum, String pageSize, Context context, String categoryType) {
		// pageNum is sent as vo.startcount and pageSize as vo.endcount, so the caller must pass
		// the range bounds the server expects.
		String url = VIDEO_LIST + "?vo.category_id=" + channelId + "&vo.startcount=" + pageNum + "&vo.endcount=" + pageSize + getCount(context, time) ;
		return url;
	}

	public static final String getSpecialType(long time, String channelId, Context context, String categoryType) {
		String url = SPECIAL_TYPE + "?vo.parent_id=" + channelId + getCount(context, time) ;
		AppUtils.logUtil("Constant", "--------获取专题---------" + url, "1");
		return url;
	}

	public static final String taocanOrder(Context context, long time, String categoryType) {
		String url = TAOCANORDER + "?aaa=a" + getCount(context, time);
		AppUtils.logUtil("Constant", "--------获取套餐订购---------" + url, "1");
		return url;
	}
	public static final String orderHistory(Context context, long time, String categoryType) {
		String url = ORDERHISTORY + "?aaa=a" + getCount(context, time);
		AppUtils.logUtil("Constant", "--------获取订购记录---------" + url, "1");
		return url;
	}
	public static final String addOrReplay(String commentobjectid, String title, String commentid,
	                                 String usernickname, String useraddress, String content,
	                                 String commenttype, String commentobjcettype, String businessid,
	                                 String terminaltype, long time, Context context, long currentTime, String categoryType) {
		// Only title, usernickname and content go through encode. The parameter commentobjcettype
		// is sent under the key commentobjecttype. md5str and timestamp come from time, while
		// getCount uses currentTime, so the query carries two time values, each with its own
		// riddle; passing the same value to both keeps them equal.
		String url = ADDANDREPLAY + "?commentobjectid=" + commentobjectid + "&title=" + encode(title) + "&commentid=" + commentid + "&usernickname=" + encode(usernickname) + "&useraddress=" + useraddress + "&content=" + encode(content) + "&commenttype=" + commenttype + "&commentobjecttype=" + commentobjcettype +
				"&businessid=" + businessid + "&terminaltype=" + terminaltype + "&md5str=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&timestamp=" + time + getCount(context, currentTime);
		AppUtils.logUtil("Constant", "--------添加评论或回复---------" + url, "1");
		return url;
	}
	
	

	public static final String getComment(String commentobjectid, int range, int limit,
	                                int order, String businessid, String viewType,
	                                String commentid, String commenttype, long time, Context context, long currentTime, String categoryType) {
		// range is sent as endcomment, limit as startcomment and order as condition. The signing
		// uses the same two-time scheme as addOrReplay.
		String url = GETCOMMENT + "?commentobjectid=" + commentobjectid + "&endcomment=" + range + "&startcomment=" + limit + "&condition=" + order + "&" +
				"businessid=" + businessid + "&viewtype=" + viewType + "&commentid=" + commentid +
				"&commenttype=" + commenttype + "&md5str=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&timestamp=" + time + getCount(context, currentTime);
		AppUtils.logUtil("Constant", "--------获取评论内容---------" + url, "1");
		return url;
	}

	public static final String paraBindSearch(String phone, long time, Context context, long currentTime, String categoryType){
		// The phone argument is sent as user.user_devicetoken. The riddle comes from time and
		// getCount from currentTime. The result has no path and is meant as the params value of
		// bindSearch.
		return "user.user_devicetoken=" + phone + "&action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + getCount(context, currentTime);
	}

	public static final String paraBindIptv(String user_iptvnumber, String user_devicetoken, String user_comefrom, String user_terminal, String user_bindterminal, long time, Context context, long currentTime, String categoryType){
		// This builds the params value for bindIptv: the IPTV number, device token and terminal
		// fields, then time and riddle, then getCount's fields.
		return "user.user_iptvnumber=" + user_iptvnumber + "&user.user_devicetoken=" + user_devicetoken + "&user.user_comefrom=" + user_comefrom + "&user.user_terminal" + "=" + user_terminal + "&user.user_bindterminal=" + user_bindterminal +
				"&action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + getCount(context, currentTime);
	}

	public static final String paraUnBindIptv(String user_devicetoken, String user_comefrom, long time, Context context, long currentTime, String categoryType){
		// This builds the params value for unBindIptv from the device token and source, signed the
		// same way.
		return "user.user_devicetoken=" + user_devicetoken + "&user.user_comefrom=" + user_comefrom + "&action.time=" + time + "&action.riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + getCount(context, currentTime);
	}

	public static final String bindSearch(String params, Context context, long currentTime, String categoryType){
		// fromproject=phone, toproject=ums and interfacename select the target interface at the
		// common entrance. params is inserted unencoded, so each "&" inside it starts a new
		// top-level parameter. Example: params "a=1" gives
		// ...&interfacename=iptvbind_searchBind.do&params=a=1&pageID=..., followed by getCount's
		// fields.
		return "/authentication_commonEntrance.do?fromproject=phone&toproject=ums&interfacename=" + BINDSEARCH + "&params=" + params + getCount(context, currentTime);
	}

	public static final String unBindIptv(String params, Context context, long currentTime, String categoryType){
		return "/authentication_commonEntrance.do?fromproject=phone&toproject=ums&interfacename=" + UNBINDIPTV + "&params=" + params + getCount(context, currentTime);
	}

	public static final String bindIptv(String params, Context context, long currentTime, String categoryType){
		return "/authentication_commonEntrance.do?fromproject=phone&toproject=ums&interfacename=" + BINDIPTV + "&params=" + params + getCount(context, currentTime);
	}

	/**
	 * Host prefix for share pages; getShareUrl returns only the path part and does not add this
	 * prefix.
	 */
	public static final String BASE_SHARE = "http://portal.example:86/pctv";
	public static final String getShareUrl(String id, String vodType, String seriesflag, String SequenceId, String screen) {
		String url;
		AES aes = new AES();
		// mediaid is the id encrypted by a fresh AES instance. tempkey is the MD5 of the id
		// followed by the fixed string, the reverse order from the riddle. getCount is not
		// appended, so no device fields are sent.
		url = "/sharepages/beautitvshare.jsp?mediaid=" + aes.encrypt(id) + "&tempkey=" + MD5.encrypt(id + "RIDDLE_SALT_PLACEHOLDER") + "&vodtype=" + vodType
				+ "&seriesflag=" + seriesflag + "&sequence=" + SequenceId + "&rate=" + screen;
		AppUtils.logUtil("Constant", "--------分享地址---------" + url, "1");
		return url;
	}

	// 直播时移
	public static final String getMoveUrl(long time, String primarykey, String bitratetype, int npt) {
		// This takes no Context, so it carries only an inline time and riddle with no device
		// fields. npt is the shift offset, sent as an int.
		String url = MOVE_URL + "?time=" + time + "&riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&vo.primarykey=" + primarykey + "&bitratetype=" + bitratetype + "&npt=" + npt;
		AppUtils.logUtil("Constant", "--------直播时移---------" + url, "1");
		return url;
	}

	// 获取UAMS的地址
	public static final String getUamsUrl(String adType, String channelId, String channelName, String positionType, String groupName, String eventType, String action, String catalogId, Context context,long time) {
		// The argument names and query keys differ: adType becomes categoryID, channelId
		// contentID, channelName contentName, positionType adType, groupName positionID, eventType
		// operationType and action categoryType.
		String url = UAMS + "?categoryID=" + adType + "&contentID=" + channelId
				+ "&contentName=" + channelName + "&adType=" + positionType + "&positionID=" + groupName + "&operationType=" + eventType + "&categoryType=" + action  +
				getCount(context, time);
		return url;
	}

	// 用户输入的参数值按 UTF-8 编码后再拼进地址；本协议里 + 原样传递，空格须写作 %20
	private static String encode(String value) {
		try {
			// Example: "a b+c" comes out of URLEncoder as "a+b%2Bc" and leaves as "a%20b%2Bc". A
			// literal plus was already escaped to %2B, so the replace only turns the encoded
			// spaces into %20.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required on every Java platform, so this fallback, which returns
			// the value unencoded, is not reached in practice.
			return value;
		}
	}

	public static String getCount(Context context, long time) {
		// The result always starts with "&", so every caller must already have opened the query
		// with "?" and at least one pair. It prefixes the page ID with pctvandroid_ before the
		// shared fields from getCountLocal.
		String count = "&pageID=pctvandroid_" + AppUtils.pageID(context) + getCountLocal(context, time);
		return count;
	}

	public static String getCountLocal(Context context, long time) {
		// The riddle is MD5.encrypt of the fixed prefix followed by time, so it depends only on
		// time. Example: time=12345 gives "&time=12345&riddle=" plus the MD5 of the prefix and
		// "12345". Only the nickname is encoded; the device, token, network type and MAC values go
		// in as AppUtils returns them.
		String count = "&time=" + time + "&riddle=" + MD5.encrypt("RIDDLE_SALT_PLACEHOLDER" + time) + "&devicetoken=" + AppUtils.getPhoneInfo(context) + "&temptoken=" + AppUtils.getTempToken(context) + "&nickName=" + encode(AppUtils.getNickName(context)) + "&orignal=1&protal=" + AppUtils.getNetWorkType(context) + "&mac=" + AppUtils.getLocalMacAddress(context);
		return count;
	}

    /**
     * Host root and entrance path; all path constants and builders above produce paths without a
     * host.
     */
    public static final String BASE = "http://portal.example:93";
	public static final String BASE_URL = "/entranceservice/EntranceService?os=android";
	/**
	 * Category codes kept as strings: LIVE is 1000, VARIETY 1001, TV 1002 and MOVIE 1003.
	 */
	public static final String LIVE = "1000";
	public static final String TV = "1002";
	public static final String MOVIE = "1003";
	public static final String VARIETY = "1001";// 视频基本类别
	public static final String M_VERSION = "a";
}
