/*
 * Base for article-list fragments that take praise taps from ArticleListAdapter and must supply
 * deleteItem and modifyItem for an Article.
 */
package com.welnelix.careu.fragment;

import com.welnelix.careu.adapter.ArticleListAdapter;
import com.welnelix.careu.entity.Article;

public abstract class DeleteItemFragment extends BaseFragment implements ArticleListAdapter.OnPraiseListener {

    public abstract void deleteItem(Article article);
    public abstract void modifyItem(Article article);

}
