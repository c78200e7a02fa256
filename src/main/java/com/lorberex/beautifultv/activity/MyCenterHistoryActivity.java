/*
 * Shows the stored history or collection records in a grid, newest first, and lets the user open
 * an item or delete some or all of them. onCreate picks the table from the launching intent, reads
 * every row through DBAdapter, copies the rows into list in reverse order and binds
 * MyCenterAdapter to the grid. Each delete removes entries from list and the matching rows from
 * the same table, then refreshes the adapter, so the grid and the table stay in step. The edit
 * button switches the adapter's check mode and the delete bar together.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberex.beautifultv.adapter.MyCenterAdapter;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCenterHistoryActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView titleTextView;//标题
	private Button backBtn;
	private Button editBtn;
	private GridView gridView;
	private List<MyCenterData> list;
	private MyCenterAdapter adapter;
	/**
	 * Filled from the adapter when delete is pressed; its keys are used directly as positions in
	 * list.
	 */
	private HashMap<Integer, String> deleteMaps;
	private LinearLayout deleteLayout;
	private Button deleteBtn;
	private Button deleteAllBtn;
	/**
	 * Raw rows read once in onCreate and only copied into list; later deletes do not update this
	 * array.
	 */
	MyCenterData[] datas;
	private DBAdapter dbAdepter;
	
	private final String TAG = "MyCenterHistoryActivity";
	/**
	 * Set once in onCreate and used for every query and delete on this screen.
	 */
	private String dbTableName;//数据库表名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center_history);
		
		titleTextView = (TextView) findViewById(R.id.activity_my_center_history_title);
		//根据传递的数值显示标题
		String historyOrCollectionIndex = getIntent().getStringExtra("index");
		// Any non-null index extra, whatever its value, switches to the collection table and
		// title; without it the layout's own title stays and the history table is used.
		if(historyOrCollectionIndex == null){
			dbTableName = "History";
		}else{
			titleTextView.setText("我的收藏");
			dbTableName = "Collection";
		}
		
		
		backBtn = (Button)findViewById(R.id.activity_my_center_history_back);
		backBtn.setOnClickListener(this);
		
		editBtn = (Button) findViewById(R.id.activity_my_center_history_edit);
		editBtn.setOnClickListener(this);
		
		gridView = (GridView) findViewById(R.id.activity_my_center_history_gridview);
		
		deleteLayout = (LinearLayout) findViewById(R.id.activity_my_center_delete_layout);
		deleteBtn = (Button) findViewById(R.id.activity_my_center_delete_btn);
		deleteAllBtn = (Button) findViewById(R.id.activity_my_center_delete_all_btn);
		deleteBtn.setOnClickListener(this);
		deleteAllBtn.setOnClickListener(this);
		
		
		list = new ArrayList<MyCenterData>();
		deleteMaps = new HashMap<Integer, String>();
		
		//创建数据库并打开
		dbAdepter = new DBAdapter(this);
		// The same open DBAdapter is reused by the delete handlers in onClick.
		dbAdepter.open();
		//获取数据库中的记录
		datas = dbAdepter.queryAllData(dbTableName);
		
		// With no rows, neither an adapter nor an item listener is set, so the edit button does
		// nothing.
		if(datas != null && datas.length > 0){
			//倒序放入列表，最新的记录在前
			for (int i = 0; i < datas.length; i++) {
				MyCenterData data = new MyCenterData();
				// Reading from the end reverses the order: with three rows, list receives
				// datas[2], datas[1] and then datas[0].
				data.id = datas[datas.length-1-i].id;
				data.img = datas[datas.length-1-i].img;
				data.progress = datas[datas.length-1-i].progress;
				data.time = datas[datas.length-1-i].time;
				data.title = datas[datas.length-1-i].title;
				data.type = datas[datas.length-1-i].type;
				data.seriesflag = datas[datas.length-1-i].seriesflag;
				list.add(i, data);
			}
			adapter = new MyCenterAdapter(this, list);
			gridView.setAdapter(adapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The record's type code picks the detail activity to start; a code matching
					// none of the four starts nothing. Only VideoVarietyFinalActivity and
					// VideoMovieFinalActivity also receive seriesflag.
					String type = list.get(position).type;
					AppUtils.logUtil(TAG, "type :"+list.get(position).type, "1");
					if(type.equals("1001")){
						Intent intent = new Intent(MyCenterHistoryActivity.this,VideoVarietyFinalActivity.class);
						
						intent.putExtra("id", list.get(position).id);
						intent.putExtra("img", list.get(position).img);
						intent.putExtra("title", list.get(position).title);
						intent.putExtra("seriesflag", list.get(position).seriesflag);
						
						startActivity(intent);
					}else if(type.equals("1002")){
						Intent intent = new Intent(MyCenterHistoryActivity.this,VideoTVFinalActivity.class);
						
						intent.putExtra("id", list.get(position).id);
						intent.putExtra("img", list.get(position).img);
						intent.putExtra("title", list.get(position).title);
						
						startActivity(intent);
					}else if(type.equals("1003")){
						Intent intent = new Intent(MyCenterHistoryActivity.this,VideoMovieFinalActivity.class);
						
						intent.putExtra("id", list.get(position).id);
						intent.putExtra("img", list.get(position).img);
						intent.putExtra("title", list.get(position).title);
						intent.putExtra("seriesflag", list.get(position).seriesflag);
						
						startActivity(intent);
					}else if(type.equals("1000")){
						Intent intent = new Intent(MyCenterHistoryActivity.this,LiveFinalActivity.class);
						
						intent.putExtra("id", list.get(position).id);
						intent.putExtra("img", list.get(position).img);
						intent.putExtra("title", list.get(position).title);
						
						startActivity(intent);
					}
				}
			});
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_my_center_history_back:
			finish();
			break;
		// The button image, the adapter's check flag and the delete bar's visibility change
		// together, then the grid redraws.
		case R.id.activity_my_center_history_edit:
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
				
				AppUtils.logUtil(TAG, "---ss---deteleArray["+n+"]="+deteleArray[n], "1");
				n ++ ;
			}
			
			// Removing positions from high to low keeps the lower ones valid: for selected {1, 3},
			// removing 3 and then 1 hits the right items, while removing 1 first would shift the
			// old item 3 to position 2.
			for(int i=0;i<deteleArray.length;i++)//按降序排列
			{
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
				AppUtils.logUtil(TAG, "---ss---deteleArray[i]="+deteleArray[i], "1");
				AppUtils.logUtil(TAG, "---ss---移除前："+list, "1");
				AppUtils.logUtil(TAG, "---ss---videoName："+list.get(deteleArray[i])+"标志", "1");
				MyCenterData removed = list.remove(deteleArray[i]);
				AppUtils.logUtil(TAG, "---ss---移除后："+list, "1");
				// The row is deleted by the record's id, not by its grid position.
				dbAdepter.deleteOneData(removed.id, dbTableName);
			}
			
			// The selection is cleared because its positions no longer match the shortened list.
			adapter.clearDeteleMaps();
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.activity_my_center_delete_all_btn:
			// Empties both the in-memory list and this screen's table, history or collection
			// alike.
			list.clear();
			adapter.clearDeteleMaps();
			adapter.notifyDataSetChanged();
			dbAdepter.deleteAllData(dbTableName);
			
			break;
		default:
			break;
		}
		
	}
}
