/*
 * Shows live items the user has saved, with their details fetched from the server, and lets the
 * user delete some or all of them. onCreate reads the Live table, builds a comma-separated id list
 * from rows that carry a time and sends one GET request; on success the parsed result replaces
 * list and a new MyCenterLiveAdapter is bound to the grid. Editing and deleting then work as on
 * the history screen, removing entries from list and rows from the Live table by each server
 * item's id.
 */
package com.lorberex.beautifultv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorberex.beautifultv.adapter.MyCenterLiveAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.base.BaseGridView;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.LiveListData;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.beautifultv.util.Constant;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCenterLiveActivity extends BaseActivity implements
		View.OnClickListener {

	private Button backBtn;
	private Button editBtn;
	private BaseGridView gridView;
	/**
	 * Replaced by the parsed server response, so deletes act on the server's items, not on datas.
	 */
	private List<LiveListData> list ;
	/**
	 * Stays null until the request succeeds; the edit branch checks for this.
	 */
	private MyCenterLiveAdapter adapter;
	private HashMap<Integer, String> deleteMaps;
	private LinearLayout deleteLayout;
	private Button deleteBtn;
	private Button deleteAllBtn;
	MyCenterData[] datas;
	private DBAdapter dbAdepter;
	/**
	 * The CMS base URL followed by the query Constant.getMyLiveUrl builds from the current time
	 * and the id list.
	 */
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center_live);
		
		backBtn = (Button)findViewById(R.id.activity_my_center_live_back);
		backBtn.setOnClickListener(this);
		
		editBtn = (Button) findViewById(R.id.activity_my_center_live_edit);
		editBtn.setOnClickListener(this);
		
		gridView = (BaseGridView) findViewById(R.id.activity_my_center_live_gridview);
		
		deleteLayout = (LinearLayout) findViewById(R.id.activity_my_center_delete_layout);
		deleteBtn = (Button) findViewById(R.id.activity_my_center_delete_btn);
		deleteAllBtn = (Button) findViewById(R.id.activity_my_center_delete_all_btn);
		deleteBtn.setOnClickListener(this);
		deleteAllBtn.setOnClickListener(this);
		
		
		list = new ArrayList<LiveListData>();
		dbAdepter = new DBAdapter(this);
		dbAdepter.open();
		datas = dbAdepter.queryAllData("Live");
		
		// With no saved rows no request is sent, so the grid stays empty and editing does nothing.
		if (datas != null && datas.length > 0) {
			String regularEx = ",";
			String ids = "";
			//拼接带有时间的直播id，以逗号分隔
			for (int i = 0; i < datas.length; i++) {
				// Rows with a null or empty time are left out. Each kept id is followed by a
				// comma, so ids 5 and 8 give "5,8," with a trailing separator.
				if (datas[i].time != null && !datas[i].time.equals("")) {
					ids += datas[i].id;
					ids += regularEx;
				}
			}
			MyApplication application = (MyApplication) getApplication();
			String base = application.getCmsUrl();
			url = base+Constant.getMyLiveUrl(System.currentTimeMillis(), ids, this, "");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Assigning a new list here, rather than filling the old one, makes this
					// object the one the adapter and the delete handlers share.
					list = JSONUtils.getMycenterLiveResult(responseInfo.result);
					adapter = new MyCenterLiveAdapter(MyCenterLiveActivity.this,list);
					gridView.setAdapter(adapter);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure only a log line is written; list stays empty and no adapter is
					// set.
					AppUtils.logUtil("MyCenterLiveActivity", "---liv----responseInfo.result---------------"+msg, "1");
				}

			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.activity_my_center_live_back:
			finish();
			break;
		// Button image, check flag and delete bar visibility switch together, then the grid
		// redraws.
		case R.id.activity_my_center_live_edit:
			if(adapter != null){
				if(adapter.getIsShowCheck()==true){
					editBtn.setBackgroundResource(R.drawable.activity_my_center_edit);
					adapter.setIsShowCheck(false);
					deleteLayout.setVisibility(View.GONE);
				}else{
					deleteLayout.setVisibility(View.VISIBLE);
					editBtn.setBackgroundResource(R.drawable.activity_my_center_ok);
					adapter.setIsShowCheck(true);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.activity_my_center_delete_btn:
			deleteMaps = adapter.getDeleteMaps();
			
			int[] deteleArray = new int[deleteMaps.size()];
			
			Iterator<Map.Entry<Integer, String>> iter = deleteMaps.entrySet().iterator();
			int n = 0;
			while(iter.hasNext()){
				Map.Entry<Integer, String> entry = iter.next();
				Object key = entry.getKey();
				deteleArray[n] = Integer.parseInt(key.toString()) ;
				n ++ ;
			}
			
			//按降序排列，从后往前删除
			for(int i=0;i<deteleArray.length;i++)
			{
				// Descending order keeps lower positions valid while removing: selected {0, 2}
				// removes 2 first and then 0.
				for(int j=i+1;j<deteleArray.length;j++)
				{
					if(deteleArray[j]>deteleArray[i])
					{
						int temp=deteleArray[i];
						deteleArray[i]=deteleArray[j];
						deteleArray[j]=temp;
					}
				}
			}
			
			
			for(int i=0;i<deteleArray.length;i++){
				
				LiveListData live = list.remove(deteleArray[i]);
				// The Live row is deleted by the server item's id, so it goes only if that id
				// matches the stored one.
				dbAdepter.deleteOneData(live.getId(), "Live");
			}
			
			adapter.clearDeteleMaps();
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.activity_my_center_delete_all_btn:
			// Clears the grid, the selection and, through DBAdapter, all data of the Live table.
			list.clear();
			adapter.clearDeteleMaps();
			adapter.notifyDataSetChanged();
			dbAdepter.deleteAllData("Live");
			
			break;
		default:
			break;
		}
		
	}

}
