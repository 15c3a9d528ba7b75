/*
 * Lists the comments fetched by getCommentList for the AppConfig uid, first from a copy cached in
 * AppConfig and then from the server. It also offers pull-to-refresh, load-more and a swipe menu
 * that deletes rows locally. initData, run from onActivityCreated, draws the cached copy, then
 * shows the loading dialog and sends the comment and own-post requests. onHandlerResult parses the
 * comment JSON into the shared list, rebuilds the adapter and caches page 1. onLoadMore and
 * onRefresh wait 500 ms on a background thread, then send the request on the UI thread.
 */
package com.welnelix.careu.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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
import com.welnelix.careu.activity.ArticleInfoActivity;
import com.welnelix.careu.adapter.CommentFragmentAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.entity.CommmentList;
import com.welnelix.careu.entity.OwnPost;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.swipemenulistview.SwipeMenu;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuCreator;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuItem;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListFragment extends BaseFragment
        implements HandlerCallBack, AdapterView.OnItemClickListener, SwipeMenuListView.ISwipeListener {

    @Bind(R.id.swipeMenuListView)
    SwipeMenuListView swipeMenuListView;
    @Bind(R.id.no_find_layout)
    LinearLayout no_find_layout;
    /**
     * Replaced by every comment-list request; the callbacks run their comment branch only for the
     * latest one.
     */
    private HandleStatus mCommentListStatus;

    /**
     * Page of the last comment-list request. onLoadMore raises it before sending, and the
     * load-more failure paths lower it again.
     */
    private int appPageNo = 1;
    private int appPageSize = 15;
    /**
     * True until the first comment-list response or error arrives. While true, the list's
     * refresh-complete calls are skipped, since that load was started by initData rather than by
     * onRefresh.
     */
    private boolean mFirst = true;
    private CommentFragmentAdapter commentAdapter;
    private LoadingDialog loadingDialog;
    private HandleStatus commentReadedStatus;
    private JSONArray mDatas;
    private HandleStatus mPostStatus;
    private List<Article> mArticles;

    private View footerView;
    /**
     * Last visible row when load-more was requested, used to restore the scroll position after the
     * appended list gets a new adapter.
     */
    private int mPosition;
    /**
     * Set on the UI thread when a load-more request is sent and reset only by onRefresh, so later
     * responses keep taking the append path until the next refresh.
     */
    private boolean comeFromLoadingMore = false;
    /**
     * Backing list for every CommentFragmentAdapter created here; swipe deletes and all result
     * branches change it in place.
     */
    private ArrayList<CommmentList> list = new ArrayList<>();
    /**
     * canLoadMore turns false after an empty load-more page and true again on refresh. isLoading
     * is set when load-more starts and cleared in onHandlerFinish for the comment-list request.
     */
    private boolean canLoadMore = true;
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.blacklist_layout, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }

        swipeMenuListView.setISwipeListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0x02,
                        0xac, 0xdd)));
                // set item width
                deleteItem.setWidth(ScreenUtils.dp2px(90));
                // set item title

                deleteItem.setTitle(getResources().getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        swipeMenuListView.rightTouch = false;
        swipeMenuListView.setOnItemClickListener(this);
        swipeMenuListView.setMenuCreator(creator);
        // step 2. listener item click event
        swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Before the only remaining row is removed, rightTouch is switched off
                        // again, the same value set during setup.
                        if (list.size() == 1) {
                            swipeMenuListView.rightTouch = false;
                        }
                        // Index 0 is the only menu item, the delete entry; it removes the row from
                        // the local list only and sends no request.
                        list.remove(position);
                        commentAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });

        // This is the cached response saved by onHandlerResult for page 1. It has the same shape
        // as the server reply, with the comments under data[0].datas.
        String comment = AppConfig.getInstance().getComments();

        if (TextUtils.isEmpty(comment)){
            no_find_layout.setVisibility(View.VISIBLE);
        }else{

            try {
                JSONObject data = new JSONObject(comment);
                JSONArray mArray = data.getJSONArray("data");
                JSONObject data1 = (JSONObject) mArray.get(0);

                JSONArray datas1 = data1.getJSONArray("datas");
                // An empty cache, empty datas or a parse failure shows the no-result layout, and
                // in these cases no adapter is set until the server reply arrives.
                if (datas1 == null || datas1.length() == 0) {
                    no_find_layout.setVisibility(View.VISIBLE);
                }else {
                    ArrayList<CommmentList> commmentList = jsonArrayToList(datas1);
                    no_find_layout.setVisibility(View.GONE);
                    list.clear();
                    list.addAll(commmentList);
                    commentAdapter = new CommentFragmentAdapter(getContext(), list);
                    swipeMenuListView.setAdapter(commentAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                no_find_layout.setVisibility(View.VISIBLE);
            }
        }

        // The dialog is shown even when the cache already filled the list, and is dismissed by
        // whichever response or error comes first.
        loadingDialog.show();

        // Two requests go out together: page 1 of comments, and the user's own posts with page
        // size 5000 so onItemClick can find a comment's post by bbsID in one list.
        mCommentListStatus = controlCenter.getRequestCenter().getCommentList(
                AppConfig.getInstance().getUid(),appPageNo, appPageSize, this);

        // 获取所有文章
        mPostStatus = controlCenter.getRequestCenter().requestUserOwnPost(appPageNo, 5000,
                AppConfig.getInstance().getUid(), this);

    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        if (mCommentListStatus == status) {
            try {
                Log.d("111", "result.toString()"+result.toString());

                JSONObject jsonObject = new JSONObject(((String) result));

                // An http_status of "1" is the success case; any other value shows the no-result
                // toast, hides the footer and leaves the list as it was.
                if (jsonObject.getString("http_status").equals("1")) {
                    // Only page 1 is cached, so the next initData starts from the first page's
                    // comments.
                    if (appPageNo == 1){
                        AppConfig.getInstance().setComments(result.toString());
                    }

                    JSONArray data = jsonObject.getJSONArray("data");
                    JSONObject data1 = (JSONObject) data.get(0);
                    mDatas = data1.getJSONArray("datas");

                    Log.d("", "mDatas---->"+mDatas);

                    ArrayList<CommmentList> commentlist = jsonArrayToList(mDatas);

                    loadingDialog.dismiss();

                    // The first branch runs when the page has items or came from load-more. An
                    // empty page from initData or refresh falls to the else branch, which empties
                    // the list and shows the no-result layout.
                    if (mDatas != null && mDatas.length() != 0 || comeFromLoadingMore) {
                        no_find_layout.setVisibility(View.GONE);
                        // Load-more appends to the list and sets a new adapter, then setSelection
                        // moves the list to one row above the last row visible when loading began.
                        if (comeFromLoadingMore) {
                            list.addAll(commentlist);
                            commentAdapter = new CommentFragmentAdapter(getContext(), list);
                            swipeMenuListView.setAdapter(commentAdapter);
                            swipeMenuListView.setSelection(mPosition-1);

                            // An empty load-more page turns canLoadMore off until the next
                            // refresh.
                            if (mDatas == null || mDatas.length() == 0) {
                                ToastUtil.showShort(R.string.no_more_data);
                                canLoadMore = false;
                            }
                            swipeMenuListView.hideFooter();

                        } else {
                            list.clear();
                            list.addAll(commentlist);
                            commentAdapter = new CommentFragmentAdapter(getContext(), list);
                            swipeMenuListView.setAdapter(commentAdapter);
                        }
                    } else {
                        no_find_layout.setVisibility(View.VISIBLE);
                        list.clear();
                        list.addAll(commentlist);
                        commentAdapter = new CommentFragmentAdapter(getContext(), list);
                        swipeMenuListView.setAdapter(commentAdapter);
                        swipeMenuListView.setDividerHeight(0);
                        swipeMenuListView.setDivider(null);
                    }
                    if (!mFirst) {
                        swipeMenuListView.onRefreshComplete();
                        swipeMenuListView.stopRefresh();
                    }
                    mFirst = false;

                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showShort(R.string.no_result);
                    // onLoadMore raised appPageNo before sending, so a failed load-more lowers it
                    // again. From page 1, load-more asks for page 2; after a failure appPageNo is
                    // 1 again, so the next try asks for page 2 again.
                    if (comeFromLoadingMore) {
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
                e.printStackTrace();
                loadingDialog.dismiss();
                ToastUtil.showShort(R.string.json_pase_error);
                if (comeFromLoadingMore) {
                    appPageNo--;
                }
                if (!mFirst) {
                    swipeMenuListView.onRefreshComplete();
                    swipeMenuListView.stopRefresh();
                }
                mFirst = false;
                swipeMenuListView.hideFooter();
            }
        }else if (mPostStatus == status) {
            // The fetched posts are kept for onItemClick's bbsID lookup.
            OwnPost post = (OwnPost) result;
            mArticles = post.getDatas();
        }

        // Runs for every result, including the posts and comment-read responses, so the loading
        // dialog is closed by whichever response comes back first.
        loadingDialog.dismiss();

    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        loadingDialog.dismiss();
        ToastUtil.showShort(R.string.no_network);
        // Only a failed comment-list request from load-more rolls the page back; a failed posts or
        // comment-read request still ends the refresh UI and hides the footer.
        if (status == mCommentListStatus && comeFromLoadingMore) {
            appPageNo--;
        }
        if (!mFirst) {
            swipeMenuListView.onRefreshComplete();
            swipeMenuListView.stopRefresh();
        }
        mFirst = false;
        swipeMenuListView.hideFooter();
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Clears the load-more guard only when the comment-list request finishes.
        if (status == mCommentListStatus) {
            isLoading = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommmentList commmentList;
        // Positions above 0 are shifted down by one before indexing list, so positions 0 and 1
        // both open the first comment.
        if (position == 0) {
            commmentList = list.get(position);
        }else {
            commmentList = list.get(position - 1);
        }
        if (commmentList != null) {
            int bbsID = commmentList.getBbsID();
            int messageID = commmentList.getMessageID();
            // The read request is sent for every tapped comment, whether or not its post is found
            // below.
            commentReadedStatus = controlCenter.getRequestCenter().requestCommentReaded(messageID, this);
            Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);

            // If the posts have not arrived or none has this bbsID, the intent gets no "Article"
            // extra.
            if (null != mArticles) {
                for (Article a : mArticles) {
                    if (a.getAutoid() == bbsID) {
                        intent.putExtra("Article",a);
                        break;
                    }
                }
            }

            // only the user's own posts are at hand: without one the detail screen has no post to show
            if (intent.hasExtra("Article")) {
                getActivity().startActivity(intent);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a CommmentList from each JSON element, reading every field as a string and parsing
     * bbsID and messageID to int. An element that raises JSONException, such as one missing
     * commentTime, is logged and skipped, so three elements with one bad give a list of two.
     */
    public ArrayList<CommmentList> jsonArrayToList(JSONArray datas) {
        ArrayList<CommmentList> mList = new ArrayList<CommmentList>();
        JSONObject jsonObject;
        for (int i = 0; i < datas.length(); i++) {
            try {
                jsonObject = (JSONObject) datas.get(i);
                CommmentList mMessage = new CommmentList();
                mMessage.setBbsID(Integer.valueOf(jsonObject.getString("bbsID")));
                mMessage.setCommentContent(jsonObject.getString("commentContent"));
                mMessage.setCommentUserName(jsonObject.getString("commentUserName"));
                mMessage.setCommentTime(jsonObject.getString("commentTime"));
                mMessage.setCommentStatus(jsonObject.getString("commentStatus"));
                mMessage.setMessageID(Integer.valueOf(jsonObject.getString("messageID")));
                mList.add(mMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }


    @Override
    public void onLoadMore() {

        mPosition = swipeMenuListView.getLastVisiblePosition();
        // canLoadMore stops paging after an empty page; isLoading blocks a second request until
        // onHandlerFinish sees the comment-list status.
        if (canLoadMore && !isLoading) {
            isLoading = true;
            swipeMenuListView.showFooter();
            // Waits 500 ms off the UI thread, then sends the request on the UI thread; if the
            // fragment has no activity by then, nothing is sent.
            new Thread() {
                @Override
                public void run() {
                    SystemClock.sleep(500);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                swipeMenuListView.loadingFooter();
                                comeFromLoadingMore = true;
                                isLoading = true;
                                // ++appPageNo raises the page before it is passed, so from page 1
                                // this requests page 2.
                                mCommentListStatus = controlCenter.getRequestCenter().getCommentList(
                                        AppConfig.getInstance().getUid(), ++appPageNo, appPageSize, CommentListFragment.this);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    public void onRefresh() {
        Log.d("2", "下拉刷新------->");
        // Uses the same 500 ms delay as load-more but has no isLoading guard. On the UI thread it
        // clears the load-more flag, re-enables paging and requests page 1.
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            comeFromLoadingMore = false;
                            canLoadMore = true;
                            appPageNo = 1;
                            mCommentListStatus = controlCenter.getRequestCenter().getCommentList(
                                    AppConfig.getInstance().getUid(),appPageNo, appPageSize, CommentListFragment.this);
                        }
                    });
                }
            }
        }.start();
    }
}
