/*
 * Builds a FrameLayout ad block from the custom_layout1 resource, filling a header and four tiles
 * from items 0 to 4 of the list stored under listIndex in the ad map. The constructor inflates the
 * layout, binds the views, copies titles, descriptions and image URLs, and attaches click
 * listeners that forward to an AdIntent built from the same map. It then adds the inflated tree as
 * its single child. setJei passes an event interface on to that AdIntent.
 */
package com.lorberex.beautifultv.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorberex.beautifultv.Interface.JEventInterface;
import com.lorberex.beautifultv.entity.AdData;
import com.lorberex.beautifultv.util.AdIntent;
import com.lorberex.ladybug.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class CustomLayout1 extends FrameLayout {

	private TextView titleText1;
	private TextView titleText2;
	private TextView titleText3;
	private TextView titleText4;
	private TextView titleText5;
	private TextView titleText6;
	
	private TextView descText3;
	private TextView descText4;
	private TextView descText5;
	private TextView descText6;

	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	private ImageView image5;
	private ImageView image6;

	private AdIntent adIntent;

	private BitmapUtils bitmapUtils;
	/**
	 * Public field, but setJei forwards its argument to adIntent and does not assign this field.
	 */
	public JEventInterface jei;
	/**
	 * 自定义 广告样式1
	 * 
	 * @param context
	 * @param listIndex
	 *            当前index
	 * @param adMap
	 *            广告数据
	 */

	public CustomLayout1(Context context, final String listIndex,
			final HashMap<String, List<AdData>> adMap) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
		// 参数一转换成需要显示的视图
		View view = LayoutInflater.from(context).inflate(R.layout.custom_layout1, null);
		adIntent = new AdIntent(context,adMap);
		titleText1 = (TextView) view.findViewById(R.id.custome1_title_text1);
		titleText2 = (TextView) view.findViewById(R.id.custome1_title_text2);
		titleText3 = (TextView) view.findViewById(R.id.custome1_title_text3);
		titleText4 = (TextView) view.findViewById(R.id.custome1_title_text4);
		titleText5 = (TextView) view.findViewById(R.id.custome1_title_text5);
		titleText6 = (TextView) view.findViewById(R.id.custome1_title_text6);
		
		descText3 = (TextView) view.findViewById(R.id.custome1_desc_text3);
		descText4 = (TextView) view.findViewById(R.id.custome1_desc_text4);
		descText5 = (TextView) view.findViewById(R.id.custome1_desc_text5);
		descText6 = (TextView) view.findViewById(R.id.custome1_desc_text6);
		
		image2 = (ImageView) view.findViewById(R.id.custome1_image2);
		image3 = (ImageView) view.findViewById(R.id.custome1_image3);
		image4 = (ImageView) view.findViewById(R.id.custome1_image4);
		image5 = (ImageView) view.findViewById(R.id.custome1_image5);
		image6 = (ImageView) view.findViewById(R.id.custome1_image6);
		// default data
		if(adMap!=null){
		titleText1.setText(adMap.get(listIndex).get(0).getTitle());
		// Numbering is shifted: titleText1 takes item 0, then item 1 goes to titleText3, descText3
		// and image3, and so on up to item 4 in the sixth slot.
		titleText3.setText(adMap.get(listIndex).get(1).getTitle());
		titleText4.setText(adMap.get(listIndex).get(2).getTitle());
		titleText5.setText(adMap.get(listIndex).get(3).getTitle());
		titleText6.setText(adMap.get(listIndex).get(4).getTitle());
		
		descText3.setText(adMap.get(listIndex).get(1).getDesc());
		descText4.setText(adMap.get(listIndex).get(2).getDesc());
		descText5.setText(adMap.get(listIndex).get(3).getDesc());
		descText6.setText(adMap.get(listIndex).get(4).getDesc());
		
		bitmapUtils.display(image3, adMap.get(listIndex).get(1).getImgUrl());
		bitmapUtils.display(image4, adMap.get(listIndex).get(2).getImgUrl());
		bitmapUtils.display(image5, adMap.get(listIndex).get(3).getImgUrl());
		bitmapUtils.display(image6, adMap.get(listIndex).get(4).getImgUrl());
		}
		

		// Each listener passes listIndex parsed with Integer.parseInt, so it must be a decimal
		// digit string, together with the item position matching the slot it filled above.
		titleText1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				adIntent.setIntent(Integer.parseInt(listIndex), 0);
			}
		});
		
		image2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// image3 shows item 1, so it opens position 1; image4 to image6 follow the same offset of
		// two.
		image3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adIntent.setIntent(Integer.parseInt(listIndex), 1);
			}
		});
		
		image4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adIntent.setIntent(Integer.parseInt(listIndex), 2);
			}
		});
		
		image5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adIntent.setIntent(Integer.parseInt(listIndex), 3);
			}
		});
		
		image6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adIntent.setIntent(Integer.parseInt(listIndex), 4);
			}
		});
		
		// The inflated tree becomes the only child; before this nothing bound above is on screen.
		addView(view);
	}
	/**
	 * adIntent is created in the constructor, so this can be called any time after construction.
	 */
	public void setJei(JEventInterface jei) {
		adIntent.setJei(jei);
	}
}
