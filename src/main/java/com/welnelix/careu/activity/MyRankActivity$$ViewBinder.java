/*
 * Connects MyRankActivity's view fields to the views of its layout and later clears them. bind
 * looks up each of eighteen views by resource id in the given source, casts it to the type of its
 * field and stores it in the target. The back view also gets a click listener that forwards to the
 * activity's onClick. unbind sets the same eighteen fields back to null so the activity no longer
 * holds its views.
 */
package com.welnelix.careu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

/**
 * The type bound T lets the binder write the activity's package-private fields directly, since
 * both classes share one package.
 */
public class MyRankActivity$$ViewBinder<T extends MyRankActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each found view is cast to its field's type
        // before it is assigned.
        View view;
        // findRequiredView fails with an error naming this description if the source lacks the id,
        // so every binding here is mandatory.
        view = (View) finder.findRequiredView(source, R.id.personal_mylevel_back, "field 'back' and method 'onClick'");
        target.back = finder.castView(view, R.id.personal_mylevel_back, "field 'back'");
        // Clicks on the back view pass through ButterKnife's debouncing listener, which ignores
        // further clicks until its re-enable step has run on the main thread, then reach the
        // activity's onClick with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_level_title, "field 'iv_level_title'");
        target.iv_level_title = finder.castView(view, R.id.iv_level_title, "field 'iv_level_title'");
        view = (View) finder.findRequiredView(source, R.id.myrank_level, "field 'myrank_level'");
        target.myrank_level = finder.castView(view, R.id.myrank_level, "field 'myrank_level'");
        view = (View) finder.findRequiredView(source, R.id.myrank_experience_bar, "field 'experience_bar'");
        target.experience_bar = finder.castView(view, R.id.myrank_experience_bar, "field 'experience_bar'");
        view = (View) finder.findRequiredView(source, R.id.myrank_experience_num, "field 'experience_num'");
        target.experience_num = finder.castView(view, R.id.myrank_experience_num, "field 'experience_num'");
        view = (View) finder.findRequiredView(source, R.id.login_num, "field 'login_num'");
        target.login_num = finder.castView(view, R.id.login_num, "field 'login_num'");
        view = (View) finder.findRequiredView(source, R.id.one_day_get, "field 'one_day_get'");
        target.one_day_get = finder.castView(view, R.id.one_day_get, "field 'one_day_get'");
        // From here the ids and field names differ: two_day_get feeds send_get, three_day_get
        // feeds comment_get and four_day_get feeds share_get, so a rename in the layout must
        // follow this mapping.
        view = (View) finder.findRequiredView(source, R.id.two_day_get, "field 'send_get'");
        target.send_get = finder.castView(view, R.id.two_day_get, "field 'send_get'");
        view = (View) finder.findRequiredView(source, R.id.three_day_get, "field 'comment_get'");
        target.comment_get = finder.castView(view, R.id.three_day_get, "field 'comment_get'");
        view = (View) finder.findRequiredView(source, R.id.four_day_get, "field 'share_get'");
        target.share_get = finder.castView(view, R.id.four_day_get, "field 'share_get'");
        view = (View) finder.findRequiredView(source, R.id.login_limit, "field 'login_limit'");
        target.login_limit = finder.castView(view, R.id.login_limit, "field 'login_limit'");
        view = (View) finder.findRequiredView(source, R.id.comment_limit, "field 'comment_limit'");
        target.comment_limit = finder.castView(view, R.id.comment_limit, "field 'comment_limit'");
        view = (View) finder.findRequiredView(source, R.id.send_limit, "field 'send_limit'");
        target.send_limit = finder.castView(view, R.id.send_limit, "field 'send_limit'");
        view = (View) finder.findRequiredView(source, R.id.share_limit, "field 'share_limit'");
        target.share_limit = finder.castView(view, R.id.share_limit, "field 'share_limit'");
        view = (View) finder.findRequiredView(source, R.id.login_create, "field 'login_create'");
        target.login_create = finder.castView(view, R.id.login_create, "field 'login_create'");
        view = (View) finder.findRequiredView(source, R.id.comment_create, "field 'comment_create'");
        target.comment_create = finder.castView(view, R.id.comment_create, "field 'comment_create'");
        view = (View) finder.findRequiredView(source, R.id.send_create, "field 'send_create'");
        target.send_create = finder.castView(view, R.id.send_create, "field 'send_create'");
        view = (View) finder.findRequiredView(source, R.id.share_create, "field 'share_create'");
        target.share_create = finder.castView(view, R.id.share_create, "field 'share_create'");
    }

    @Override
    public void unbind(T target) {
        // Each field set in bind is cleared here in the same order; a field added to bind needs a
        // matching line here, or the activity keeps a reference to its old view.
        target.back = null;
        target.iv_level_title = null;
        target.myrank_level = null;
        target.experience_bar = null;
        target.experience_num = null;
        target.login_num = null;
        target.one_day_get = null;
        target.send_get = null;
        target.comment_get = null;
        target.share_get = null;
        target.login_limit = null;
        target.comment_limit = null;
        target.send_limit = null;
        target.share_limit = null;
        target.login_create = null;
        target.comment_create = null;
        target.send_create = null;
        target.share_create = null;
    }
}
