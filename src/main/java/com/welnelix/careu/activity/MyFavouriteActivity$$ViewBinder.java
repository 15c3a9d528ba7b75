/*
 * Connects each view field of a MyFavouriteActivity to the view with the matching id, and clears
 * those fields again. bind goes through the ids in a fixed order. For each one, it finds the view
 * inside source through the Finder, casts it to the field's declared type and assigns it to the
 * target. unbind sets the same eighteen fields back to null, so the activity no longer holds its
 * views. bind must run once the layout is in place and before any code reads these fields.
 */
package com.welnelix.careu.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

/**
 * Binder 类
 */
public class MyFavouriteActivity$$ViewBinder<T extends com.welnelix.careu.activity.MyFavouriteActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Every binding here is required. findRequiredView throws an exception naming the field, using
     * the quoted description string, when the id is absent from source. So a layout missing any of
     * these eighteen ids stops the whole bind instead of leaving one field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each pair of statements below finds a view and
        // then stores it in its field.
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
        // castView infers the target type from the field. If the view under an id has a class that
        // does not match the field, the cast fails here, with the field name in the message.
        target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.iv_title, "field 'iv_title'");
        target.iv_title = finder.castView(view, R.id.iv_title, "field 'iv_title'");
        view = finder.findRequiredView(source, R.id.iv_list_all, "field 'iv_list_all'");
        target.iv_list_all = finder.castView(view, R.id.iv_list_all, "field 'iv_list_all'");
        view = finder.findRequiredView(source, R.id.iv_list_relax, "field 'iv_list_relax'");
        target.iv_list_relax = finder.castView(view, R.id.iv_list_relax, "field 'iv_list_relax'");
        view = finder.findRequiredView(source, R.id.iv_list_hihi, "field 'iv_list_hihi'");
        target.iv_list_hihi = finder.castView(view, R.id.iv_list_hihi, "field 'iv_list_hihi'");
        view = finder.findRequiredView(source, R.id.iv_list_attention, "field 'iv_list_attention'");
        target.iv_list_attention = finder.castView(view, R.id.iv_list_attention, "field 'iv_list_attention'");
        view = finder.findRequiredView(source, R.id.iv_list_thinking, "field 'iv_list_thinking'");
        target.iv_list_thinking = finder.castView(view, R.id.iv_list_thinking, "field 'iv_list_thinking'");
        view = finder.findRequiredView(source, R.id.tv_list_all, "field 'tv_list_all'");
        target.tv_list_all = finder.castView(view, R.id.tv_list_all, "field 'tv_list_all'");
        view = finder.findRequiredView(source, R.id.tv_list_relax, "field 'tv_list_relax'");
        target.tv_list_relax = finder.castView(view, R.id.tv_list_relax, "field 'tv_list_relax'");
        view = finder.findRequiredView(source, R.id.tv_list_hihi, "field 'tv_list_hihi'");
        target.tv_list_hihi = finder.castView(view, R.id.tv_list_hihi, "field 'tv_list_hihi'");
        view = finder.findRequiredView(source, R.id.tv_list_attention, "field 'tv_list_attention'");
        target.tv_list_attention = finder.castView(view, R.id.tv_list_attention, "field 'tv_list_attention'");
        view = finder.findRequiredView(source, R.id.tv_list_thinking, "field 'tv_list_thinking'");
        target.tv_list_thinking = finder.castView(view, R.id.tv_list_thinking, "field 'tv_list_thinking'");
        view = finder.findRequiredView(source, R.id.iv_singer_log, "field 'iv_singer_log'");
        target.iv_singer_log = finder.castView(view, R.id.iv_singer_log, "field 'iv_singer_log'");
        view = finder.findRequiredView(source, R.id.tv_song_name, "field 'tv_song_name'");
        target.tv_song_name = finder.castView(view, R.id.tv_song_name, "field 'tv_song_name'");
        view = finder.findRequiredView(source, R.id.tv_singer, "field 'tv_singer'");
        target.tv_singer = finder.castView(view, R.id.tv_singer, "field 'tv_singer'");
        view = finder.findRequiredView(source, R.id.iv_music_list, "field 'iv_music_list'");
        target.iv_music_list = finder.castView(view, R.id.iv_music_list, "field 'iv_music_list'");
        view = finder.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause'");
        target.iv_play_pause = finder.castView(view, R.id.iv_play_pause, "field 'iv_play_pause'");
        // rl_footer is the only container in the set and is cast to RelativeLayout rather than
        // ImageView or TextView.
        view = finder.findRequiredView(source, R.id.rl_footer, "field 'rl_footer'");
        target.rl_footer = finder.castView(view, R.id.rl_footer, "field 'rl_footer'");
    }

    /**
     * Nulls the fields in the same order they were bound. After this, any use of them in the
     * activity throws NullPointerException until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.iv_back = null;
        target.iv_title = null;
        target.iv_list_all = null;
        target.iv_list_relax = null;
        target.iv_list_hihi = null;
        target.iv_list_attention = null;
        target.iv_list_thinking = null;
        target.tv_list_all = null;
        target.tv_list_relax = null;
        target.tv_list_hihi = null;
        target.tv_list_attention = null;
        target.tv_list_thinking = null;
        target.iv_singer_log = null;
        target.tv_song_name = null;
        target.tv_singer = null;
        target.iv_music_list = null;
        target.iv_play_pause = null;
        target.rl_footer = null;
    }
}
