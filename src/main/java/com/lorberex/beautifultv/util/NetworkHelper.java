/*
 * Stores five boolean network flags (Wi-Fi, mobile, connected and two switches) in a private
 * SharedPreferences file, reached through one lazily created shared instance. Each getter reads
 * its own key and returns false when the key was never set. Each setter puts the value and commits
 * it at once through one shared editor.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NetworkHelper {

	/**
	 * This is volatile so that the double-checked locking in getInstance never hands out a
	 * half-built instance.
	 */
	private static volatile NetworkHelper helper;
	private SharedPreferences setting;
	/**
	 * One editor serves every setter, and commit blocks the calling thread until the value is
	 * stored.
	 */
	private SharedPreferences.Editor editor;
	
	private NetworkHelper(Context context ){
		setting=context.getSharedPreferences("NetworkConfig", Context.MODE_PRIVATE);
		editor=setting.edit();
		
	}
	
	/**
	 * Only the context from the first call is used to open the preferences file, and later calls
	 * get that same instance whatever context they pass.
	 */
	public static NetworkHelper getInstance(Context context){
		
		if(helper == null){
			synchronized(NetworkHelper.class){
				if(helper == null){
					helper = new NetworkHelper(context);
				}
			}
		}
		return helper;
	}
	
	
	
	public boolean getNetWiFi() {
		
		return this.setting.getBoolean("netWiFi", false);
	}

	public void setNetWiFi(boolean netWiFi) {

		this.editor.putBoolean("netWiFi", netWiFi);
		this.editor.commit();
	}

	public boolean getNetMobile() {
		
		return this.setting.getBoolean("netMobile", false);
	}

	public void setNetMobile(boolean netMobile) {
	
		this.editor.putBoolean("netMobile", netMobile);
		this.editor.commit();
	}

	public boolean getNetConnected() {
		return this.setting.getBoolean("netConnected", false);
	}

	public void setNetConnected(boolean netConnected) {
		this.editor.putBoolean("netConnected", netConnected);
		this.editor.commit();
	}

	public boolean get3GSwitch(){
		return this.setting.getBoolean("switch3G", false);
	}
	public void set3GSwitch(boolean flag){
		this.editor.putBoolean("switch3G", flag);
		this.editor.commit();
	}
	
	public boolean getWifiSwitch(){
		return this.setting.getBoolean("switchWiFi", false);
	}
	public void setWifiSwitch(boolean flag){
		this.editor.putBoolean("switchWiFi", flag);
		this.editor.commit();
	}
}
