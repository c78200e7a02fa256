/*
 * Turns a tap on an advertisement into navigation. setIntent finds the ad item in the map by
 * banner index and item position, reads its action type, and then either starts a screen with the
 * item's fields as extras or, for some list types, hands a type and category id to the registered
 * JEventInterface. The ad map is supplied at construction and only read here. The listener is set
 * separately through setJei and may be absent. An empty map shows a toast instead of navigating.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorberex.beautifultv.Interface.JEventInterface;
import com.lorberex.beautifultv.activity.AboutUsActivity;
import com.lorberex.beautifultv.activity.ActiveActivity;
import com.lorberex.beautifultv.activity.ChannelActivity;
import com.lorberex.beautifultv.activity.FeedBackActivity;
import com.lorberex.beautifultv.activity.GuangXiMoviesActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsBlackOutActivity;
import com.lorberex.beautifultv.activity.GuangXiNewsReportActivity;
import com.lorberex.beautifultv.activity.GuideActivity;
import com.lorberex.beautifultv.activity.LiveFinalActivity;
import com.lorberex.beautifultv.activity.MyCenterActivity;
import com.lorberex.beautifultv.activity.MyCenterAppointmentsActivity;
import com.lorberex.beautifultv.activity.MyCenterCollectionActivity;
import com.lorberex.beautifultv.activity.MyCenterHistoryActivity;
import com.lorberex.beautifultv.activity.SettingActivity;
import com.lorberex.beautifultv.activity.UploadActivity;
import com.lorberex.beautifultv.activity.VideoMovieFinalActivity;
import com.lorberex.beautifultv.activity.VideoTVFinalActivity;
import com.lorberex.beautifultv.activity.VideoVarietyFinalActivity;
import com.lorberex.beautifultv.activity.WebViewActivity;
import com.lorberex.beautifultv.entity.AdData;

import java.util.HashMap;
import java.util.List;

/**
 * 广告跳转实现
 * 
 */
public class AdIntent {
	/**
	 * Ads grouped per banner. The key is the banner index as a decimal string ("0", "1", ...) and
	 * the value is that banner's items in display order, which is the shape JSONUtils.getAdResult
	 * builds.
	 */
	private HashMap<String, List<AdData>> adMap;
	private Context context;

	public AdIntent(Context context, HashMap<String, List<AdData>> adMap) {
		this.context = context;
		this.adMap = adMap;
	}
	/**
	 * Receives list-type jumps that are not started here as activities; it stays null until setJei
	 * is called.
	 */
	public JEventInterface jei;
	/**
	 * Forwards a list jump to the listener; with no listener registered the call is dropped
	 * without any message.
	 */
	public void setListIntent(String type,String id){
		if(jei!=null)
			jei.intentList(type,id);
	}
	public void setJei(JEventInterface jei){
		this.jei = jei;
	}
	/**
	 * Looks up the item as adMap.get(String.valueOf(banarPosition)).get(position), so
	 * banarPosition 1 and position 0 read the first item under key "1". The key must exist and
	 * position must be inside that list, or the lookup throws. An action type outside "1" to "7"
	 * matches no branch and nothing happens.
	 */
	public void setIntent(int banarPosition,int position) {
		// Only the emptiness of the whole map is checked; a non-empty map does not mean the
		// requested banner key is present.
		if(adMap.size() > 0){
		String type = adMap.get(banarPosition+"").get(position).getActionType();
			if (type.equals("1")) {// actionType=1 网页跳转
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", adMap.get(banarPosition+"").get(position).getActionUrl());
					intent.putExtra("imageUrl", adMap.get(banarPosition+"").get(position).getImgUrl());
					intent.putExtra("title", adMap.get(banarPosition+"").get(position).getTitle());
					context.startActivity(intent);
			} else if (type.equals("2")) {// actionType=2 点播电影二级页播放
				// Types 2 to 5 pass the item's guid as the "id" extra. The three video types also
				// pass seriesflag, and the TV and variety screens also get sequence "1".
				Intent intent = new Intent(context,
						VideoMovieFinalActivity.class);
				intent.putExtra("id", adMap.get(banarPosition+"").get(position).getGuid());
				intent.putExtra("img", adMap.get(banarPosition+"").get(position).getImgUrl());
				intent.putExtra("title", adMap.get(banarPosition+"").get(position).getTitle());
				intent.putExtra("seriesflag", adMap.get(banarPosition+"").get(position).getSeriesflag());
				context.startActivity(intent);
				// 电影二级页播放
			} else if (type.equals("3")) {// actionType=3 点播电视剧直接播放
				Intent intent = new Intent(context, VideoTVFinalActivity.class);
				intent.putExtra("id", adMap.get(banarPosition+"").get(position).getGuid());
				intent.putExtra("img", adMap.get(banarPosition+"").get(position).getImgUrl());
				intent.putExtra("title", adMap.get(banarPosition+"").get(position).getTitle());
				intent.putExtra("seriesflag", adMap.get(banarPosition+"").get(position).getSeriesflag());
				intent.putExtra("sequence", "1");
				context.startActivity(intent);
				// 电视剧直接播放
			} else if (type.equals("4")) {// actionType=4 点播综艺直接播放
				Intent intent = new Intent(context,
						VideoVarietyFinalActivity.class);
				intent.putExtra("id", adMap.get(banarPosition+"").get(position).getGuid());
				intent.putExtra("img", adMap.get(banarPosition+"").get(position).getImgUrl());
				intent.putExtra("title", adMap.get(banarPosition+"").get(position).getTitle());
				intent.putExtra("seriesflag", adMap.get(banarPosition+"").get(position).getSeriesflag());
				intent.putExtra("sequence", "1");
				context.startActivity(intent);
				// 综艺直接播放
			} else if (type.equals("5")) {// actionType=5 跳转直播播放
				Intent intent = new Intent(context, LiveFinalActivity.class);
				intent.putExtra("id", adMap.get(banarPosition+"").get(position).getGuid());
				intent.putExtra("img", adMap.get(banarPosition+"").get(position).getImgUrl());
				intent.putExtra("title", adMap.get(banarPosition+"").get(position).getTitle());
				context.startActivity(intent);
				// 跳转直播播放
			} else if (type.equals("6")) {// actionType=6 频道列表跳转
				String Listtype = adMap.get(banarPosition+"").get(position).getListtype();
				AppUtils.logUtil("Adintent", "-------Listtype--------------"+Listtype, "1");
				// Listtype "1" opens the channel screen directly. "2", "3" and "4" go to the
				// listener with the category id as a string, and any other value does nothing.
				if (Listtype.equals("1")) {
					Intent intent = new Intent(context, ChannelActivity.class);
					intent.putExtra("id", adMap.get(banarPosition+"").get(position).getParentId());
					intent.putExtra("categoryId", adMap.get(banarPosition+"").get(position).getCategoryid());
					intent.putExtra("title", adMap.get(banarPosition+"").get(position).getName());
					intent.putExtra("type", adMap.get(banarPosition+"").get(position).getPath());
					context.startActivity(intent);
				} else if (Listtype.equals("2")) {
					setListIntent("2", adMap.get(banarPosition+"").get(position).getCategoryid().toString());
				}else if (Listtype.equals("3")){
					setListIntent("3", adMap.get(banarPosition+"").get(position).getCategoryid().toString());
				}
				else if (Listtype.equals("4")){
					setListIntent("4", adMap.get(banarPosition+"").get(position).getCategoryid().toString());
				}

			} else if (type.equals("7")) {// actionType=7 固定页面跳转
				// Starts as null so that a fixedurl naming no known screen reaches the null check
				// below and starts nothing.
				Intent intent = null;
				
				String fixedurl = adMap.get(banarPosition+"").get(position).getFixedurl();

				// fixedurl holds the simple class name of the target activity and is compared
				// exactly, case included.
				if (fixedurl.equals("MyCenterActivity")) {
					intent = new Intent(context, MyCenterActivity.class);
				} else if (fixedurl.equals("MyCenterHistoryActivity")) {
					intent = new Intent(context, MyCenterHistoryActivity.class);
				} else if (fixedurl.equals("MyCenterCollectionActivity")) {
					intent = new Intent(context,
							MyCenterCollectionActivity.class);
				} else if (fixedurl.equals("MyCenterAppointmentsActivity")) {
					intent = new Intent(context,
							MyCenterAppointmentsActivity.class);
				} else if (fixedurl.equals("UploadActivity")) {
					intent = new Intent(context, UploadActivity.class);
				} else if (fixedurl.equals("ActiveActivity")) {
					intent = new Intent(context, ActiveActivity.class);
				} else if (fixedurl.equals("SettingActivity")) {
					intent = new Intent(context, SettingActivity.class);
				} else if (fixedurl.equals("GuideActivity")) {
					intent = new Intent(context, GuideActivity.class);
				} else if (fixedurl.equals("FeedBackActivity")) {
					intent = new Intent(context, FeedBackActivity.class);
				} else if (fixedurl.equals("AboutUsActivity")) {
					intent = new Intent(context, AboutUsActivity.class);
				} else if (fixedurl.equals("ChannelActivity")) {
					intent = new Intent(context, ChannelActivity.class);
				} else if (fixedurl.equals("GuangXiNewsActivity")) {
					intent = new Intent(context, GuangXiNewsActivity.class);
				} else if (fixedurl.equals("GuangXiMoviesActivity")) {
					intent = new Intent(context, GuangXiMoviesActivity.class);
				} else if (fixedurl.equals("GuangXiNewsBlackOutActivity")) {
					intent = new Intent(context,
							GuangXiNewsBlackOutActivity.class);
					// These two screens ignore the ad's own fields and get fixed id, path and
					// title extras instead.
					intent.putExtra("id", "77");
					intent.putExtra("path", "tipOff");
					intent.putExtra("title", "新闻爆料");
				} else if (fixedurl.equals("GuangXiNewsReportActivity")) {
					intent = new Intent(context,
							GuangXiNewsReportActivity.class);
					intent.putExtra("id", "74");
					intent.putExtra("path", "FirstNews");
					intent.putExtra("title", "新闻抢鲜报");
				}
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		}else{
			// With an empty ad map, shows the message identified by 1004 for a long duration
			// instead of navigating.
			ToastUtil.showToast(context, 1004, Toast.LENGTH_LONG);
		}
	}
}
