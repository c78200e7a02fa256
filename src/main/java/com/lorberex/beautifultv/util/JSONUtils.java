/*
 * Parses server JSON responses into the app's data objects and, for the server-address response,
 * into fields of the MyApplication instance. Every parser catches JSONException, prints the stack
 * trace and returns whatever it had built so far. That is an empty or partial map or list, or null
 * for getPushData. Each field is read with getString, so one missing key in an element stops the
 * parse at that element.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.beautifultv.entity.PushData;
import com.lorberex.beautifultv.entity.RadioData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	private static final String TAG = "JSONUtils";

	/**
	 * Expects {"datas":[{"adRooms":[...]}, ...]}. Each datas element becomes one list keyed by its
	 * index as a string, so the second banner is under "1". The handler is outside both loops, so
	 * an error inside one banner drops that banner and every later one while keeping the earlier
	 * ones.
	 */
	public static final HashMap<String, List<AdData>> getAdResult(String result) {
		HashMap<String, List<AdData>> adMap = new HashMap<String, List<AdData>>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = (JSONArray) jsonObject.get("datas");
			for (int i = 0; i < jsonArray.length(); i++) {
				
				List<AdData> adlist = new ArrayList<AdData>();
				JSONArray jsonArrayd =  jsonArray.getJSONObject(i).getJSONArray("adRooms");
				for(int j = 0;j<jsonArrayd.length();j++){
					JSONObject object = jsonArrayd.getJSONObject(j);
					AdData data = new AdData();
					data.setActionType(object.getString("actionType"));
					data.setActionUrl(object.getString("actionUrl"));
					data.setAdId(object.getString("adId"));
					data.setDesc(object.getString("desc"));
					data.setGuid(object.getString("guid"));
					data.setImgUrl(object.getString("imgurl"));
					data.setShowType(object.getString("showType"));
					data.setShowTitle(object.getString("showtitle"));
					data.setTitle(object.getString("title"));
					data.setListtype(object.getString("listType"));
					data.setCategoryid(object.getString("categoryId"));
					data.setSeriesflag(object.getString("seriesflag"));
					data.setEndTime(object.getString("endTimemill"));
					data.setStartTime(object.getString("startTimemill"));
					data.setStartDayTime(object.getString("startDayTime"));
					data.setStartDay(object.getString("startDay"));
					
					data.setName(object.getString("name"));
					data.setParentId(object.getString("parentId"));
					data.setPath(object.getString("path"));
					data.setFixedurl(object.getString("fixedurl"));
					adlist.add(data);
				}
				adMap.put(i+"", adlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adMap;
	}

	/**
	 * LIVE相关的JSON数据解析
	 * 
	 * @param result
	 * @return
	 */
	public static final HashMap<String, LiveListData> getLiveResult(
			String result) {
		// Expects a top-level JSON array. Entries are keyed "0", "1", ... by position, so array
		// order is kept only through those keys, not by HashMap iteration.
		HashMap<String, LiveListData> adMap = new HashMap<String, LiveListData>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				LiveListData data = new LiveListData();
				data.setCallSign(object.getString("callSign"));
				data.setCurPid(object.getString("curPid"));
				data.setCurp(object.getString("curp"));
				data.setFileUrl(object.getString("fileUrl"));
				data.setId(object.getString("id"));
				data.setName(object.getString("name"));
				data.setNextPid(object.getString("nextPid"));
				data.setNextp(object.getString("nextp"));
				data.setPictureId(object.getString("pictureId"));
				data.setProgress(object.getString("progress"));
				adMap.put(i + "", data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return adMap;
	}

	/**
	 * Reads the same fields as getLiveResult except progress and returns them as a list in array
	 * order.
	 */
	public static final List<LiveListData> getMycenterLiveResult(String result) {
		List<LiveListData> datas = new ArrayList<LiveListData>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				LiveListData data = new LiveListData();
				data.setCallSign(object.getString("callSign"));
				data.setCurPid(object.getString("curPid"));
				data.setCurp(object.getString("curp"));
				data.setFileUrl(object.getString("fileUrl"));
				data.setId(object.getString("id"));
				data.setName(object.getString("name"));
				data.setNextPid(object.getString("nextPid"));
				data.setNextp(object.getString("nextp"));
				data.setPictureId(object.getString("pictureId"));
				datas.add(data);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 直播详情数据 {"playurl":"http://203.0.113.10:23036/HLS/chan02/chan02.m3u8",
	 * "id": "16844", "name": "湖南电影"}
	 * 
	 * @param result
	 * @return
	 */
	public static final List<String> getLiveDetail(String result) {
		// The result is positional: index 0 is playurl and index 1 is id. If id is missing the
		// list holds only the play URL, and if playurl is missing the list is empty.
		List<String> list = new ArrayList<String>();
		try {
			JSONObject object = new JSONObject(result);
			list.add(0, object.getString("playurl"));
			list.add(1, object.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 历史数据提取
	 * 
	 * @param result
	 * @return
	 */
	public static final List<String> getHistoryDetail(String result) {
		// Collects only the name of each array element, in order.
		List<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				list.add(object.getString("name"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads a single object, not an array, and wraps it in a list of at most one element. The list
	 * is empty if any field is missing.
	 */
	public static final List<RadioData> getRadioDetail(String result) {
		List<RadioData> list = new ArrayList<RadioData>();
		try {
			JSONObject object = new JSONObject(result);
			RadioData data = new RadioData();
			data.setId(object.getString("id"));
			data.setChannelDesc(object.getString("channelDesc"));
			data.setCurDesc(object.getString("curDesc"));
			data.setCallSign(object.getString("callSign"));
			data.setName(object.getString("name"));
			data.setCurPid(object.getString("curPid"));
			data.setCurp(object.getString("curp"));
			data.setNextPid(object.getString("nextPid"));
			data.setNextp(object.getString("nextp"));
			data.setNextDesc(object.getString("nextDesc"));
			data.setPlayUrl(object.getString("playUrl"));
			data.setFileurl(object.getString("fileurl"));
			list.add(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static PushData getPushData(String result) {
		// Stays null unless all seven fields are read, because the PushData is created only after
		// the last getString succeeds.
		PushData data = null;
		try {
			AppUtils.logUtil(TAG, "-----------1", "1");
			JSONObject object = new JSONObject(result);
			String msgId = object.getString("msgid");
			String seriesflag = object.getString("seriesflag");
			String guid = object.getString("guid");
			String title = object.getString("title");
			String img = object.getString("img");
			String actionType = object.getString("actionType");
			String actionURL = object.getString("actionURL");
			data = new PushData();
			data.setMsgId(msgId);
			data.setSeriesflag(seriesflag);
			data.setGuid(guid);
			data.setTitle(title);
			data.setImg(img);
			data.setActionType(actionType);
			data.setActionURL(actionURL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs whether or not parsing succeeded.
		AppUtils.logUtil(TAG, "-----------2", "1");
		return data;
	}

	/**
	 * 获取服务器地址
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static final MyApplication getServerUrl(Context context, String result) {
		// Reads all fourteen addresses before any setter runs, so a missing key leaves every
		// address in the application unchanged rather than half-updated. The same application
		// object is returned whether or not parsing succeeded.
		MyApplication application = (MyApplication) context.getApplicationContext();
		try {
			JSONObject object = new JSONObject(result);
			String appepg = object.getString("appepg");
			String cms = object.getString("cms");
			String newscms = object.getString("newscms");
			String ugc = object.getString("ugc");
			String pms = object.getString("pms");
			String tms = object.getString("tms");
			String aaa = object.getString("aaa");
			String ugms = object.getString("ugms");
			String mall = object.getString("mall");
			String comment = object.getString("comment");
			String dams = object.getString("dams");
			String mcms = object.getString("mcms");
			String ddhost = object.getString("ddhost");
			String wap = object.getString("wap");
			application.setEpgUrl(appepg);
			application.setUgcUrl(ugc);
			application.setCmsUrl(cms);
			application.setNewsCms(newscms);
			application.setPms(pms);
			application.setTms(tms);
			application.setAaa(aaa);
			application.setUgms(ugms);
			application.setMall(mall);
			application.setComment(comment);
			application.setDams(dams);
			application.setMcms(mcms);
			application.setDdHost(ddhost);
			application.setWap(wap);
			// This local TAG hides the class-level one, so these lines log under "JSONUTILS"
			// instead of "JSONUtils".
			String TAG = "JSONUTILS";
			AppUtils.logUtil(TAG, "cms服务器地址: ================ " + application.getCmsUrl(), "1");
			AppUtils.logUtil(TAG, "epg服务器地址: ================ " + application.getEpgUrl(), "1");
			AppUtils.logUtil(TAG, "newcms服务器地址: ================ " + application.getNewsCms(), "1");
			AppUtils.logUtil(TAG, "pms服务器地址: ================ " + application.getPms(), "1");
			AppUtils.logUtil(TAG, "aaa服务器地址: ================ " + application.getAaa(), "1");
			AppUtils.logUtil(TAG, "ugms服务器地址: ================ " + application.getUgms(), "1");
			AppUtils.logUtil(TAG, "mall服务器地址: ================ " + application.getMall(), "1");
			AppUtils.logUtil(TAG, "comment服务器地址: ================ " + application.getComment(), "1");
			AppUtils.logUtil(TAG, "mcms服务器地址: ================ " + application.getMcms(), "1");
			AppUtils.logUtil(TAG, "ddhost服务器地址: ================ " + application.getDdhost(), "1");
			AppUtils.logUtil(TAG, "wap服务器地址: ================ " + application.getWap(), "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return application;
	}
}
