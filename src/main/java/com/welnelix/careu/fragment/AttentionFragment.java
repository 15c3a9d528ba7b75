/*
 * Shows the articles returned by requestAttentionArticle for the AppConfig uid in a RecyclerView,
 * with pull-to-refresh, load-more and praise toggling. onViewCreated wires the adapter, footer and
 * refresh handler, fetches page 1 when logged in, and registers a receiver that reloads on the
 * "login" broadcast. Each request's HandleStatus is kept in a field, and the callbacks tell
 * responses apart by comparing against those fields. appPageNo is shared by refresh, load-more and
 * the receiver, and is set from the adapter after each page arrives.
 */
package com.welnelix.careu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.welnelix.careu.adapter.ArticleListAdapter;
import com.welnelix.careu.adapter.BaseLoadMoreRecyclerViewAdapter;
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.entity.AttentionPost;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.PtrRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class AttentionFragment extends DeleteItemFragment implements HandlerCallBack,
        OnRecyclerItemClickListener<Article>, PtrHandler,
        BaseLoadMoreRecyclerViewAdapter.OnRecyclerLoadMoreListener {
    @Bind(R.id.article_list)
    RecyclerView article_list;
    @Bind(R.id.ptr_refresh)
    PtrRefresh ptr_refresh;
    private LinearLayoutManager linearLayoutManager;
    private ArticleListAdapter articleListAdapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh and login, and is replaced by
     * addMoreNotify's return value after each page arrives.
     */
    private int appPageNo = 1;
    private int appPageSize = 15;
    private boolean first = true;
    /**
     * Holds only the latest praise request, so a praise response is matched only if no newer
     * praise tap has replaced it.
     */
    private HandleStatus requestPraise;
    private List<Article> articles;
    private HandleStatus requestArticleList;
    private int userId;
    private IntentFilter filter;
    private LoginBroadcast mBroadcast;
    private static final String LOGIN = "login";

    public static AttentionFragment instance() {
        AttentionFragment attentionFragment = new AttentionFragment();
        return attentionFragment;
    }

    private void startActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attrntion, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        articleListAdapter = new ArticleListAdapter(getActivity(), this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        article_list.setLayoutManager(linearLayoutManager);
        article_list.setAdapter(articleListAdapter);
        // The shared load-more view from CareU becomes the list footer; onRecyclerLastPage later
        // clears it when a later page comes back as the last one.
        articleListAdapter.setFootView(CareU.getInstance().getLoadMoreView());
        articleListAdapter.setLoadMoreListener(this);
        ptr_refresh.setPtrHandler(this);
        ptr_refresh.disableWhenHorizontalMove(true);
        articleListAdapter.setItemClickListener(this);
        userId = AppConfig.getInstance().getUid();
        // The first page is fetched only for a logged-in user; otherwise the list stays empty
        // until a refresh with a login or the login broadcast arrives.
        if (AppConfig.getInstance().isLogin()) {
            requestArticleList = controlCenter.getRequestCenter().requestAttentionArticle(appPageNo, appPageSize, userId, this);
        }
        // Unregisters any receiver left from an earlier view creation so this fragment keeps a
        // single registration, then registers a fresh one for the "login" action.
        if (mBroadcast != null) {
            getActivity().unregisterReceiver(mBroadcast);
        }
        mBroadcast = new LoginBroadcast();
        filter = new IntentFilter();
        filter.addAction(LOGIN);
        getActivity().registerReceiver(mBroadcast,filter);
    }

    public void backTop(){
        linearLayoutManager.scrollToPosition(0);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        // Responses are matched by identity against the stored HandleStatus, so once a newer list
        // request is sent, an older one's result falls through both branches and is ignored.
        if (status == requestArticleList) {
            ptr_refresh.refreshComplete();
            AttentionPost attentionPost = (AttentionPost) result;
            articles = attentionPost.getDatas();

            // addMoreNotify gets the page's articles, the page number they were fetched with and
            // 1; its return value is stored as the page number for the next request.
            appPageNo = articleListAdapter.addMoreNotify(articles, appPageNo, 1);

        } else if (status == requestPraise) {
            String s = (String) result;
            // A result equal to the server's expired-login message clears the login flag and token
            // and opens LoginActivity; any other result only redraws the list, as onPraise already
            // changed the Article.
            if ("APP没有正常登录或登录已失效,请重新登录!".equals(s)) {
                Utils.makeToastId(getActivity(), R.string.login_expired);
                AppConfig.getInstance().setLogin(false);
                AppConfig.getInstance().setToken("");
                startActivity(LoginActivity.class);
            } else {
                articleListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        if (status == requestPraise) {
            // Undoes the change onPraise made to the stored Article by flipping isPra back and
            // moving pranum to match. For example, a praise that took isPra 0, pranum 4 to 1, 5 is
            // restored here to 0, 4.
            Article article = (Article) status.object;
            article.setIsPra(1 - article.getIsPra());
            article.setPranum(article.getPranum() + (article.getIsPra() == 1 ? 1 : -1));
            articleListAdapter.notifyDataSetChanged();
        }
        ToastUtil.showShort(R.string.no_network);
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Runs after every request, so the refresh header is closed even when a praise request
        // finishes.
        ptr_refresh.refreshComplete();
    }

    @Override
    public void onPraise(Article article) {
        if (AppConfig.getInstance().isLogin()) {
            if (article.getIsPra() == 1) {
                article.setIsPra(0);
                int praseNum = article.getPranum() - 1;
                // Unpraising never drops the count below 0.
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

    }

    @Override
    public void onDelete(int article) {

    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder<Article> baseRecyclerViewHolder, Article itemData, int position) {
        ArticleInfoActivity.launchActivity(getActivity(), itemData);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, article_list, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        appPageNo = 1;
        if (AppConfig.getInstance().isLogin()) {
            requestArticleList = controlCenter.getRequestCenter().requestAttentionArticle(appPageNo, appPageSize, userId, this);
        }
    }

    @Override
    public void deleteItem(Article article) {

    }

    @Override
    public void modifyItem(Article article) {

    }

    @Override
    public void onRecyclerLoadMore(BaseLoadMoreRecyclerViewAdapter recyclerAdapter) {
        ToastUtil.showShort(R.string.loading_data);
        if (AppConfig.getInstance().isLogin()) {
            requestArticleList = controlCenter.getRequestCenter().requestAttentionArticle(appPageNo, appPageSize, userId, this);
        }
    }

    @Override
    public void onRecyclerFirstLoad(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {

    }

    @Override
    public void onRecyclerLastPage(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {
        // Casts the host to CommunityActivity, so this fragment must be shown inside one; its
        // select field decides whether the empty-feed toast appears.
        int select = ((CommunityActivity)getActivity()).select;
        // On page 1 an empty feed shows the no-article toast only when select is 2. On later pages
        // the no-more-data toast shows and the footer is removed.
        if (appPageNo == 1) {
            if (select == 2) {
                ToastUtil.showShort(R.string.no_article);
            }
        } else {
            ToastUtil.showShort(R.string.no_more_data);
            articleListAdapter.setFootView(null);
        }
    }

    /**
     * On the login action it reloads page 1 with size 15 and the userId read in onViewCreated. It
     * resets appPageNo to 1.
     */
    class LoginBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LOGIN.equals(action)) {
                // Reads the uid again so this reload and all later refresh and load-more requests
                // use the account that just logged in.
                userId = AppConfig.getInstance().getUid();
                appPageNo = 1;
                requestArticleList = controlCenter.getRequestCenter().requestAttentionArticle(1, 15, userId, AttentionFragment.this);

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated; the receiver stays registered until the
        // fragment itself is destroyed, not just its view.
        getActivity().unregisterReceiver(mBroadcast);
    }
}
