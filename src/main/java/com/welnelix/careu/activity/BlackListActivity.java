/*
 * Lists blacklisted people in a swipe-menu list and lets a swipe action delete one on the server.
 * initData wires the adapter, delete menu and listeners and posts autoRefresh. onRefresh, the
 * list's refresh callback, requests the list with this activity as callback; onHandlerResult hands
 * the reply text to parseData, and onHandlerFinish stops the refresh state. One list object is
 * shared with BlackListAdapter for the screen's lifetime, so parsing and deletion change it in
 * place and then tell the adapter.
 */
package com.welnelix.careu.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.BlackListAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.PersonEntity;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.swipemenulistview.SwipeMenu;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuCreator;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuItem;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BlackListActivity extends BaseActivity implements SwipeMenuListView.ISwipeListener, HandlerCallBack, View.OnClickListener {
    /**
     * Created once in initData and given to the adapter; later code clears and refills it rather
     * than replacing it.
     */
    private List<PersonEntity> list;
    private BlackListAdapter blackListAdapter;
    private HandleStatus status;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.swipeMenuListView)
    SwipeMenuListView swipeMenuListView;

    private static final String TAG = BlackListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.black_list_layout);
        initData();
    }

    private void initData() {
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the frame animation starts after the view is attached; the cast needs
                // iv_title's image in this layout to be an AnimationDrawable.
                Drawable drawable = iv_title.getDrawable();
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
        });
        swipeMenuListView.setISwipeListener(this);
        list = new ArrayList<PersonEntity>();
        blackListAdapter = new BlackListAdapter(this, list);

        swipeMenuListView.setAdapter(blackListAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets one menu item at index 0, the delete action, 90 dp wide after
                // conversion to pixels.
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                openItem.setBackground(new ColorDrawable(Color.rgb(0x02, 0xAC, 0xDD)));
                openItem.setWidth(ScreenUtils.dp2px(90));
                openItem.setTitle(getResources().getString(R.string.delete));
                openItem.setTitleSize(ScreenUtils.dp2px(8));
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The index is the item's position in the menu built above, so 0 is delete.
                switch (index) {
                    case 0:
                        Log.e(TAG, "list.size(）=" + list.size() + "    position=" + position);
                        // The row is removed by the entity captured at swipe time, so a reload
                        // between the request and its reply does not remove a different row.
                        final PersonEntity deleted = list.get(position);
                        controlCenter.getRequestCenter().delBalckList(deleted.getUid(), new HandlerCallBack() {
                            @Override
                            public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
                                try {
                                    // Only a reply whose "status" is true removes the row; invalid
                                    // JSON, a null result or a missing "status" key is caught, and
                                    // the row stays.
                                    if (JSONObject.parseObject(result.toString()).getBoolean("status")) {
                                        list.remove(deleted);
                                        blackListAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (NullPointerException e) {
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
                        break;
                }
            }
        });

        // Posting defers the first refresh until the list view has been attached.
        swipeMenuListView.post(new Runnable() {
            @Override
            public void run() {
                swipeMenuListView.autoRefresh();
            }
        });
    }

    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // Passing this activity as callback routes the reply to onHandlerResult and
        // onHandlerFinish below.
        status = controlCenter.getRequestCenter().getBalckList(this);
        Log.e(TAG, "onRefresh()");
    }

    @Override
    public void onHandlerResult(final Object[] params, HandleStatus status, final Object result) {
        Log.e(TAG, "onHandleResult");
        // The result is cast to String before parsing, so the request center must hand back the
        // reply text.
        parseData((String) result);
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        // Errors are only logged; the rows already shown stay unchanged.
        Log.e(TAG, "onHandleError");
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Ends the pull-to-refresh state once the request is over.
        swipeMenuListView.stopRefresh();
    }

    /**
     * Adds one sample person with a fixed name and image to the list without notifying the
     * adapter.
     */
    private void makeData() {
        PersonEntity entity = new PersonEntity();
        entity.setNickname("张三丰");
        entity.setHeadimg("http://img1.gtimg.com/sports/pics/hv1/113/71/2043/132864293.jpg");
        list.add(entity);

    }


    /**
     * Expects a "status" boolean. On success there is a "data" object holding a "datas" array of
     * people, and on failure an "http_msg" text. A missing "status" reads as false through
     * optBoolean.
     */
    private void parseData(String strJson) {
        try {
            org.json.JSONObject job = new org.json.JSONObject(strJson);
            boolean status = job.optBoolean("status");
            if (!status) {
                String errorMessage = job.optString("http_msg");
                // optString returns an empty string for a missing key, so an absent "http_msg"
                // falls back to the network error text.
                if (errorMessage == null || "".equals(errorMessage)) {
                    errorMessage = getResources().getString(R.string.error_network);
                }
                Log.e(TAG, "errorMessage:" + errorMessage);
                ToastUtil.showShort(errorMessage);
            } else {
                org.json.JSONObject jobJsonObject = job.getJSONObject("data");
                JSONArray array = jobJsonObject.getJSONArray("datas");
                // A missing "data" or "datas" key throws into the catch below. An empty array
                // clears the previous rows.
                if (array != null && array.length() > 0) {
                    if (list != null) {
                        list.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        // Fields missing from an element come back as empty strings, or 0 for uid,
                        // through the opt getters.
                        org.json.JSONObject job1 = (org.json.JSONObject) array.get(i);
                        PersonEntity entity = new PersonEntity();
                        entity.setNickname(job1.optString("nickname"));
                        entity.setUid(job1.optInt("uid"));
                        entity.setHeadimg(job1.optString("headimg"));
                        entity.setRemote_url(job1.optString("remote_url"));
                        entity.setResource_real_name(job1.optString("resource_real_name"));
                        entity.setSex(job1.optString("sex"));
                        entity.setStatus(job1.optString("status"));
                        list.add(entity);
                    }
                    // Hands the refilled list to the adapter.
                    blackListAdapter.refreshData(list);

                } else {
                    list.clear();
                    blackListAdapter.notifyDataSetChanged();
                    Log.e(TAG, "没有数据");
                }
            }
        } catch (org.json.JSONException e) {
            // Parse failures are only printed; if one occurs partway through the loop, the list
            // keeps the rows added before it and the adapter is not told.
            e.printStackTrace();
        }

    }
}
