/*
 * Full-screen popup that lists awards in a ListView over a translucent dark backdrop. The
 * constructor inflates the award layout, fills the list from getAwardList and binds it through
 * AwardAdapter. Any touch that reaches the root layout closes the popup.
 */
package com.welnelix.careu.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnelix.careu.R;
import com.welnelix.careu.adapter.AwardAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AwardsPopupWindow extends PopupWindow implements OnTouchListener{
	private View moreLayout;
	private ListView listview;
	private AwardAdapter awardAdapter;
	/**
	 * The initial empty list is replaced in the constructor by the result of getAwardList.
	 */
	private ArrayList<HashMap<String, Object>> awardList = new ArrayList<HashMap<String, Object>>();

	private Context context;

	public AwardsPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		moreLayout = inflater.inflate(R.layout.award_layout, null);
		moreLayout.setOnTouchListener(this);

		setContentView(moreLayout);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		ColorDrawable dw = new ColorDrawable(0xE0000000);
		setBackgroundDrawable(dw);
		setFocusable(true);

		// The list view can only be looked up after moreLayout has been inflated.
		listview = (ListView) moreLayout.findViewById(R.id.award_list);
		awardList = getAwardList();
		awardAdapter = new AwardAdapter(context, awardList);
		listview.setAdapter(awardAdapter);
		
		this.context = context;
	}
	
	/**
	 * Static, so it needs no instance. It builds a fresh list on each call, holding one map with a
	 * time string under "time" and an award name under "award".
	 */
	public static ArrayList<HashMap<String, Object>> getAwardList(){
		ArrayList<HashMap<String, Object>> tempMusicList = new ArrayList<HashMap<String, Object>>();
		// 加载奖励列表
		HashMap<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("time", "2016-2-25 18:08");
		map.put("award", "徽章");
		tempMusicList.add(map);
		return tempMusicList;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Dismisses on any touch action, not only a press down, and leaves the event
			// unconsumed.
			dismiss();
		return false;
	}
}
