/*
 * Builds a FrameLayout ad block from the custom_layout resource: a category header plus four ad
 * tiles, each filled from the list stored under listIndex in the ad map. The constructor does all
 * the work. It inflates the layout, binds the views, fills text and images from list items 0 to 4,
 * wires click listeners and finally attaches the inflated tree as its only child. Every tap is
 * forwarded to an AdIntent built from the same map, and setJei hands an event interface on to that
 * AdIntent.
 */
package com.lorberex.beautifultv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorberex.beautifultv.Interface.JEventInterface;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AdIntent;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class CustomLayout extends FrameLayout {
	
	private TextView titleText;
	private TextView titleText1;
	private TextView titleText2;
	private TextView titleText3;
	private TextView titleText4;
	private ImageView now;
	private ImageView back;
	/**
	 * Built from the same ad map passed to the constructor; every click listener routes through it
	 * with the numeric list index and an item position.
	 */
	private AdIntent adIntent;


	private TextView descText1;
	private TextView descText2;
	private TextView descText3;
	private TextView descText4;
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;

	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	
	private TextView titleMore;
	/**
	 * Loads each tile image from its URL into the matching ImageView.
	 */
	private BitmapUtils bitmapUtils;
	
	/**
	 * 自定义  广告样式
	 * @param context
	 * @param listIndex 当前index
	 * @param adMap  广告数据
	 */

	public CustomLayout(Context context,final String listIndex,final HashMap<String, List<AdData>> adMap) {
		super(context);
		adIntent=new AdIntent(context, adMap);
		bitmapUtils=new BitmapUtils(context);
		//参数一转换成需要显示的视图
		View view=LayoutInflater.from(context).inflate(R.layout.custom_layout, null);
		titleText=(TextView) view.findViewById(R.id.custome_title_textview);//分类名称
		titleText1=(TextView) view.findViewById(R.id.custome_title_text1);//广告title 1  2 3 4
		titleText2=(TextView) view.findViewById(R.id.custome_title_text2);
		titleText3=(TextView) view.findViewById(R.id.custome_title_text3);
		titleText4=(TextView) view.findViewById(R.id.custome_title_text4);
		descText1=(TextView) view.findViewById(R.id.custome_desc_text1);
		descText2=(TextView) view.findViewById(R.id.custome_desc_text2);
		descText3=(TextView) view.findViewById(R.id.custome_desc_text3);
		descText4=(TextView) view.findViewById(R.id.custome_desc_text4);
		image1=(ImageView) view.findViewById(R.id.custome_image1);
		image2=(ImageView) view.findViewById(R.id.custome_image2);
		image3=(ImageView) view.findViewById(R.id.custome_image3);
		image4=(ImageView) view.findViewById(R.id.custome_image4);
		
		layout1=(LinearLayout)view.findViewById(R.id.custome_layout1);
		layout2=(LinearLayout)view.findViewById(R.id.custome_layout2);
		layout3=(LinearLayout)view.findViewById(R.id.custome_layout3);
		layout4=(LinearLayout)view.findViewById(R.id.custome_layout4);
		
		now = (ImageView) view.findViewById(R.id.cust_now);
		back = (ImageView) view.findViewById(R.id.cust_back);
		// default data
		if(adMap!=null){
			if (listIndex.equals("4")) {
				titleText.setText("影视推荐");
			}else if (listIndex.equals("5")) {
				titleText.setText("热点推荐");
			}
			// Item 0 feeds only the header; items 1 to 4 fill tiles 1 to 4 in order, e.g. item 3
			// supplies titleText3, descText3 and image3.
			titleText.setText(adMap.get(listIndex).get(0).getTitle());
			titleText1.setText(adMap.get(listIndex).get(1).getTitle());
			titleText2.setText(adMap.get(listIndex).get(2).getTitle());
			titleText3.setText(adMap.get(listIndex).get(3).getTitle());
			titleText4.setText(adMap.get(listIndex).get(4).getTitle());
			
			descText1.setText(adMap.get(listIndex).get(1).getDesc());
			descText2.setText(adMap.get(listIndex).get(2).getDesc());
			descText3.setText(adMap.get(listIndex).get(3).getDesc());
			descText4.setText(adMap.get(listIndex).get(4).getDesc());
			
			bitmapUtils.display(image1, adMap.get(listIndex).get(1).getImgUrl());
			bitmapUtils.display(image2, adMap.get(listIndex).get(2).getImgUrl());
			bitmapUtils.display(image3, adMap.get(listIndex).get(3).getImgUrl());
			bitmapUtils.display(image4, adMap.get(listIndex).get(4).getImgUrl());
		}
		
		titleText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			// The header only opens item 0 when there are ads and that item has a category id.
			if(adMap!=null&&adMap.get(listIndex).get(0).getCategoryid()!=null){
				adIntent.setIntent(Integer.parseInt(listIndex), 0);
			}
			}
		});
		// Each tile passes listIndex parsed as an int plus its own position, so listIndex must be
		// a decimal number string such as "4" or parseInt throws on click.
		layout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(adMap!=null)
					adIntent.setIntent(Integer.parseInt(listIndex), 1);
			}
		});
		layout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adMap!=null)
					adIntent.setIntent(Integer.parseInt(listIndex), 2);
			}
		});
		layout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adMap!=null)
					adIntent.setIntent(Integer.parseInt(listIndex), 3);
			}
		});
		layout4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(adMap!=null)
					adIntent.setIntent(Integer.parseInt(listIndex), 4);
			}
		});
	
		// The inflated tree is the only child added; until this call none of the views bound above
		// are on screen.
		addView(view);
	}

	/**
	 * Only shows the now and back images; nothing in this class hides them again.
	 */
	public void setViewVisible(){
		now.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
	}
	/**
	 * Passes the interface straight to adIntent, which exists from construction onward, so this
	 * can be called any time after the constructor returns.
	 */
	public void setJei(JEventInterface jei) {
		adIntent.setJei(jei);
	}
}
