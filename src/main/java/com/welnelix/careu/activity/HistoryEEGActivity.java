/*
 * Shows EEG history in three linked levels: a paged list of recording dates, a paged list of time
 * segments for the selected date, and a bar chart of detail values for the selected segment.
 * Loading starts with the first date page. Its result selects the first date and requests that
 * date's segments, and the first segment page in turn selects the first segment and requests its
 * details. Both lists fetch further pages when scrolled to the end, tracked by per-list page
 * counters, total-page counts and loading flags. Network callbacks update the shared lists, then
 * apply view changes through runOnUiThread or a Runnable posted to the chart view.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.HistoryDateAdapter;
import com.welnelix.careu.adapter.HistoryTimeAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.volley.misc.AsyncTask;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.HistoryDetail;
import com.welnelix.careu.entity.HistoryHead;
import com.welnelix.careu.entity.HistorySub;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.DrawLineRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEEGActivity extends StandardActivity {

	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.iv_title)
	ImageView iv_title;
	@Bind(R.id.iv_spectrum)
	ImageView iv_spectrum;
	
	@Bind(R.id.tv_date)
	TextView tv_date;
	
	@Bind(R.id.lv_main)
	ListView lv_main;
	@Bind(R.id.lv_sub)
	ListView lv_sub;
	@Bind(R.id.ll_bar)
	DrawLineRelativeLayout ll_bar;
	
	@Bind(R.id.tv_x_title)
	TextView tv_x_title;
	@Bind(R.id.tv_x_time)
	TextView tv_x_time;
	
	@Bind(R.id.ll_content)
	LinearLayout ll_content;
	@Bind(R.id.ll_not_find)
	LinearLayout ll_not_find;
	
	private HistoryDateAdapter mainAdapter;
	private HistoryTimeAdapter subAdapter;
	
	/**
	 * Each flag is set by its list's onScroll and is true while the last row of that list is
	 * visible. It is read when scrolling stops, to decide whether to load the next page.
	 */
	private boolean is_divPageH;
	private boolean is_divPageS;
	/**
	 * Each flag is set just before a scroll-triggered page request and cleared on every result,
	 * empty page, parse error or request error, so each list has at most one scroll request in
	 * flight.
	 */
	private boolean h_loading;
	private boolean s_loading;
	private int defaultColor = 0xFF00DEF3;
	private int maxColor = 0xFF00F8A4;
	private int lineColor = 0xFF00CC40;
	private int leftMargin;							//坐标轴与左侧的间距
	private int bottomMargin;						//坐标轴与底部的间距
	
	private int pageSize = 15;
	/**
	 * Each counter holds the next page to request. It starts at 1 and is incremented only after a
	 * non-empty page has been shown, so a value above 1 means the first page is already loaded.
	 */
	private int h_pageNo = 1;			//时间-分页开始索引
	private int h_totalPage = 1;  		//时间-总页数
	private int s_pageNo = 1;			//时间段-分页开始索引
	private int s_totalPage = 1;  		//时间段-总页数
	/**
	 * Creation date of the selected date row, sent with every segment request, including
	 * scroll-triggered ones.
	 */
	private String curDate;
	/**
	 * Accumulates every loaded date page and is never cleared, because page 1 of the dates is
	 * requested only once, from initData.
	 */
	private List<HistoryHead> hList = new ArrayList<HistoryHead>();
	/**
	 * Segments for curDate: replaced when page 1 arrives and appended to for later pages.
	 */
	private List<HistorySub> sList = new ArrayList<HistorySub>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_history_eeg);
		// Both axis margins are converted from dp to pixels once, so bulidBar can subtract them
		// from the pixel width and height of ll_bar.
		leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
		bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		// Listeners are attached before initData starts the first request.
		initEvent();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the animated title and spectrum images on every resume. Both ImageViews must
		// hold an AnimationDrawable, or the cast fails.
		initAnimation();
	}
	
	private void initEvent(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryEEGActivity.this.finish();
			}
		});
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mainAdapter.setSelection(position);
				
				curDate = hList.get(position).getCreateDate();
				tv_date.setText(hList.get(position).getCreateDate());
				
				// Resetting to page 1 makes the SubTask result clear sList, reinstall the adapter,
				// and select and chart the first segment of the new date.
				s_pageNo = 1;
				new SubTask().execute(curDate, String.valueOf(s_pageNo), String.valueOf(pageSize));
			}
		});
		
		lv_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				subAdapter.setSelection(position);
				// Old bars are removed before new ones are requested, because bulidBar only adds
				// views. If the detail request fails, the chart stays empty.
				ll_bar.removeAllViews();
				showBarDetail(sList.get(position).getStartTime(), sList.get(position).getEndTime());
			}
		});
		
		lv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next date page only when scrolling stops with the last row visible,
				// the first page has already arrived (h_pageNo > 1), pages remain, and no request
				// is in flight. For example, after page 1 of 3, h_pageNo is 2, so page 2 is
				// requested.
				if(is_divPageH && scrollState == SCROLL_STATE_IDLE){
					if(h_pageNo <= h_totalPage && h_pageNo > 1 && !h_loading){
						h_loading = true;
						Toast.makeText(HistoryEEGActivity.this, "正在加载更多数据...", Toast.LENGTH_SHORT).show();
						new HeadTask().execute(h_pageNo, pageSize);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 with 10 visible rows out of 15 total gives true.
				is_divPageH = ( firstVisibleItem + visibleItemCount == totalItemCount );
			}
		});
		
		lv_sub.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same rule as the date list, using the segment counters and the current date.
				if(is_divPageS && scrollState == SCROLL_STATE_IDLE){
					if(s_pageNo <= s_totalPage && s_pageNo > 1 && !s_loading){
						s_loading = true;
						Toast.makeText(HistoryEEGActivity.this, "正在加载更多数据...", Toast.LENGTH_SHORT).show();
						new SubTask().execute(curDate, String.valueOf(s_pageNo), String.valueOf(pageSize));
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				is_divPageS = ( firstVisibleItem + visibleItemCount == totalItemCount );
			}
		});
		
	}
	
	private void initAnimation(){
		((AnimationDrawable)iv_title.getDrawable()).start();
		((AnimationDrawable)iv_spectrum.getDrawable()).start();
	}
	
	private void initData(){
		mainAdapter = new HistoryDateAdapter(this);
		subAdapter = new HistoryTimeAdapter(this);
		// Requests the first date page without setting h_loading. Both adapters must already
		// exist, because the callback binds data to them.
		new HeadTask().execute(1, pageSize);
	}
	
	/**
	 * @param list		数据集
	 * @param type		情景类型
	 * @param w			父布局宽度
	 * @param h			父布局高度
	 */
	private void bulidBar(List<HistoryDetail> list, String type, int w, int h){
		// Sets the axis title from the scenario type. A type not listed here leaves the previous
		// title in place.
		switch(type){
		case "RELAX":
			tv_x_title.setText("休息度");
			break;
		case "MEDITATION":
			tv_x_title.setText("冥想度");
			break;
		case "HIHI":
			tv_x_title.setText("亢奋度");
			break;
		case "WORKANDSTUDY":
			tv_x_title.setText("专心度");
			break;
		}
		
		// At most the first 10 entries are drawn. The caller only passes non-empty lists, so len
		// is at least 1 and the divisions below are never by zero.
		int len = list.size();
		if(len > 10){
			len = 10;
		}
		
		// The width right of the axis is split into len equal slots, and each bar takes two thirds
		// of its slot. Example: w 622, leftMargin 22 and len 10 give slots of 60, barW 40 and
		// barSpace (60-40)/2-2 = 8, and bar i starts at x 22 + 60*i.
		int barW = ( (w - leftMargin) / len ) * 2 / 3;		//bar的宽度
		int barSpace = ( ( (w - leftMargin) / len ) - barW ) / 2 - 2;	//bar之间的水平间距
		
		for(int i=0; i<len; i++){
			TextView v = new TextView(this);
			// Relax and meditation values scale the bar against a height split into 100 units;
			// other types use 4 units. Example: h 402 and bottomMargin 2 give a unit of 4 for
			// meditation, so a value of 50 draws a 200 px bar.
			if(type.equals("RELAX") || type.equals("MEDITATION")){
				int unit = (h - bottomMargin) / 100;
				v.setHeight(unit * list.get(i).getMeditationValue());
			}else{
				int unit = (h - bottomMargin) / 4;
				v.setHeight(unit * list.get(i).getApValue());
			}
			
			v.setWidth(barW);
			v.setX(leftMargin + ((w - leftMargin) / len) * i);
			v.setBackgroundColor(defaultColor);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Bars are aligned to the parent's bottom, so each one grows upward from bottomMargin
			// above the bottom edge.
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.setMargins(barSpace, 0, 0, bottomMargin);
			ll_bar.addView(v, lp);
		}
	}
	
	/**
	 * Returns the index of the first entry holding the largest value of the scenario's measure, so
	 * ties keep the earlier index. An empty list, or one with no value above 0, returns 0.
	 * Example: values 3, 7, 7 give 1.
	 */
	private int getMaxPosition(List<HistoryDetail> list, String type){
		list.iterator();
		int temp = 0;
		int index = 0;
		for(int i=0; i<list.size(); i++){
			int num = 0;
			if(type.equals("RELAX") || type.equals("MEDITATION")){
				num = list.get(i).getMeditationValue();
			}else{
				num = list.get(i).getApValue();
			}
			if(temp < num){
				temp = num;
				index = i;
			}
		}
		return index;
	}
	
	private void showBarDetail(String startTime, String endTime){
		// The header shows the segment's formatted time range at once, before the detail request
		// returns.
		tv_x_time.setText("(" + Utils.formatDate(startTime) + "-" + Utils.formatDate(endTime) + ")");
		
		controlCenter.getRequestCenter().getHistoryRecordDetail(AppConfig.getInstance().getUid(), startTime, endTime, new HandlerCallBack() {
			@Override
			public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
				try{
					JSONObject jsonObj = new JSONObject(result.toString());
					final List<HistoryDetail> list = JSON.parseArray(jsonObj.getString("data"), HistoryDetail.class);
					// A missing or empty detail list draws nothing.
					if(list != null && list.size() > 0){
						// Building is posted to ll_bar, so it runs on the UI thread once the
						// layout has the measured width and height that bulidBar needs. The first
						// entry's scenario type sets the scaling for every bar.
						ll_bar.post(new Runnable() {
							@Override
							public void run() {
								bulidBar(list, list.get(0).getScenarioType(), ll_bar.getWidth(), ll_bar.getHeight());
							}
						});
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
				
			}

			@Override
			public void onHandlerFinish(Object[] params, HandleStatus status) {
				
			}
		});
	}
	
	private void showNotData(){
		// Switches to the empty view only when no date has loaded. A failed later page leaves the
		// loaded list visible.
		if(hList == null || hList.size() == 0){
			ll_content.setVisibility(View.GONE);
			ll_not_find.setVisibility(View.VISIBLE);
		}
	}
	
	/////////////////////////////////////////
	////////////  时间段列表异步请求  ////////////
	////////////////////////////////////////
	class SubTask extends AsyncTask<String, Void, String>{
		/**
		 * Only starts the request and returns null, so results arrive through the callback, not
		 * through onPostExecute. The params are the date, the page number and the page size, all
		 * as strings.
		 */
		@Override
		protected String doInBackground(String... params) {
			controlCenter.getRequestCenter().getHistoryRecordSub(AppConfig.getInstance().getUid(), params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), new HandlerCallBack() {
				@Override
				public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
					try{
						JSONObject jsonObj = new JSONObject(result.toString());
						JSONObject page = jsonObj.getJSONObject("data").getJSONObject("page");
						// The total is stored before the list is checked, so even an empty page
						// updates the limit used by the scroll listener.
						s_totalPage = page.getInt("totalPage");
						List<HistorySub> list = JSON.parseArray(page.getString("datas"), HistorySub.class);
						if(list != null && list.size() > 0){
							// sList is changed and handed to the adapter on the callback's thread;
							// only the view updates go through runOnUiThread.
							if (s_pageNo == 1) {
								sList.clear();
							}
							sList.addAll(list);
							subAdapter.bindData(sList);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Page 1 installs the adapter and charts the first segment,
									// while later pages only refresh the list. s_pageNo is
									// advanced after this check, so the check still sees 1 for the
									// first page.
									if (s_pageNo == 1) {
										lv_sub.setAdapter(subAdapter);
										subAdapter.setSelection(0);
										ll_bar.removeAllViews();
										showBarDetail(sList.get(0).getStartTime(), sList.get(0).getEndTime());
									} else {
										subAdapter.notifyDataSetChanged();
									}
									s_pageNo++;
									s_loading = false;
								}
							});
						}else{
							// An empty page leaves s_pageNo unchanged.
							s_loading = false;
						}
					}catch(JSONException e){
						s_loading = false;
						e.printStackTrace();
					}
				}

				@Override
				public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
					s_loading = false;
					
				}

				@Override
				public void onHandlerFinish(Object[] params, HandleStatus status) {
					
				}
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
	}
	
	/////////////////////////////////////////
	////////////  时间列表异步请求  ////////////
	////////////////////////////////////////
	class HeadTask extends AsyncTask<Integer, Void, String>{
		/**
		 * Same pattern as SubTask, but for date pages; the params are the page number and the page
		 * size.
		 */
		@Override
		protected String doInBackground(final Integer... params) {
			controlCenter.getRequestCenter().getHistoryRecordHead(AppConfig.getInstance().getUid(), params[0], params[1], new HandlerCallBack() {
				@Override
				public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
					try{
						JSONObject jsonObj = new JSONObject(result.toString());
						JSONObject page = jsonObj.getJSONObject("data").getJSONObject("page");
						h_totalPage = page.getInt("totalPage");
						List<HistoryHead> list = JSON.parseArray(page.getString("datas"), HistoryHead.class);
						// hList only grows here. Page 1 is requested once, so appending never
						// duplicates it.
						if(list != null && list.size() > 0){
							hList.addAll(list);
							mainAdapter.bindData(hList);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (h_pageNo == 1) {
										lv_main.setAdapter(mainAdapter);
										if(hList.size() > 0){
											curDate = hList.get(0).getCreateDate();
											tv_date.setText(curDate);
											// s_pageNo is still 1 here, because no segment page
											// can load before the first date page arrives.
											new SubTask().execute(curDate, String.valueOf(s_pageNo), String.valueOf(pageSize));
										}
									} else {
										mainAdapter.notifyDataSetChanged();
									}
									// After the first page h_pageNo becomes 2, which is what
									// enables scroll paging on the date list.
									h_pageNo++;
									h_loading = false;
								}
							});
						}else{
							// An empty page, a parse error or a request error clears h_loading,
							// and shows the empty view only if no dates have loaded yet.
							h_loading = false;
							showNotData();
						}
					}catch(JSONException e){
						h_loading = false;
						showNotData();
						e.printStackTrace();
					}
				}

				@Override
				public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
					h_loading = false;
					showNotData();
				}

				@Override
				public void onHandlerFinish(Object[] params, HandleStatus status) {
					
				}
				
			});
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}
	}
}
