/*
 * Connects the thirteen annotated view fields of a local-music fragment to the views of an
 * inflated layout, and later releases them. bind must run after the layout exists and before any
 * field is read. unbind clears every reference that bind set, so the fragment no longer holds the
 * old view tree.
 */
package com.welnelix.careu.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;

public class LocalMusicFragment$$ViewBinder<T extends LocalMusicFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Fills each field in turn from the same source view tree. A field assigned earlier stays set
     * even if a later lookup fails.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair first looks up the id in source, and findRequiredView fails with an error
        // naming the field if the layout lacks that id. It then casts the view to the field's
        // declared type. The quoted text only feeds that error message.
        view = finder.findRequiredView(source, R.id.ib_play, "field 'ib_play'");
        target.ib_play = finder.castView(view, R.id.ib_play, "field 'ib_play'");
        view = finder.findRequiredView(source, R.id.music_name, "field 'music_name'");
        target.music_name = finder.castView(view, R.id.music_name, "field 'music_name'");
        view = finder.findRequiredView(source, R.id.music_author, "field 'music_author'");
        target.music_author = finder.castView(view, R.id.music_author, "field 'music_author'");
        view = finder.findRequiredView(source, R.id.ib_next, "field 'ib_next'");
        target.ib_next = finder.castView(view, R.id.ib_next, "field 'ib_next'");
        view = finder.findRequiredView(source, R.id.ib_pre, "field 'ib_pre'");
        target.ib_pre = finder.castView(view, R.id.ib_pre, "field 'ib_pre'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.tv_start, "field 'tv_start'");
        target.tv_start = finder.castView(view, R.id.tv_start, "field 'tv_start'");
        view = finder.findRequiredView(source, R.id.tv_end, "field 'tv_end'");
        target.tv_end = finder.castView(view, R.id.tv_end, "field 'tv_end'");
        view = finder.findRequiredView(source, R.id.iv_local_list, "field 'iv_local_list'");
        target.iv_local_list = finder.castView(view, R.id.iv_local_list, "field 'iv_local_list'");
        view = finder.findRequiredView(source, R.id.iv_play_list, "field 'iv_play_list'");
        target.iv_play_list = finder.castView(view, R.id.iv_play_list, "field 'iv_play_list'");
        view = finder.findRequiredView(source, R.id.iv_share, "field 'iv_share'");
        target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
        view = finder.findRequiredView(source, R.id.iv_play_mode, "field 'iv_play_mode'");
        target.iv_play_mode = finder.castView(view, R.id.iv_play_mode, "field 'iv_play_mode'");
        view = finder.findRequiredView(source, R.id.frameLayout_root, "field 'frameLayout_root'");
        target.frameLayout_root = finder.castView(view, R.id.frameLayout_root, "field 'frameLayout_root'");
    }

    /**
     * Sets each field bound above back to null, in the same order. The fields stay null until bind
     * runs again, so any later access to them on this target throws.
     */
    @Override
    public void unbind(T target) {
        target.ib_play = null;
        target.music_name = null;
        target.music_author = null;
        target.ib_next = null;
        target.ib_pre = null;
        target.progressBar = null;
        target.tv_start = null;
        target.tv_end = null;
        target.iv_local_list = null;
        target.iv_play_list = null;
        target.iv_share = null;
        target.iv_play_mode = null;
        target.frameLayout_root = null;
    }
}
