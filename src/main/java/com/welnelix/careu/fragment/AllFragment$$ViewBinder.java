/*
 * Connects the fragment's two bound fields to its layout: bind looks up the article list and the
 * pull-to-refresh view by id in the source, requiring each to exist, and casts them into the
 * target's fields; unbind sets both fields back to null.
 */
package com.welnelix.careu.fragment;

import android.view.View;

import com.welnelix.careu.R;

public class AllFragment$$ViewBinder<T extends com.welnelix.careu.fragment.AllFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.article_list, "field 'article_list'");
        target.article_list = finder.castView(view, R.id.article_list, "field 'article_list'");
        view = finder.findRequiredView(source, R.id.ptr_refresh, "field 'ptr_refresh'");
        target.ptr_refresh = finder.castView(view, R.id.ptr_refresh, "field 'ptr_refresh'");
    }

    @Override public void unbind(T target) {
        target.article_list = null;
        target.ptr_refresh = null;
    }
}
