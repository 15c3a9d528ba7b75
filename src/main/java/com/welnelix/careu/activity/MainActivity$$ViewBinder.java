/*
 * Connects views of a MainActivity layout to fields of the activity and sends their clicks to its
 * single onClick method, using ButterKnife's Finder and DebouncingOnClickListener. bind looks up
 * each view by resource id inside source, converts it to the field's type where needed and stores
 * it on the target. A view whose description also names method 'onClick' gets a listener that
 * passes the clicked view to target.onClick. unbind sets the same fields back to null, so bind has
 * to run before the activity reads any of these fields, and unbind only after it stops using them.
 */
package com.welnelix.careu.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnelix.careu.R;

/**
 * The type parameter lets one binder serve MainActivity or any subclass, because every write goes
 * through target of type T. The fields it assigns are written directly rather than through
 * setters, so none of them can be private.
 */
public class MainActivity$$ViewBinder<T extends com.welnelix.careu.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * All lookups go through finder with source, so the finder decides which hierarchy is searched.
   * Each lookup is required and they run in order: if an id is missing, findRequiredView throws,
   * bind stops, and fields assigned before that point stay set while later ones stay null. The
   * description strings only feed the messages of those failures.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each listener gets its clicked view as p0, so no
    // listener depends on the later value of this variable.
    View view;
    // The text "field 'iv_bg'" only shows up in the failure message. If the layout id or the field
    // is renamed, this string and the id have to be changed to match.
    view = finder.findRequiredView(source, R.id.iv_bg, "field 'iv_bg'");
    // castView hands the View back typed as the field's type. Because of generic erasure, the
    // actual check happens when the value is assigned to the field, so a layout element of the
    // wrong class makes bind fail with a ClassCastException here.
    target.iv_bg = finder.castView(view, R.id.iv_bg, "field 'iv_bg'");
    view = finder.findRequiredView(source, R.id.textView_musicTitle, "field 'textView_musicTitle'");
    target.textView_musicTitle = finder.castView(view, R.id.textView_musicTitle, "field 'textView_musicTitle'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tv_start'");
    target.tv_start = finder.castView(view, R.id.tv_start, "field 'tv_start'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tv_end'");
    target.tv_end = finder.castView(view, R.id.tv_end, "field 'tv_end'");
    // The description names both a field and method 'onClick', so this view is stored and also
    // gets a click listener. The steps that follow do that, in that order.
    view = finder.findRequiredView(source, R.id.imageView_favourite, "field 'imageView_favourite' and method 'onClick'");
    target.imageView_favourite = finder.castView(view, R.id.imageView_favourite, "field 'imageView_favourite'");
    // DebouncingOnClickListener calls doClick only while clicks are enabled. It then disables
    // clicks until a post back to the main thread enables them again. The enabled flag is static,
    // so a tap on any view bound here briefly swallows taps on every other one, including a quick
    // second tap on this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener in bind calls the same target.onClick. That method can only tell the
        // sources apart from p0, for example by its id. A clickable view added here needs a
        // matching case there, or its clicks reach onClick with nothing to handle them.
        target.onClick(p0);
      }
    });
    // personal_red_point is stored but gets no listener. This binder never sends its clicks to
    // onClick.
    view = finder.findRequiredView(source, R.id.personal_red_point, "field 'personal_red_point'");
    target.personal_red_point = finder.castView(view, R.id.personal_red_point, "field 'personal_red_point'");
    view = finder.findRequiredView(source, R.id.imageView_stopPlay, "field 'imageView_stopPlay' and method 'onClick'");
    target.imageView_stopPlay = finder.castView(view, R.id.imageView_stopPlay, "field 'imageView_stopPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_preMusic, "field 'imageView_preMusic' and method 'onClick'");
    target.imageView_preMusic = finder.castView(view, R.id.imageView_preMusic, "field 'imageView_preMusic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_nextMusic, "field 'imageView_nextMusic' and method 'onClick'");
    target.imageView_nextMusic = finder.castView(view, R.id.imageView_nextMusic, "field 'imageView_nextMusic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_scenario_type, "field 'tv_scenario_type' and method 'onClick'");
    target.tv_scenario_type = finder.castView(view, R.id.tv_scenario_type, "field 'tv_scenario_type'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From tv_sync_rate onward, fields and clickable views are mixed. Only descriptions that
    // mention method 'onClick' are followed by setOnClickListener.
    view = finder.findRequiredView(source, R.id.tv_sync_rate, "field 'tv_sync_rate'");
    target.tv_sync_rate = finder.castView(view, R.id.tv_sync_rate, "field 'tv_sync_rate'");
    view = finder.findRequiredView(source, R.id.iv_bluetooth, "field 'iv_bluetooth' and method 'onClick'");
    target.iv_bluetooth = finder.castView(view, R.id.iv_bluetooth, "field 'iv_bluetooth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_clock, "field 'iv_clock' and method 'onClick'");
    target.iv_clock = finder.castView(view, R.id.iv_clock, "field 'iv_clock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id brain_wave_layout is stored in brainWaveLayout with no castView, so the field
    // receives the plain View. If the field's type were narrowed, this assignment would need the
    // same cast the other lines use.
    view = finder.findRequiredView(source, R.id.brain_wave_layout, "field 'brainWaveLayout' and method 'onClick'");
    target.brainWaveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mineLayout is handled like brainWaveLayout: it is assigned as a plain View and wired to
    // onClick.
    view = finder.findRequiredView(source, R.id.mine_layout, "field 'mineLayout' and method 'onClick'");
    target.mineLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rp_arc, "field 'rp_arc'");
    target.rp_arc = finder.castView(view, R.id.rp_arc, "field 'rp_arc'");
    // rl_sync_bg is cast to its field type and clickable. The layout element and the field must
    // both keep this id for the click to reach onClick.
    view = finder.findRequiredView(source, R.id.rl_sync_bg, "field 'rl_sync_bg' and method 'onClick'");
    target.rl_sync_bg = finder.castView(view, R.id.rl_sync_bg, "field 'rl_sync_bg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_music, "field 'll_music' and method 'onClick'");
    target.ll_music = finder.castView(view, R.id.ll_music, "field 'll_music'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.music_image, "field 'music_image'");
    target.music_image = finder.castView(view, R.id.music_image, "field 'music_image'");
    // These progress fields, from relax_progress to next_progress, are display-only here. They are
    // cast and stored, and none of them gets a listener.
    view = finder.findRequiredView(source, R.id.relax_progress, "field 'relax_progress'");
    target.relax_progress = finder.castView(view, R.id.relax_progress, "field 'relax_progress'");
    view = finder.findRequiredView(source, R.id.focus_progress, "field 'focus_progress'");
    target.focus_progress = finder.castView(view, R.id.focus_progress, "field 'focus_progress'");
    view = finder.findRequiredView(source, R.id.fatigue_progress, "field 'fatigue_progress'");
    target.fatigue_progress = finder.castView(view, R.id.fatigue_progress, "field 'fatigue_progress'");
    view = finder.findRequiredView(source, R.id.ap_progress, "field 'ap_progress'");
    target.ap_progress = finder.castView(view, R.id.ap_progress, "field 'ap_progress'");
    view = finder.findRequiredView(source, R.id.favourite_progress, "field 'favourite_progress'");
    target.favourite_progress = finder.castView(view, R.id.favourite_progress, "field 'favourite_progress'");
    view = finder.findRequiredView(source, R.id.next_progress, "field 'next_progress'");
    target.next_progress = finder.castView(view, R.id.next_progress, "field 'next_progress'");
    // The id collect_count is stored in the field collectBu. The link between this id and this
    // field exists only in this line and its description, not in the names.
    view = finder.findRequiredView(source, R.id.collect_count, "field 'collectBu' and method 'onClick'");
    target.collectBu = finder.castView(view, R.id.collect_count, "field 'collectBu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The same naming gap applies here: next_count goes into nextBu. onClick receives a view whose
    // id is next_count, not anything named after nextBu.
    view = finder.findRequiredView(source, R.id.next_count, "field 'nextBu' and method 'onClick'");
    target.nextBu = finder.castView(view, R.id.next_count, "field 'nextBu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // spirit_state_layout is both stored and clickable, so onClick can see it as p0 and the
    // activity can also change it through the field.
    view = finder.findRequiredView(source, R.id.spirit_state_layout, "field 'spirit_state_layout' and method 'onClick'");
    target.spirit_state_layout = finder.castView(view, R.id.spirit_state_layout, "field 'spirit_state_layout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From update_state through ll_battery, the views are only stored. They receive no listeners,
    // so tapping them never reaches onClick through this binder.
    view = finder.findRequiredView(source, R.id.update_state, "field 'update_state'");
    target.update_state = finder.castView(view, R.id.update_state, "field 'update_state'");
    view = finder.findRequiredView(source, R.id.imageView_start1, "field 'imageView_start1'");
    target.imageView_start1 = finder.castView(view, R.id.imageView_start1, "field 'imageView_start1'");
    view = finder.findRequiredView(source, R.id.imageView_start2, "field 'imageView_start2'");
    target.imageView_start2 = finder.castView(view, R.id.imageView_start2, "field 'imageView_start2'");
    view = finder.findRequiredView(source, R.id.imageView_waterLine, "field 'imageView_waterLine'");
    target.imageView_waterLine = finder.castView(view, R.id.imageView_waterLine, "field 'imageView_waterLine'");
    view = finder.findRequiredView(source, R.id.ll_play_time, "field 'll_play_time'");
    target.ll_play_time = finder.castView(view, R.id.ll_play_time, "field 'll_play_time'");
    view = finder.findRequiredView(source, R.id.imageView_light, "field 'imageView_light'");
    target.imageView_light = finder.castView(view, R.id.imageView_light, "field 'imageView_light'");
    view = finder.findRequiredView(source, R.id.imageView_light_back, "field 'imageView_light_back'");
    target.imageView_light_back = finder.castView(view, R.id.imageView_light_back, "field 'imageView_light_back'");
    view = finder.findRequiredView(source, R.id.ll_network, "field 'll_network'");
    target.ll_network = finder.castView(view, R.id.ll_network, "field 'll_network'");
    view = finder.findRequiredView(source, R.id.ll_battery, "field 'll_battery'");
    target.ll_battery = finder.castView(view, R.id.ll_battery, "field 'll_battery'");
    view = finder.findRequiredView(source, R.id.rl_battery_bt, "field 'rl_battery_bt' and method 'onClick'");
    target.rl_battery_bt = finder.castView(view, R.id.rl_battery_bt, "field 'rl_battery_bt'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // relativeLayout_personalInfo is clickable, while relativeLayout_personalInfo_unconnected
    // below is only stored. The two ids are handled differently even though their names are alike.
    view = finder.findRequiredView(source, R.id.relativeLayout_personalInfo, "field 'relativeLayout_personalInfo' and method 'onClick'");
    target.relativeLayout_personalInfo = finder.castView(view, R.id.relativeLayout_personalInfo, "field 'relativeLayout_personalInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.relativeLayout_personalInfo_unconnected, "field 'relativeLayout_personalInfo_unconnected'");
    target.relativeLayout_personalInfo_unconnected = finder.castView(view, R.id.relativeLayout_personalInfo_unconnected, "field 'relativeLayout_personalInfo_unconnected'");
    view = finder.findRequiredView(source, R.id.relative_device, "field 'relative_device'");
    target.relative_device = finder.castView(view, R.id.relative_device, "field 'relative_device'");
    view = finder.findRequiredView(source, R.id.roundRectImageView, "field 'roundRectImageView' and method 'onClick'");
    target.roundRectImageView = finder.castView(view, R.id.roundRectImageView, "field 'roundRectImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The id and the field here are both xCRoundRectImageView_albumImage. The view is cast to that
    // field's type, which must match the class used for this element in the layout.
    view = finder.findRequiredView(source, R.id.xCRoundRectImageView_albumImage, "field 'xCRoundRectImageView_albumImage' and method 'onClick'");
    target.xCRoundRectImageView_albumImage = finder.castView(view, R.id.xCRoundRectImageView_albumImage, "field 'xCRoundRectImageView_albumImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textView_userName, "field 'textView_userName'");
    target.textView_userName = finder.castView(view, R.id.textView_userName, "field 'textView_userName'");
    view = finder.findRequiredView(source, R.id.textView_userLevel, "field 'textView_userLevel'");
    target.textView_userLevel = finder.castView(view, R.id.textView_userLevel, "field 'textView_userLevel'");
    view = finder.findRequiredView(source, R.id.text_syncRatio, "field 'text_syncRatio'");
    target.text_syncRatio = finder.castView(view, R.id.text_syncRatio, "field 'text_syncRatio'");
    view = finder.findRequiredView(source, R.id.textView_sync, "field 'textView_sync'");
    target.textView_sync = finder.castView(view, R.id.textView_sync, "field 'textView_sync'");
    view = finder.findRequiredView(source, R.id.textView_songName, "field 'textView_songName'");
    target.textView_songName = finder.castView(view, R.id.textView_songName, "field 'textView_songName'");
    view = finder.findRequiredView(source, R.id.textView_singerName, "field 'textView_singerName'");
    target.textView_singerName = finder.castView(view, R.id.textView_singerName, "field 'textView_singerName'");
    view = finder.findRequiredView(source, R.id.imageView_power, "field 'imageView_power'");
    target.imageView_power = finder.castView(view, R.id.imageView_power, "field 'imageView_power'");
    // imageView_connectState is clickable, while imageView_power above and imageView_power1 below
    // are only stored.
    view = finder.findRequiredView(source, R.id.imageView_connectState, "field 'imageView_connectState' and method 'onClick'");
    target.imageView_connectState = finder.castView(view, R.id.imageView_connectState, "field 'imageView_connectState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_scene, "field 'imageView_scene' and method 'onClick'");
    target.imageView_scene = finder.castView(view, R.id.imageView_scene, "field 'imageView_scene'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imageView_showVerticalSeekbar is stored without a listener, even though nearby image views
    // are clickable.
    view = finder.findRequiredView(source, R.id.imageView_showVerticalSeekbar, "field 'imageView_showVerticalSeekbar'");
    target.imageView_showVerticalSeekbar = finder.castView(view, R.id.imageView_showVerticalSeekbar, "field 'imageView_showVerticalSeekbar'");
    view = finder.findRequiredView(source, R.id.imageView_musicPlay, "field 'imageView_musicPlay' and method 'onClick'");
    target.imageView_musicPlay = finder.castView(view, R.id.imageView_musicPlay, "field 'imageView_musicPlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_musicNext, "field 'imageView_musicNext' and method 'onClick'");
    target.imageView_musicNext = finder.castView(view, R.id.imageView_musicNext, "field 'imageView_musicNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageView_power1, "field 'imageView_power1'");
    target.imageView_power1 = finder.castView(view, R.id.imageView_power1, "field 'imageView_power1'");
    // barrageView, seekbar_vertical, seekbarHeart and viewPager are cast to whatever types their
    // fields declare. A mismatch only shows up when bind runs, as a cast failure at that
    // assignment.
    view = finder.findRequiredView(source, R.id.barrageView, "field 'barrageView'");
    target.barrageView = finder.castView(view, R.id.barrageView, "field 'barrageView'");
    view = finder.findRequiredView(source, R.id.seekbar_vertical, "field 'seekbar_vertical'");
    target.seekbar_vertical = finder.castView(view, R.id.seekbar_vertical, "field 'seekbar_vertical'");
    view = finder.findRequiredView(source, R.id.seekbarHeart, "field 'seekbarHeart'");
    target.seekbarHeart = finder.castView(view, R.id.seekbarHeart, "field 'seekbarHeart'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    // view_goRatio is stored as a plain View with no cast and is wired to onClick, like
    // brainWaveLayout and mineLayout.
    view = finder.findRequiredView(source, R.id.view_goRatio, "field 'view_goRatio' and method 'onClick'");
    target.view_goRatio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From next_layout to the end, each view is looked up only to attach a listener. No field
    // keeps it, so the activity cannot reach these views through fields, and unbind has nothing to
    // clear for them. A missing id still makes bind throw.
    view = finder.findRequiredView(source, R.id.next_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.collect_pre_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.linearLayout_music, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // view_goNewMindWave is the last lookup. If it is missing, every field above has already been
    // assigned before the exception.
    view = finder.findRequiredView(source, R.id.view_goNewMindWave, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * unbind sets each field that bind assigned back to null, in the same order. It does not remove
   * any click listener. Each listener still holds target, so a view that receives a click after
   * unbind still calls target.onClick.
   */
  @Override public void unbind(T target) {
    // Once the fields are nulled, the activity no longer holds these views. Activity code that
    // reads a field after unbind gets null, and a field added to bind must also be added here or
    // it keeps its view.
    target.iv_bg = null;
    target.textView_musicTitle = null;
    target.tv_start = null;
    target.tv_end = null;
    target.imageView_favourite = null;
    target.personal_red_point = null;
    target.imageView_stopPlay = null;
    target.imageView_preMusic = null;
    target.imageView_nextMusic = null;
    target.tv_scenario_type = null;
    target.tv_sync_rate = null;
    target.iv_bluetooth = null;
    target.iv_clock = null;
    // brainWaveLayout and mineLayout are cleared like the cast fields, since the assignment in
    // bind did not depend on a cast.
    target.brainWaveLayout = null;
    target.mineLayout = null;
    target.rp_arc = null;
    target.rl_sync_bg = null;
    target.ll_music = null;
    target.music_image = null;
    target.relax_progress = null;
    target.focus_progress = null;
    target.fatigue_progress = null;
    target.ap_progress = null;
    target.favourite_progress = null;
    target.next_progress = null;
    // Fields are cleared by field name: collectBu and nextBu, not the ids collect_count and
    // next_count.
    target.collectBu = null;
    target.nextBu = null;
    target.spirit_state_layout = null;
    target.update_state = null;
    target.imageView_start1 = null;
    target.imageView_start2 = null;
    target.imageView_waterLine = null;
    target.ll_play_time = null;
    target.imageView_light = null;
    target.imageView_light_back = null;
    target.ll_network = null;
    target.ll_battery = null;
    target.rl_battery_bt = null;
    target.relativeLayout_personalInfo = null;
    target.relativeLayout_personalInfo_unconnected = null;
    target.relative_device = null;
    target.roundRectImageView = null;
    target.xCRoundRectImageView_albumImage = null;
    target.textView_userName = null;
    target.textView_userLevel = null;
    target.text_syncRatio = null;
    target.textView_sync = null;
    target.textView_songName = null;
    target.textView_singerName = null;
    target.imageView_power = null;
    target.imageView_connectState = null;
    target.imageView_scene = null;
    target.imageView_showVerticalSeekbar = null;
    target.imageView_musicPlay = null;
    target.imageView_musicNext = null;
    target.imageView_power1 = null;
    target.barrageView = null;
    target.seekbar_vertical = null;
    target.seekbarHeart = null;
    target.viewPager = null;
    // view_goRatio is the last field. The four views that bind wired only for clicks have no line
    // here because no field refers to them.
    target.view_goRatio = null;
  }
}
