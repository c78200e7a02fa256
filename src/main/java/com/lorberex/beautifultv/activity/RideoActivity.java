/*
 * Opens the activity_rideo_final layout, reads the CMS base URL from MyApplication and takes its
 * RadioData list from the static LiveFragmentOther.urlList, then calls getData().
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;

import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.entity.RadioData;
import com.lorberex.beautifultv.fragment.LiveFragmentOther;
import com.lorberex.ladybug.R;

import java.util.ArrayList;
import java.util.List;

public class RideoActivity extends BaseActivity   {
	
	
	private List<RadioData> list=new ArrayList<RadioData>();
	private String baseUrl="";
	private MyApplication application;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rideo_final);
		application = (MyApplication) getApplication();
		baseUrl = application.getCmsUrl();
		list=new ArrayList<RadioData>();
		// This replaces the empty list created just above, so list now refers to the same object
		// as LiveFragmentOther.urlList, and changes made through either name affect both.
		list=LiveFragmentOther.urlList;
		getData();
		
	}

	private void getData() {
		
		
	}



	

	
}
