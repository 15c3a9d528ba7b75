/*
 * Shows a pageable, swipe-to-delete list of notifications, first filling it from a cached JSON
 * reply and then asking the request center for page one. Every list request stores its
 * HandleStatus in mNotificationStatus, and the HandlerCallBack methods act on a reply only when
 * its status is that same object. Pull-to-refresh starts paging again at page one and also marks
 * notices read, while load-more asks for the next page and appends it. comeFromLoadingMore,
 * appPageNo, canLoadMore and isLoading are shared between these triggers and the reply handlers,
 * which use them to decide whether to replace or append rows and whether to roll the page number
 * back.
 */
package com.welnelix.careu.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.welnelix.careu.R;
import com.welnelix.careu.adapter.NotificationAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Notification;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.swipemenulistview.SwipeMenu;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuCreator;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuItem;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 通知消息列表
 */
public class NotificationListFragment extends BaseFragment implements HandlerCallBack,
        AdapterView.OnItemClickListener, SwipeMenuListView.ISwipeListener {
    @Bind(R.id.swipeMenuListView)
    SwipeMenuListView swipeMenuListView;
    @Bind(R.id.no_find_layout)
    LinearLayout no_find_layout;
    private final String TAG = "NotificationListFragment";
    /**
     * Token of the latest notification-list request; replies are matched to it by reference, so
     * replies to older or other requests skip the list handling.
     */
    private HandleStatus mNotificationStatus;
    /**
     * One-based page number of the last page asked for; load-more raises it before sending, and
     * the failure paths lower it again.
     */
    private int appPageNo = 1;
    private int appPageSize = 15;
    private NotificationAdapter notificationAdapter;
    /**
     * True when the pending list request is a load-more, so its rows are appended instead of
     * replacing the list; onRefresh sets it back to false.
     */
    private boolean comeFromLoadingMore = false;
    /**
     * Rows shown by the adapter; the swipe delete and the reply handlers change it in place and
     * then notify or rebuild the adapter.
     */
    private ArrayList<Notification> list = new ArrayList<>();

    /**
     * Cleared when a load-more returns an empty page, which stops further load-more requests until
     * a refresh sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * Last visible row when load-more started, used to restore the scroll position after the
     * adapter is replaced.
     */
    private int mPosition;
    private LoadingDialog loadingDialog;
    //控制首次打开第一次刷新
    private boolean mFirst = true;


    /**
     * True while a load-more request is outstanding; it is set on the UI thread when the request
     * is sent and cleared by that request's reply or error.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.blacklist_layout, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData reads swipeMenuListView and no_find_layout, so those fields must be bound
        // before it runs.
        initData();
    }

    private void initData() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // An adapter without rows is set first so the view has an adapter even when nothing is
        // cached; it is replaced once cached or fetched rows arrive.
        swipeMenuListView.setAdapter(new NotificationAdapter(getContext()));
        swipeMenuListView.setISwipeListener(this);

        // 侧滑菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0x02, 0xac, 0xdd)));
                // set item width
                openItem.setWidth(ScreenUtils.dp2px(90));
                // set item title
                openItem.setTitle(getResources().getString(R.string.delete));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        swipeMenuListView.rightTouch = false;
        // 点击事件
        swipeMenuListView.setOnItemClickListener(this);
        //侧滑菜单设置
        swipeMenuListView.setMenuCreator(creator);
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.KITKAT)
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // As in CommentListFragment: the delete entry removes the row locally and sends no request.
                switch (index) {
                    case 0:
                        // Removing the final row also clears rightTouch, the same value set when
                        // the menu was configured.
                        if (list.size() == 1) {
                            swipeMenuListView.rightTouch = false;
                        }
                        // position indexes list directly, so list and the adapter must describe
                        // the same rows in the same order.
                        list.remove(position);
                        notificationAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
        // 获取消息列表
        String sysNotification = AppConfig.getInstance().getSysNotification();
        // The cache holds the raw text of the last successful page-one reply; with nothing cached
        // the empty placeholder shows, but the network request below is still sent.
        if (TextUtils.isEmpty(sysNotification)) {
            no_find_layout.setVisibility(View.VISIBLE);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(sysNotification);
                JSONArray data = jsonObject.getJSONArray("data");
                if (data == null || data.length() == 0) {
                    no_find_layout.setVisibility(View.VISIBLE);
                } else {
                    // Cached rows are shown immediately so the screen is filled before the network
                    // reply, which later replaces them.
                    ArrayList<Notification> notifications = jsonArrayToList(data);
                    no_find_layout.setVisibility(View.GONE);
                    list.clear();
                    list.addAll(notifications);
                    notificationAdapter = new NotificationAdapter(getContext(), list);
                    swipeMenuListView.setAdapter(notificationAdapter);
                }
            } catch (JSONException e) {
                // Unparseable cache is treated like no cache: the placeholder shows and the
                // request below still runs.
                e.printStackTrace();
                no_find_layout.setVisibility(View.VISIBLE);
            }
        }
        loadingDialog.show();
        // Page one is requested with appPageNo still 1, and the returned status is stored so
        // onHandlerResult can recognize this reply.
        mNotificationStatus = controlCenter.getRequestCenter().getNotificationList(appPageNo, appPageSize, NotificationListFragment.this);
    }


    @Override
    public void onHandlerResult(Object[] objects, HandleStatus handleStatus, Object result) {
            // 消息列表返回
            if (mNotificationStatus == handleStatus) {
                // The reply ends any load-more in progress, so a new one may start whatever the
                // outcome below.
                isLoading = false;
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    String resultFlag = jsonObject.getString("http_status");
                    // Only an http_status of "1" counts as success; any other value takes the
                    // failure branch further down.
                    if (resultFlag.equals("1")) {
                        // Only page-one replies are cached, and that cache is what initData shows
                        // on the next open; later pages never overwrite it.
                        if(appPageNo==1){
                            AppConfig.getInstance().setSysNotification(result.toString());
                        }
                        JSONArray data = jsonObject.getJSONArray("data");
                        ArrayList<Notification> notifications = jsonArrayToList(data);
                        loadingDialog.dismiss();
                        // && binds tighter than ||, so this branch runs for a non-empty page or
                        // for any load-more reply. Example: a load-more reply with an empty data
                        // array still lands here, appends nothing, shows the no-more-data toast
                        // and clears canLoadMore.
                        if (data != null && data.length() != 0 || comeFromLoadingMore) {
                            no_find_layout.setVisibility(View.GONE);
                            if (comeFromLoadingMore) {
                                list.addAll(notifications);
                                notificationAdapter = new NotificationAdapter(getContext(), list);
                                swipeMenuListView.setAdapter(notificationAdapter);
                                // Replacing the adapter resets scrolling, so the view is moved
                                // back near where the user was; if row 14 was last visible when
                                // load-more began, row 13 is selected.
                                swipeMenuListView.setSelection(mPosition - 1);
                                if (data == null || data.length() == 0) {
                                    ToastUtil.showShort(R.string.no_more_data);
                                    canLoadMore = false;
                                }
                                swipeMenuListView.hideFooter();
                            } else {
                                // A first-page reply replaces every row, including any that were
                                // shown from the cache.
                                list.clear();
                                list.addAll(notifications);
                                notificationAdapter = new NotificationAdapter(getContext(), list);
                                swipeMenuListView.setAdapter(notificationAdapter);
                            }
                        } else {
                            // Reached only for an empty first page: the placeholder shows and
                            // dividers are removed so the empty list draws nothing.
                            no_find_layout.setVisibility(View.VISIBLE);
                            list.clear();
                            list.addAll(notifications);
                            notificationAdapter = new NotificationAdapter(getContext(), list);
                            swipeMenuListView.setAdapter(notificationAdapter);
                            swipeMenuListView.setDividerHeight(0);
                            swipeMenuListView.setDivider(null);
                        }
                        // The first load comes from initData rather than a pull gesture, so there
                        // is no refresh indicator to stop yet; every later reply stops it.
                        if (!mFirst) {
                            swipeMenuListView.onRefreshComplete();
                            swipeMenuListView.stopRefresh();
                        }
                        mFirst = false;
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.showShort(R.string.no_result);
                        if (comeFromLoadingMore) {
                            // Undoes the increment made when the load-more was sent, so the next
                            // attempt asks for the same page. Example: page 2 fails, appPageNo
                            // returns to 1, and the next load-more sends 2 again.
                            appPageNo--;
                        }
                        if (!mFirst) {
                            swipeMenuListView.onRefreshComplete();
                            swipeMenuListView.stopRefresh();
                        }
                        mFirst = false;
                        swipeMenuListView.hideFooter();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks http_status or data, lands here and
                    // clears the loading dialog, refresh indicator and footer.
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtil.showShort(R.string.json_pase_error);
                    if (!mFirst) {
                        swipeMenuListView.onRefreshComplete();
                        swipeMenuListView.stopRefresh();
                    }
                    mFirst = false;
                    swipeMenuListView.hideFooter();
                }
            }
        // The dialog is dismissed for every reply, including replies to requests other than the
        // list, such as the read-all request sent by onRefresh.
        loadingDialog.dismiss();
    }


    @Override
    public void onHandlerError(Object[] objects, HandleStatus handleStatus, ErrorException e) {
        // Only errors from the current list request clear isLoading and roll back the page; the
        // toast and refresh cleanup below run for an error from any request that uses this
        // callback.
        if (mNotificationStatus == handleStatus) {
            isLoading = false;
            if (comeFromLoadingMore) {
                appPageNo--;
            }
        }
        loadingDialog.dismiss();
        ToastUtil.showShort(R.string.no_network);
        if (!mFirst) {
            swipeMenuListView.onRefreshComplete();
            swipeMenuListView.stopRefresh();
        }
        mFirst = false;
        swipeMenuListView.hideFooter();
    }

    @Override
    public void onHandlerFinish(Object[] objects, HandleStatus handleStatus) {
        // Hides the loading dialog once any request that uses this callback finishes.
        loadingDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Captured before the delay, so it records the position at the moment load-more was
        // triggered; onHandlerResult passes it to setSelection.
        mPosition = swipeMenuListView.getLastVisiblePosition();
        Log.d("1", "mPosition---->" + mPosition);
        // No request is sent once an empty page has been seen or while a previous load-more is
        // still waiting for its reply.
        if (canLoadMore && !isLoading) {
            swipeMenuListView.showFooter();
            new Thread() {
                @Override
                public void run() {
                    // The 500 ms pause runs on a background thread; the request itself is then
                    // sent from the UI thread, so the shared flags and views are changed only
                    // there.
                    SystemClock.sleep(500);
                    final Activity activity = getActivity();
                    // getActivity is null once the fragment is detached, and in that case nothing
                    // is sent.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeMenuListView.loadingFooter();
                            // Set before the request so its reply is appended rather than
                            // replacing the list.
                            comeFromLoadingMore = true;
                            isLoading = true;
                            // appPageNo is incremented when the request is sent and is
                            // restored if the request fails.
                            mNotificationStatus = controlCenter.getRequestCenter().getNotificationList(++appPageNo, appPageSize, NotificationListFragment.this);
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        Log.d("2", "下拉刷新------->");
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh starts paging over: its reply replaces all rows, and a list
                        // that had run out of pages may load more again.
                        comeFromLoadingMore = false;
                        canLoadMore = true;
                        appPageNo = 1;
                        mNotificationStatus = controlCenter.getRequestCenter().getNotificationList(appPageNo, appPageSize, NotificationListFragment.this);
                        //已读所有通知
                        controlCenter.getRequestCenter().requestRedPointReaded(AppConfig.getInstance().getUid(), "NOTICE", NotificationListFragment.this);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * Builds one Notification per element from its title, content and sendTime strings. An element
     * missing one of those keys throws JSONException, which is logged and the element skipped, so
     * the result can be shorter than the array. sendTime is parsed as a decimal long, so "1500"
     * becomes 1500.
     */
    public ArrayList<Notification> jsonArrayToList(JSONArray array) {
        // This local list shadows the field of the same name; it is a new list, not the adapter's
        // rows.
        ArrayList<Notification> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) array.get(i);
                Notification notification = new Notification();
                notification.setTitle(jsonObject.getString("title"));
                notification.setContent(jsonObject.getString("content"));
                notification.setSendTime(Long.valueOf(jsonObject.getString("sendTime")));
                list.add(notification);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
