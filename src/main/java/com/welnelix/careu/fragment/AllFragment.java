/*
 * Shows a paged, pull-to-refresh list of community articles and handles open, praise, edit, delete
 * and avatar taps on items. Each server call goes through controlCenter's request center with this
 * fragment as the callback, and the returned HandleStatus is kept in a field so the callbacks can
 * tell requests apart by reference. pageNum starts at 1 and is reset to 1 on pull-to-refresh;
 * after each list result it takes the value addMoreNotify returns, which the next load-more then
 * uses. Praise changes the article before the request and undoes the change on error, and a
 * successful delete is handed to the hosting CommunityActivity.
 */
package com.welnelix.careu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.activity.ArticleInfoActivity;
import com.welnelix.careu.activity.CommunityActivity;
import com.welnelix.careu.activity.HomepageActivity;
import com.welnelix.careu.activity.LoginActivity;
import com.welnelix.careu.activity.PublishActivity;
import com.welnelix.careu.adapter.ArticleListAdapter;
import com.welnelix.careu.adapter.BaseLoadMoreRecyclerViewAdapter;
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.PtrRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the network callback, item-click listener, pull-to-refresh handler and
 * load-more listener, and all of these are wired up in onViewCreated.
 */
public class AllFragment extends DeleteItemFragment implements HandlerCallBack, OnRecyclerItemClickListener<Article>
        , PtrHandler, BaseLoadMoreRecyclerViewAdapter.OnRecyclerLoadMoreListener {

    private static final String TAG = AllFragment.class.getSimpleName();
    private ArticleListAdapter articleListAdapter;
    private int num = 15;
    private int tag = 1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Each field holds the latest request of its kind; because the callbacks compare by reference,
     * a reply to an older request of the same kind matches no branch.
     */
    private HandleStatus requestArticleList;
    private HandleStatus requestPraise;
    private HandleStatus deleteHandleStatus;
    private List<Article> articles;
    @Bind(R.id.article_list)
    RecyclerView article_list;
    private LoadingDialog loadingDialog;
    private boolean first = true;
    private int maxId = 0;
    @Bind(R.id.ptr_refresh)
    PtrRefresh ptr_refresh;
    /*每页展示数目 */
    private int pageSize = 15;
    /* 显示第几页，其值为大于0的整数 */
    private int pageNum = 1;

    public AllFragment() {
    }

    public static AllFragment instance() {
        AllFragment allFragment = new AllFragment();
        return allFragment;
    }

    /**
     * Opens the given activity with no extras; here it sends the user to the login screen.
     */
    private void startActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        return inflater.inflate(R.layout.fragment_all, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        articleListAdapter = new ArticleListAdapter(getActivity(), this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        article_list.setLayoutManager(linearLayoutManager);
        article_list.setAdapter(articleListAdapter);
        // The shared load-more footer comes from the application object, and onRecyclerLastPage
        // later clears it with null.
        articleListAdapter.setFootView(CareU.getInstance().getLoadMoreView());
        articleListAdapter.setLoadMoreListener(this);
        ptr_refresh.setPtrHandler(this);
        ptr_refresh.disableWhenHorizontalMove(true);
        articleListAdapter.setItemClickListener(this);
        getAllBBSList();
    }

    public void backTop() {
        linearLayoutManager.scrollToPosition(0);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        if (status == requestArticleList) {
            // The result is cast to a list of articles; addMoreNotify receives it with the current
            // page number, and its return value becomes pageNum for the next load-more call.
            articles = (ArrayList<Article>) result;
            pageNum = articleListAdapter.addMoreNotify(articles, pageNum, 1);
        } else if (status == requestPraise) {
            String s = (String) result;
            // If the reply matches this one fixed server message, the session counts as expired:
            // the login flag is cleared, the token is emptied and the login screen opens. Any
            // other reply only redraws the list, because onPraise already changed the article.
            if ("APP\u6ca1\u6709\u6b63\u5e38\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548,\u8bf7\u91cd\u65b0\u767b\u5f55!".equals(s)) {
                Utils.makeToastId(getActivity(),R.string.login_expired);
                //清空用户配置信息
                AppConfig.getInstance().setLogin(false);
                AppConfig.getInstance().setToken("");
                startActivity(LoginActivity.class);
            } else {
                articleListAdapter.notifyDataSetChanged();
            }
        } else if (status == deleteHandleStatus) {
            try {
                // A missing or false status field counts as failure; the failure toast prefers the
                // server's http_msg and falls back to the local delete_card_failed text, which
                // unparseable JSON also shows.
                JSONObject job = new JSONObject((String) result);
                boolean isSuccess = job.optBoolean("status", false);
                if (isSuccess) {
                    // onDelete attached this article to the handle; removal is delegated to the
                    // host, which must be a CommunityActivity for this cast to succeed.
                    Article article = (Article) deleteHandleStatus.object;
                    ((CommunityActivity) getActivity()).deleteItemFromAllFragment(article);
                    ToastUtil.showShort(R.string.delete_card_success);
                } else {
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.delete_card_failed));
                    ToastUtil.showShort(errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShort(R.string.delete_card_failed);
            }
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        if (status == deleteHandleStatus) {
            ToastUtil.showShort(R.string.delete_card_failed);
        } else if (status == requestArticleList) {
            ToastUtil.showShort(R.string.no_network);
        } else if (status == requestPraise) {
            // Undoes the optimistic praise: isPra flips between 0 and 1, then the count moves one
            // step toward the restored state. Example: a praised article with 5 becomes 0 and 4 in
            // onPraise, and an error turns it back to 1 and 5.
            Article article = (Article) status.object;
            article.setIsPra(1 - article.getIsPra());
            article.setPranum(article.getPranum() + (article.getIsPra() == 1 ? 1 : -1));
            articleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Runs for every request kind, so the refresh header closes whichever reply arrives.
        ptr_refresh.refreshComplete();
        if (status == requestPraise) {
        } else if (status == deleteHandleStatus) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when article_list is scrolled to its top; the content argument
        // is not used.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, article_list, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pageNum = 1;
        getAllBBSList();
    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder<Article> baseRecyclerViewHolder,
                                            Article itemData, int position) {
        // Sends the article and its list position, and starts the activity through the host's
        // launchForResult with the same request code that onEdit uses.
        Intent intent = new Intent(getActivity(), ArticleInfoActivity.class);
        intent.putExtra("Article", itemData);
        intent.putExtra("position", position);
        Log.e(TAG, "启动的时候的PID：" + itemData.getAutoid());
        ((CommunityActivity) getActivity()).launchForResult(intent, 10002);
    }

    @Override
    public void onPraise(Article article) {
        //点赞之前判断当前用户是否登录，登录状态可点赞，反之跳转LoginActivity
        if (AppConfig.getInstance().isLogin()) {
            // Applies the change locally before the request: unpraising lowers the count but never
            // below 0, and praising raises it by 1; both branches send the same request with the
            // article's autoid.
            if (article.getIsPra() == 1) {
                article.setIsPra(0);
                int praseNum = article.getPranum() - 1;
                if (praseNum < 0) {
                    praseNum = 0;
                }
                article.setPranum(praseNum);
                requestPraise = controlCenter.getRequestCenter().requestPraise(article.getAutoid(), this);
            } else {
                article.setIsPra(1);
                article.setPranum(article.getPranum() + 1);
                requestPraise = controlCenter.getRequestCenter().requestPraise(article.getAutoid(), this);
            }
            requestPraise.object = article;
        } else {
            startActivity(LoginActivity.class);
        }
    }

    @Override
    public void onAvatarClick(Article article) {
        HomepageActivity.startActivity(getActivity(), article.getSender());
    }

    @Override
    public void onEdit(int article) {
        Intent intent = new Intent(getActivity(), PublishActivity.class);
        // The parameter is a position in the adapter's data, used both to fetch the article and as
        // the position extra.
        intent.putExtra("Article", articleListAdapter.getData().get(article));
        intent.putExtra("position", article);
        ((CommunityActivity) getActivity()).launchForResult(intent, 10002);
    }

    @Override
    public void onDelete(int article) {
        // The dialog stays up until onHandlerFinish sees this handle; the article stored on the
        // handle is what the success branch removes.
        loadingDialog.show();
        deleteHandleStatus = controlCenter.getRequestCenter().deleteCard(String.valueOf(articleListAdapter.getData().get(article).getAutoid()), this);
        deleteHandleStatus.object = articleListAdapter.getData().get(article);
    }

    @Override
    public void deleteItem(Article article) {
        List<Article> articles = articleListAdapter.getData();
        // Removes each matching autoid from the adapter's own list in place. Example: with 10
        // items and a match at index 2, notifyItemRemoved(2) and then notifyItemRangeChanged(2, 9)
        // let the later rows rebind with their new positions.
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getAutoid() == article.getAutoid()) {
                Log.e(TAG, i + " position:" + article.getAutoid());
                articles.remove(i);
                //Adapter的notifyItemRemoved(int position)和notifyItemRangeChanged(int postion,int itemCount) 方法整合
                articleListAdapter.notifyItemRemoved(i);
                articleListAdapter.notifyItemRangeChanged(i, articles.size());
            }
        }
    }

    @Override
    public void modifyItem(Article article) {
        Log.e(TAG, "准备刷新");
        // The article is ignored and the whole list is reloaded, since autoRefresh makes the
        // refresh view call onRefreshBegin, which resets to page 1.
        ptr_refresh.autoRefresh();
    }


    @Override
    public void onRecyclerLoadMore(BaseLoadMoreRecyclerViewAdapter recyclerAdapter) {
        Log.d("", "onRecyclerLoadMore------->");
        ToastUtil.showShort(R.string.loading_data);
        getAllBBSList();
    }

    @Override
    public void onRecyclerFirstLoad(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {
        Log.d("", "onRecyclerFirstLoad------->");
    }

    @Override
    public void onRecyclerLastPage(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {
        Log.d("", "onRecyclerLastPage------->");
        ToastUtil.showShort(R.string.no_more_data);
        // Dropping the footer removes the load-more indicator once the last page is reached.
        articleListAdapter.setFootView(null);

    }

    private void getAllBBSList() {
        requestArticleList = controlCenter.getRequestCenter().requestArticleList(pageSize, pageNum, this);
    }
}
