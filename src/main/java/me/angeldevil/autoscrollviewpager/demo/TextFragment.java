/*
 * Shows one text in a TextView. The text travels in the fragment arguments, so it is still there
 * when the system recreates the fragment through its empty constructor; with no arguments at all,
 * the view shows an empty string.
 */
package me.angeldevil.autoscrollviewpager.demo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorberex.ladybug.R;

/**
 * 只显示一段文字的页面（轮播外层 ViewPager 的占位页）。
 */
public class TextFragment extends Fragment {

	public static TextFragment newInstance(String text, Context context) {
		TextFragment fragment = new TextFragment();
		Bundle args = new Bundle();
		args.putString("text", text);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text, container, false);
		((TextView) view.findViewById(R.id.fragment_text_text)).setText(getArguments() == null ? "" : getArguments().getString("text"));
		return view;
	}
}
