/*
 * Shows a paged list of brain-wave history records fetched from the server, with pull-to-refresh
 * and load-more. onCreate wires the adapter and listeners and posts the first request. Refresh
 * resets to page 0, and load-more derives the next page from how many items are already held.
 * RequestCenter reports back through the HandlerCallBack methods: a result is parsed into entities
 * that replace or extend the shared list, and finish closes the matching pull gesture. Because
 * isRefresh is read by every callback, it must be set before each request is sent.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BrainWaveHistoryAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.pullable_view.PullToRefreshLayout;
import com.welnelix.careu.view.pullable_view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脑波历史列表
 */
public class BrainWaveHistoryActivity extends StandardActivity implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener, HandlerCallBack ,View.OnClickListener{

	public static final String TAG = BrainWaveHistoryActivity.class.getSimpleName();
	public static final String INTENT_DETAIL = "detail";
	@Bind(R.id.pullableListView)
	PullableListView pullableListView;
	@Bind(R.id.iv_back)
	ImageView iv_back;
	@Bind(R.id.iv_title)
	ImageView iv_title;
	@Bind(R.id.pullToRefreshLayout)
	PullToRefreshLayout pullToRefreshLayout;
	@Bind(R.id.ll_not_find)
	LinearLayout ll_not_find;//无相关数据
	private List<BrainWaveHistoryEntity> list;
	private BrainWaveHistoryAdapter adapter;
	/**
	 * Items asked for per request. A reply shorter than this is treated as the last page.
	 */
	private final int PAGE_SIZE = 15;
	private int currentPage;
	/**
	 * Chooses whether parsed items replace or extend the list, which failure toast is shown, and
	 * which pull gesture is finished.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brain_wave_history_layout);
		initData();
	}

	private void initData() {
		((AnimationDrawable)iv_title.getDrawable()).start();
		list = new ArrayList<BrainWaveHistoryEntity>();
		isRefresh = true;
		adapter = new BrainWaveHistoryAdapter(getApplicationContext(), list);
		pullableListView.setAdapter(adapter);
		pullableListView.setOnItemClickListener(this);
		pullToRefreshLayout.setOnRefreshListener(this);

		// Posting defers the first request to the list view's message queue, so it runs after
		// onCreate returns. isRefresh is already true, so the first reply replaces the list.
		pullableListView.post(new Runnable() {
			@Override
			public void run() {
				getRequest();
			}
		});
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, BrainWaveHistoryDetailActivity.class);
		// The click position indexes the backing list directly, and the chosen entity travels to
		// the detail screen under INTENT_DETAIL.
		intent.putExtra(INTENT_DETAIL, list.get(position));
		startActivity(intent);
	}

	@Override
	public void onHandlerResult(Object[] params, HandleStatus handleStatus, Object object) {
		parseData(object);
	}

	@Override
	public void onHandlerError(Object[] params, HandleStatus handleStatus, ErrorException exception) {
		if (isRefresh) {
			ToastUtil.showShort(getString(R.string.refresh_fail));
		} else
			ToastUtil.showShort(getString(R.string.load_more_fail));
	}

	@Override
	public void onHandlerFinish(Object[] params, HandleStatus handleStatus) {
		// Ends whichever gesture started the request, chosen by isRefresh.
		if (isRefresh) {
			pullToRefreshLayout.refreshFinish(0);
		} else {
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		currentPage = 0;
		isRefresh = true;
		getRequest();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isRefresh = false;
		// Integer division gives the next page. For example, 30 items at 15 per page gives page 2,
		// the third page counting from 0.
		currentPage = list.size() / PAGE_SIZE;
		getRequest();
	}

	private void parseData(Object obj) {
		try {
			JSONObject job = new JSONObject((String) obj);

			// A missing status defaults to 1, so a reply without it is treated as success. Only 0
			// shows the server message, or the obtain_failed text if there is none.
			int result = job.optInt("http_status", 1);
			String message = job.optString("http_msg", getString(R.string.obtain_failed));

			if (result == 0) {
				ToastUtil.showShort(message);
			} else {
				JSONArray jsonArray = job.optJSONArray("data");
				if (jsonArray != null && jsonArray.length() != 0) {

					// Exactly 15 items keeps load-more on, and 14 or fewer turns it off.
					if (jsonArray.length() < PAGE_SIZE){
						pullableListView.setNeedLoadMore(false);
					}else {
						pullableListView.setNeedLoadMore(true);
					}

					// Refresh replaces the current items, while load-more appends to them.
					if (isRefresh) {
						list.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = (JSONObject) jsonArray.get(i);

						BrainWaveHistoryEntity entity = new BrainWaveHistoryEntity();
						String appreciation = object.optString("appreciation");
						short[] appreciationData = getIntFromString(appreciation);
						entity.setAppreciationData(appreciationData);

						String attention = object.optString("attention");
						short[] attentionData = getIntFromString(attention);
						entity.setAttentionData(attentionData);

						String energy = object.optString("energy");
						short[] energyData = getIntFromString(energy);
						// The "energy" series is stored as the entity's fatigue data.
						entity.setFatigueData(energyData);
						entity.setCreateTime(object.optString("createTime"));

						entity.setEndTime(object.optLong("endtime"));
						entity.setStartTime(object.optLong("starttime"));
						entity.setSceneType(object.optString("scene"));
						entity.setUserId(object.optInt("userId"));

						String relax = object.optString("relax");
						short[] relaxData = getIntFromString(relax);
						entity.setRelaxData(relaxData);

						entity.setMusicEEGId(object.optInt("musiceegId",0));

						Music music = new Music();
						music.setArtist(object.optString("artist"));
						music.setDuration_m(object.optInt("durationTime"));
						music.setMusicUrlHigh(object.optString("hqremoteUrl"));
						music.setMusicUrl(object.optString("remoteurl"));
						music.setAlbumCoverUrl(object.optString("imageurl"));
						// The same musicid value is kept both as an int and as a string.
						music.setMusic_id(object.optInt("musicid"));
						music.setMusicID(object.optString("musicid"));
						music.setName(object.optString("title"));
						entity.setMusic(music);
						list.add(entity);
					}

					// Notifies the adapter on the UI thread whichever thread delivered the
					// callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
						}
					});

				} else {
					// An absent or empty data array only stops load-more and leaves the existing
					// items in place.
					pullableListView.setNeedLoadMore(false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after a success, a server-reported failure or a JSON error alike, so the empty view
		// always matches the list size at this point.
		hasData(list.size() != 0);
	}

	private void getRequest() {
		RequestCenter.getRequestCenter(getApplicationContext()).getBrainWaveHistory(currentPage, PAGE_SIZE,
				AppConfig.getInstance().getUid(), this);
	}

	/**
	 * Turns a comma-separated string into shorts. A null or empty string, which optString gives
	 * for a missing key, yields null. Any entry that fails to parse becomes 0: for example, "12,
	 * x,40000" gives [12, 0, 0], because "x" is not a number and 40000 exceeds the short range.
	 */
	private short[] getIntFromString(String string) {

		short[] result = null;
		if (string != null && !"".equals(string)) {
			String[] str = string.split(",");
			result = new short[str.length];
			for (int i = 0; i < result.length; i ++){
				try {
					result[i] = Short.valueOf(str[i].trim());
				}catch (Exception e){
					result[i] = 0;
				}
			}
		}

		return result;
	}

	//判断列表是否有数据
	private void hasData(boolean hasData){
		// An empty list shows the "no data" view and also disables load-more.
		if (hasData){
			ll_not_find.setVisibility(View.GONE);
		}else {
			ll_not_find.setVisibility(View.VISIBLE);
			pullableListView.setNeedLoadMore(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it closes the screen.
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}
}
