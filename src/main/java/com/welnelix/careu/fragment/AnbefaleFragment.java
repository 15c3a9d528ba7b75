/*
 * Shows a paged, pull-to-refresh list of promoted articles requested for the stored user id, with
 * open, praise, edit, delete and avatar actions on each item. Requests go through controlCenter's
 * request center with this fragment as the callback, and the kept HandleStatus fields let the
 * callbacks tell replies apart by reference. The field order serves as the page number: it starts
 * at 1, is reset to 1 on pull-to-refresh, and after each list result takes the value addMoreNotify
 * returns. Praise changes the article before the request and undoes the change on error, while a
 * successful delete removes the article from this list directly.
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
import com.welnelix.careu.view.PtrRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnbefaleFragment extends DeleteItemFragment implements HandlerCallBack, OnRecyclerItemClickListener<Article>
        , PtrHandler, BaseLoadMoreRecyclerViewAdapter.OnRecyclerLoadMoreListener {

    private static final String TAG = AnbefaleFragment.class.getSimpleName();
    private ArticleListAdapter articleListAdapter;
    /**
     * This is the page size for load-more requests; the refresh path passes a literal 15 instead.
     */
    private int num = 15;
    /**
     * It is sent with each list request and replaced by addMoreNotify's return value, and
     * onRecyclerLastPage checks whether it is still 1.
     */
    private int order = 1;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Each field holds the latest request of its kind; a reply to an older request of the same
     * kind matches no branch, because the callbacks compare by reference.
     */
    private HandleStatus requestArticleList;
    private HandleStatus requestPraise;
    private HandleStatus deleteHandleStatus;
    private List<Article> articles;
    @Bind(R.id.article_list)
    RecyclerView article_list;
    private LoadingDialog loadingDialog;
    private boolean first = true;
    @Bind(R.id.ptr_refresh)
    PtrRefresh ptr_refresh;
    private int mUid;

    public AnbefaleFragment() {
    }

    public static AnbefaleFragment instance() {
        AnbefaleFragment anbefaleFragment = new AnbefaleFragment();
        return anbefaleFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        return inflater.inflate(R.layout.fragment_ane, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        articleListAdapter = new ArticleListAdapter(getActivity(), this);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        article_list.setLayoutManager(linearLayoutManager);
        article_list.setAdapter(articleListAdapter);
        articleListAdapter.setFootView(CareU.getInstance().getLoadMoreView());
        articleListAdapter.setLoadMoreListener(this);
        ptr_refresh.setPtrHandler(this);
        ptr_refresh.disableWhenHorizontalMove(true);
        articleListAdapter.setItemClickListener(this);
        // The user id is read once here and reused by every later list request, including refresh
        // and load-more.
        mUid = AppConfig.getInstance().getUid();
        requestArticleList = controlCenter.getRequestCenter().requestPromotionList(num, order, mUid, this);
    }

    public void backTop() {
        linearLayoutManager.scrollToPosition(0);
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        if (status == requestArticleList) {
            // Closes the refresh header as soon as the list arrives; onHandlerFinish closes it
            // again.
            ptr_refresh.refreshComplete();
            articles = (ArrayList<Article>) result;
            // addMoreNotify gets the new articles and the current order, and its return value is
            // what the next load-more sends.
            order = articleListAdapter.addMoreNotify(articles, order, 1);
        } else if (status == requestPraise) {
            // The reply is not checked here; onPraise already changed the article, so the list
            // only redraws.
            articleListAdapter.notifyDataSetChanged();
        } else if (status == deleteHandleStatus) {
            try {
                // A missing or false status field counts as failure; the toast prefers the
                // server's http_msg over the local delete_card_failed text, which unparseable JSON
                // also shows.
                JSONObject job = new JSONObject((String) result);
                boolean isSuccess = job.optBoolean("status", false);
                if (isSuccess) {
                    Article article = (Article) deleteHandleStatus.object;
                    // On success, the article that onDelete stored is removed from this fragment's
                    // own list.
                    deleteItem(article);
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
            // Undoes the optimistic praise: isPra flips, then the count moves one step toward the
            // restored state. Example: an unpraised article with 5 becomes 1 and 6 in onPraise,
            // and an error turns it back to 0 and 5.
            Article article = (Article) status.object;
            article.setIsPra(1 - article.getIsPra());
            article.setPranum(article.getPranum() + (article.getIsPra() == 1 ? 1 : -1));
            articleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        ptr_refresh.refreshComplete();
        if (status == deleteHandleStatus) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when article_list is at its top; the content argument is not
        // used.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, article_list, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        order = 1;
        // The literals 15 and 1 match the initial num and the reset order.
        requestArticleList = controlCenter.getRequestCenter().requestPromotionList(15, 1, mUid, this);
    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder<Article> baseRecyclerViewHolder,
                                            Article itemData, int position) {
        // Opens the details through the activity's own launcher, passing only the article, with no
        // position or request code.
        ArticleInfoActivity.launchActivity(getActivity(), itemData);
    }

    @Override
    public void onPraise(Article article) {
        //点赞之前判断当前用户是否登录，登录状态可点赞，反之跳转LoginActivity
        if (AppConfig.getInstance().isLogin()) {
            // Applies the change locally before the request: unpraising lowers the count but never
            // below 0, and praising adds 1; both branches send the same request with the article's
            // autoid.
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
        // The dialog stays up until onHandlerFinish sees this handle, and the stored article is
        // what the success branch removes.
        loadingDialog.show();
        deleteHandleStatus = controlCenter.getRequestCenter().deleteCard(String.valueOf(articleListAdapter.getData().get(article).getAutoid()), this);
        deleteHandleStatus.object = articleListAdapter.getData().get(article);
    }

    @Override
    public void deleteItem(Article article) {
        List<Article> articles = articleListAdapter.getData();
        // Removes each matching autoid in place. Example: with 10 items and a match at index 2,
        // notifyItemRemoved(2) and notifyItemRangeChanged(2, 9) rebind the later rows.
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
        // The article is ignored; autoRefresh leads to onRefreshBegin, which reloads from page 1.
        ptr_refresh.autoRefresh();
    }

    @Override
    public void onRecyclerLoadMore(BaseLoadMoreRecyclerViewAdapter recyclerAdapter) {
        ToastUtil.showShort(R.string.loading_data);
        requestArticleList = controlCenter.getRequestCenter().requestPromotionList(num, order, mUid, this);
    }

    @Override
    public void onRecyclerFirstLoad(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {

    }

    @Override
    public void onRecyclerLastPage(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {
        // Reads the host's select field, so the host must be a CommunityActivity. While order is
        // still 1, the only effect is a no-article toast, shown only when select equals 1;
        // otherwise no_more_data shows and the load-more footer is removed.
        int select = ((CommunityActivity) getActivity()).select;
        if (order == 1) {
            if (select == 1) {
                ToastUtil.showShort(R.string.no_article);
            }
        } else {
            ToastUtil.showShort(R.string.no_more_data);
            articleListAdapter.setFootView(null);
        }
    }

    private void startActivity(Class clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }


}
