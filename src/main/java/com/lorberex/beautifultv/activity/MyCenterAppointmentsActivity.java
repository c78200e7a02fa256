/*
 * Lists saved appointments from the local "Appointments" table in a grid and lets the user open
 * one, or delete some or all of them. onCreate opens DBAdapter, copies each stored row into the
 * list behind MyCenterAppointmentAdapter, and wires item clicks to LiveFinalActivity. The adapter
 * and the listener exist only when the table had rows. The edit button switches the adapter's
 * checkbox mode and shows the delete bar, and the delete buttons remove entries from both the
 * table and the list before redrawing the grid.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorberex.beautifultv.adapter.MyCenterAppointmentAdapter;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.base.BaseGridView;
import com.lorberex.beautifultv.db.DBAdapter;
import com.lorberex.beautifultv.entity.MyCenterData;
import com.lorberex.ladybug.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyCenterAppointmentsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Table name passed to every DBAdapter query and delete in this screen.
	 */
	private String dbTableName="Appointments";
	
	MyCenterData[] datas;

	/**我的预约返回按钮*/
	private Button backBtn;
	
	/**我的预约编辑按钮*/
	private Button editBtn;
	
	private LinearLayout deleteLayout;
	/**我的预约删除按钮*/
	private Button deleteBtn;
	
	/**我的预约全部删除按钮*/
	private Button deleteAllBtn;
	
	private BaseGridView gridView;
	
	private List<MyCenterData> list;
	
	private MyCenterAppointmentAdapter adapter;
	
	/**
	 * Checked grid positions reported by the adapter, keyed by position; read when delete is
	 * pressed.
	 */
	private HashMap<Integer,String> deleteMaps;
	
	private DBAdapter dbAdepter;
	
	private HashMap<Integer,String> programStateMap;
	
	MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center_appointments);
		backBtn = (Button) findViewById(R.id.activity_my_center_appointments_back);
		backBtn.setOnClickListener(this);
		editBtn = (Button) findViewById(R.id.activity_my_center_appointments_edit);
		editBtn.setOnClickListener(this);
		
		gridView = (BaseGridView) findViewById(R.id.activity_my_center_appointments_gridview);
		deleteLayout = (LinearLayout) findViewById(R.id.activity_my_center_appointments_delete_layout);
		deleteBtn = (Button) findViewById(R.id.activity_my_center_appointments_delete_btn);
		deleteAllBtn = (Button) findViewById(R.id.activity_my_center_appointments_delete_all_btn);
		
		deleteBtn.setOnClickListener(this);
		deleteAllBtn.setOnClickListener(this);
		
		list = new ArrayList<MyCenterData>();
		deleteMaps = new HashMap<Integer,String>();
		
		dbAdepter = new DBAdapter(this);
		// The database stays open for the activity's life because the delete handlers reuse this
		// adapter.
		dbAdepter.open();
		
		datas = dbAdepter.queryAllData(dbTableName);
		if(null!=datas &&datas.length>0){
			// Each stored row is copied field by field into a fresh MyCenterData at the same
			// index, keeping list positions aligned with grid positions.
			for (int i = 0; i < datas.length; i++) {
				MyCenterData data = new MyCenterData();
				data.id = datas[i].id;
				data.img = datas[i].img;
				data.progress = datas[i].progress;
				data.time = datas[i].time;
				data.title = datas[i].title;
				data.type = datas[i].type;
				data.startTime=datas[i].startTime;
				data.endTime=datas[i].endTime;
				
				list.add(i, data);
			}
			adapter = new MyCenterAppointmentAdapter(MyCenterAppointmentsActivity.this, list);
			
			gridView.setAdapter(adapter);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					programStateMap = adapter.getProgramStateMap();
					Intent intent = new Intent(MyCenterAppointmentsActivity.this,LiveFinalActivity.class);
					// The row's type, not its database id, is sent as the "id" extra.
					intent.putExtra("id", list.get(position).type);
					intent.putExtra("img", list.get(position).img);
					intent.putExtra("title", list.get(position).title);
					myApplication=new MyApplication();
					// CMS and EPG base addresses are added only when the application reports a
					// non-null CMS address.
					if(myApplication.getCmsUrl()!=null)
					{
						intent.putExtra("CMS", "http://cms.tvportal.example/cms");
						intent.putExtra("EPG", "http://appepg.tvportal.example/appepg");
					}
					
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_my_center_appointments_back:
				finish();
				break;
			case R.id.activity_my_center_appointments_edit:
				// Edit toggles between check mode (delete bar shown, confirm icon) and normal
				// mode; it does nothing when no rows were loaded.
				if(null != adapter){
					if(adapter.getIsShowCheck()){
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
			case R.id.activity_my_center_appointments_delete_btn:
				deleteMaps = adapter.getDeleteMaps();
				
				int[] deteleArray = new int[deleteMaps.size()];
				Iterator<Map.Entry<Integer, String>> iter = deleteMaps.entrySet().iterator();
				
				int i=0;
				while (iter.hasNext()) {
					Map.Entry<Integer, String> entry = iter.next();
					Object key = entry.getKey();
					
					// Keys are list positions; copying them into an int array lets them be sorted
					// and passed to list.remove(int), which removes by index rather than by value.
					deteleArray[i] = Integer.parseInt(key.toString());
					i++;
				}
				
				// 按位置从大到小排序，删除时前面的位置不受影响
				for (i = 0; i < deteleArray.length; i++) {
					for (int j = i + 1; j < deteleArray.length; j++) {
						if (deteleArray[j] > deteleArray[i]) {
							int temp = deteleArray[i];
							deteleArray[i] = deteleArray[j];
							deteleArray[j] = temp;
						}
					}
				}
				
				// Each row is deleted from the table by its stored id before it leaves the list,
				// so the id is read while the position still points at it. With checked positions
				// {1, 4, 2} the sort gives [4, 2, 1], and removing in that order keeps every lower
				// index valid.
				for (i = 0; i < deteleArray.length; i++) {
					dbAdepter.deleteOneData(list.get(deteleArray[i]).id, dbTableName);
					
					list.remove(deteleArray[i]);
				}
				
				// Checked positions are cleared because they no longer match the shortened list.
				adapter.clearDeteleMaps();
				adapter.notifyDataSetChanged();
				break;
			case R.id.activity_my_center_appointments_delete_all_btn:
				// Delete-all empties the list and the adapter's checked set first, then removes
				// every row from the table.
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
