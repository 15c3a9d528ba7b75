/*
 * Binds each view field of ArticleListAdapter.ViewHolder to its view in a post row, and clears
 * those fields again, through ButterKnife's ViewBinder interface. bind looks up every id in the
 * source through the supplied Finder, casts the view to the field's declared type and assigns it.
 * unbind sets the same fields back to null. Both methods cover the same fields, so a field added
 * to the holder has to be added to both.
 */
package com.welnelix.careu.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelix.careu.R;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;

/**
 * The class is generic over the holder type, so the same binder also serves subclasses of
 * ArticleListAdapter.ViewHolder. It reaches the holder's package-private fields because it sits in
 * the same package.
 */
public class ArticleListAdapter$ViewHolder$$ViewBinder<T extends ArticleListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView fetches the view by id from source and castView converts it
   * to the field's type. The quoted description names the field in the exception ButterKnife
   * raises when the id is absent or the view has another type. A layout lacking any of these ids
   * therefore fails here, not later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'");
    target.iv_sex = finder.castView(view, R.id.iv_sex, "field 'iv_sex'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    // The id and the field name differ here (tv_username goes into tv_userName), so the
    // description quotes the field rather than the id.
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tv_userName'");
    target.tv_userName = finder.castView(view, R.id.tv_username, "field 'tv_userName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.imageView_hasVoice, "field 'imageView_hasVoice'");
    target.imageView_hasVoice = finder.castView(view, R.id.imageView_hasVoice, "field 'imageView_hasVoice'");
    view = finder.findRequiredView(source, R.id.relativeLayout_voice, "field 'relativeLayout_voice'");
    target.relativeLayout_voice = finder.castView(view, R.id.relativeLayout_voice, "field 'relativeLayout_voice'");
    view = finder.findRequiredView(source, R.id.linearLayout_editDelete, "field 'linearLayout_editDelete'");
    target.linearLayout_editDelete = finder.castView(view, R.id.linearLayout_editDelete, "field 'linearLayout_editDelete'");
    view = finder.findRequiredView(source, R.id.textView_delete, "field 'textView_delete'");
    target.textView_delete = finder.castView(view, R.id.textView_delete, "field 'textView_delete'");
    view = finder.findRequiredView(source, R.id.textView_edit, "field 'textView_edit'");
    target.textView_edit = finder.castView(view, R.id.textView_edit, "field 'textView_edit'");
    // The id tv_body fills the tv_content field, matching the Bind annotation on that field in the
    // holder.
    view = finder.findRequiredView(source, R.id.tv_body, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_body, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.gv_img, "field 'gv_img'");
    target.gv_img = finder.castView(view, R.id.gv_img, "field 'gv_img'");
    // The id tv_location fills the field tv_loaction, which the adapter uses for the place text.
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_loaction'");
    target.tv_loaction = finder.castView(view, R.id.tv_location, "field 'tv_loaction'");
    view = finder.findRequiredView(source, R.id.iv_praise, "field 'iv_praise'");
    target.iv_praise = finder.castView(view, R.id.iv_praise, "field 'iv_praise'");
    view = finder.findRequiredView(source, R.id.tv_praise_num, "field 'tv_praiseNum'");
    target.tv_praiseNum = finder.castView(view, R.id.tv_praise_num, "field 'tv_praiseNum'");
    view = finder.findRequiredView(source, R.id.tv_comm_num, "field 'tv_commNum'");
    target.tv_commNum = finder.castView(view, R.id.tv_comm_num, "field 'tv_commNum'");
    view = finder.findRequiredView(source, R.id.ll_location, "field 'll_location'");
    target.ll_location = finder.castView(view, R.id.ll_location, "field 'll_location'");
    view = finder.findRequiredView(source, R.id.ll_praise, "field 'll_praise'");
    target.ll_praise = finder.castView(view, R.id.ll_praise, "field 'll_praise'");
    view = finder.findRequiredView(source, R.id.rl_share_song, "field 'rl_share_song'");
    target.rl_share_song = finder.castView(view, R.id.rl_share_song, "field 'rl_share_song'");
    view = finder.findRequiredView(source, R.id.iv_song_cover, "field 'iv_song_cover'");
    target.iv_song_cover = finder.castView(view, R.id.iv_song_cover, "field 'iv_song_cover'");
    view = finder.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause'");
    target.iv_play_pause = finder.castView(view, R.id.iv_play_pause, "field 'iv_play_pause'");
    view = finder.findRequiredView(source, R.id.tv_song_name, "field 'tv_song_name'");
    target.tv_song_name = finder.castView(view, R.id.tv_song_name, "field 'tv_song_name'");
    view = finder.findRequiredView(source, R.id.tv_singer, "field 'tv_singer'");
    target.tv_singer = finder.castView(view, R.id.tv_singer, "field 'tv_singer'");
    // offical_icon is the last required view; the adapter shows or hides it depending on who sent
    // the post.
    view = finder.findRequiredView(source, R.id.offical_icon, "field 'offical_icon'");
    target.offical_icon = finder.castView(view, R.id.offical_icon, "field 'offical_icon'");
  }

  /**
   * Drops every reference that bind set, so the holder no longer keeps the row's views reachable.
   * After this call, any adapter code that touches these fields gets null.
   */
  @Override public void unbind(T target) {
    target.iv_sex = null;
    target.iv_avatar = null;
    target.tv_userName = null;
    target.tv_time = null;
    target.imageView_hasVoice = null;
    target.relativeLayout_voice = null;
    target.linearLayout_editDelete = null;
    target.textView_delete = null;
    target.textView_edit = null;
    target.tv_content = null;
    target.gv_img = null;
    target.tv_loaction = null;
    target.iv_praise = null;
    target.tv_praiseNum = null;
    target.tv_commNum = null;
    target.ll_location = null;
    target.ll_praise = null;
    target.rl_share_song = null;
    target.iv_song_cover = null;
    target.iv_play_pause = null;
    target.tv_song_name = null;
    target.tv_singer = null;
    target.offical_icon = null;
  }
}
