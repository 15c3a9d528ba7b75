/*
 * Presents a full-screen scene picker with five selectable rows. Picking one plays a short sound
 * effect, runs rotation and scale animations and swaps the top, left, bottom and center images to
 * that scene's artwork. The chosen row's id is kept in curType and handed to
 * OnSceneItemClickListener only when the confirm image is tapped, so selecting and confirming are
 * separate steps. setCurrentItem maps a scene name to a row and selects it without a confirm. A
 * SoundPool is created in init, released in onStop and rebuilt in onStart, so the sound still
 * works after the dialog is hidden and shown again.
 */
package com.welnelix.careu.dialog;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.List;

public class SceneSwitchDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView iv_scene_top, iv_scene_left, iv_scene_right, iv_scene_bottom, iv_left_icon, iv_cur_scene;
    private ImageView iv_scene_rotate_circle, iv_scene_big_circle3, iv_scene_big_circle;
    private RelativeLayout rl_releax, rl_attention, rl_hihi, rl_meditation, rl_favourite;
    private OnSceneItemClickListener onSceneItemClickListener;
    /**
     * View id of the selected row, not a scene name; it stays 0 until a row is tapped or
     * setCurrentItem matches a name.
     */
    private int curType;
    /**
     * The five rows, walked by startAnimation to show the selected row's images and hide the
     * others.
     */
    List<RelativeLayout> list;

    private SoundPool soundPool;
    /**
     * soundId is the id load returns for the effect; streamVolume is the music stream volume read
     * once in init and reused by every playSound.
     */
    private int soundId, streamVolume;

    public SceneSwitchDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Takes the full display width and height so the window covers the whole screen; the
        // context must be an Activity for this cast.
        params.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        params.height = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(params);
    }

    /**
     * Runs once from onCreate. Several backgrounds are cast to AnimationDrawable and started, so
     * those views' backgrounds in the layout must be frame animations or the cast fails.
     */
    private void init() {
        list = new ArrayList<>();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_scene_switch, null);

        setCanceledOnTouchOutside(false);
        setContentView(layout);
        layout.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((AnimationDrawable) layout.findViewById(R.id.iv_scene_title).getBackground()).start();
        ((AnimationDrawable) layout.findViewById(R.id.iv_scene_right).getBackground()).start();
        ((AnimationDrawable) layout.findViewById(R.id.iv_scene_right2).getBackground()).start();

        iv_scene_rotate_circle = (ImageView) layout.findViewById(R.id.iv_scene_rotate_circle);
        iv_scene_big_circle3 = (ImageView) layout.findViewById(R.id.iv_scene_big_circle3);
        iv_scene_big_circle = (ImageView) layout.findViewById(R.id.iv_scene_big_circle);
        iv_scene_left = (ImageView) layout.findViewById(R.id.iv_scene_left);
        iv_left_icon = (ImageView) layout.findViewById(R.id.iv_left_icon);
        iv_scene_bottom = (ImageView) layout.findViewById(R.id.iv_scene_bottom);
        iv_scene_top = (ImageView) layout.findViewById(R.id.iv_scene_top);
        iv_cur_scene = (ImageView) layout.findViewById(R.id.iv_cur_scene);

        rl_releax = (RelativeLayout) layout.findViewById(R.id.rl_releax);
        rl_attention = (RelativeLayout) layout.findViewById(R.id.rl_attention);
        rl_hihi = (RelativeLayout) layout.findViewById(R.id.rl_hihi);
        rl_meditation = (RelativeLayout) layout.findViewById(R.id.rl_meditation);
        rl_favourite = (RelativeLayout) layout.findViewById(R.id.rl_favourite);
        list.add(rl_releax);
        list.add(rl_attention);
        list.add(rl_hihi);
        list.add(rl_meditation);
        list.add(rl_favourite);

        // All five rows share this dialog's onClick, which tells them apart by view id.
        rl_releax.setOnClickListener(this);
        rl_attention.setOnClickListener(this);
        rl_hihi.setOnClickListener(this);
        rl_meditation.setOnClickListener(this);
        rl_favourite.setOnClickListener(this);

        layout.findViewById(R.id.iv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming reports the last selected row id; the dialog is not dismissed here,
                // so the listener decides that.
                if (onSceneItemClickListener != null) {
                    onSceneItemClickListener.onItemClick(curType);
                }
            }
        });

        // A pool with a single stream, so a new play can cut off a sound still playing.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(mContext, R.raw.effect4, 1);
        AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Read once here; volume changes made while the dialog is open are not seen by playSound.
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void playSound() {
        if (soundPool == null) {
            return;
        }
        AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Scales the saved stream volume into 0..1 for SoundPool, e.g. 7 of a maximum 15 gives
        // about 0.47 on both channels; the sound plays once at normal rate.
        float volume = (float) streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.play(soundId, volume, volume, 1, 0, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop nulls the pool after releasing it, so reopening a hidden dialog needs a fresh
        // pool; on the first show init has already made one and this is skipped.
        if (soundPool == null) {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(mContext, R.raw.effect4, 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSound();
        // Dropping the released pool makes playSound return early until onStart builds a new one.
        soundPool = null;
    }

    private void stopSound() {
        // Releases the pool only when a positive id was stored; a released pool cannot be used
        // again.
        if (soundPool != null && soundId > 0) {
            soundPool.stop(soundId);
            soundPool.release();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked row's view id becomes the selection, matching the case labels in
        // selectStatus.
        curType = v.getId();
        selectStatus(curType);
    }

    /**
     * Sound and animations run for any id, then the switch swaps images for the five known rows;
     * an id that matches no row, such as the initial 0, changes no images.
     */
    void selectStatus(int id) {
        playSound();
        startAnimation(id);
        switch (id) {
            // Each case sets a frame-animation background on the top image and starts it, then
            // sets static images for the left, bottom and center slots.
            case R.id.rl_releax:
                iv_scene_top.setBackgroundResource(R.drawable.scene_releax_anim);
                ((AnimationDrawable) iv_scene_top.getBackground()).start();
                iv_scene_left.setBackgroundResource(R.mipmap.scene_releax_left);
                iv_scene_bottom.setBackgroundResource(R.mipmap.scene_releax_bottom);
                iv_cur_scene.setBackgroundResource(R.mipmap.cur_scene_rele);
                break;
            case R.id.rl_attention:
                iv_scene_top.setBackgroundResource(R.drawable.scene_attention_anim);
                ((AnimationDrawable) iv_scene_top.getBackground()).start();
                iv_scene_left.setBackgroundResource(R.mipmap.scene_attention_left);
                iv_scene_bottom.setBackgroundResource(R.mipmap.scene_attention_bottom);
                iv_cur_scene.setBackgroundResource(R.mipmap.cur_scene_att);
                break;
            case R.id.rl_hihi:
                iv_scene_top.setBackgroundResource(R.drawable.scene_hihi_anim);
                ((AnimationDrawable) iv_scene_top.getBackground()).start();
                iv_scene_left.setBackgroundResource(R.mipmap.scene_hihi_left);
                iv_scene_bottom.setBackgroundResource(R.mipmap.scene_hihi_bottom);
                iv_cur_scene.setBackgroundResource(R.mipmap.cur_scene_hihi);
                break;
            case R.id.rl_meditation:
                iv_scene_top.setBackgroundResource(R.drawable.scene_meditation_anim);
                ((AnimationDrawable) iv_scene_top.getBackground()).start();
                iv_scene_left.setBackgroundResource(R.mipmap.scene_meditation_left);
                iv_scene_bottom.setBackgroundResource(R.mipmap.scene_meditation_bottom);
                iv_cur_scene.setBackgroundResource(R.mipmap.cur_scene_medi);
                break;
            case R.id.rl_favourite:
                iv_scene_top.setBackgroundResource(R.drawable.scene_favourite_anim);
                ((AnimationDrawable) iv_scene_top.getBackground()).start();
                iv_scene_left.setBackgroundResource(R.mipmap.scene_favourite_left);
                iv_scene_bottom.setBackgroundResource(R.mipmap.scene_favourite_bottom);
                iv_cur_scene.setBackgroundResource(R.mipmap.cur_scene_fav);
                break;
        }
    }

    void startAnimation(int id) {

        // Stops any running view animations so a quick reselect restarts them from the beginning.
        iv_cur_scene.clearAnimation();
        iv_scene_big_circle3.clearAnimation();
        iv_scene_big_circle.clearAnimation();
        iv_scene_rotate_circle.clearAnimation();

        ((AnimationDrawable) iv_scene_rotate_circle.getBackground()).start();

        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.scene_center_anim);
        anim.setTarget(iv_cur_scene);
        anim.setInterpolator(new AccelerateInterpolator());

        AnimatorSet anim3 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.scene_scale_anti_clockwise);
        anim3.setTarget(iv_scene_big_circle3);
        anim3.setInterpolator(new AccelerateInterpolator());
        // Adds the center animation to anim3's set, so starting anim3 also starts it on
        // iv_cur_scene; anim2 runs on its own.
        anim3.playTogether(anim);
        anim3.start();

        AnimatorSet anim2 = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.scene_scale_clockwise);
        anim2.setTarget(iv_scene_big_circle);
        anim2.setInterpolator(new AccelerateInterpolator());
        anim2.start();

        if (list != null && list.size() > 0) {
            for (RelativeLayout rl : list) {
                int count = rl.getChildCount();
                // Walks every child except the last, e.g. a row with three children touches
                // indexes 0 and 1; only ImageView children are shown or hidden.
                for (int i = 0; i < count - 1; i++) {
                    View view = rl.getChildAt(i);
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        if (rl.getId() == id) {
                            iv.setVisibility(View.VISIBLE);
                            // In the selected row the first child gets the circle animation and
                            // later image children the arc animation; in other rows images are
                            // stopped and made invisible, keeping their space.
                            if (i == 0) {
                                iv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scene_sel_circle_anim));
                            } else {
                                iv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scene_sel_arc_anim));
                            }
                        } else {
                            iv.clearAnimation();
                            iv.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps scene names to rows, e.g. WORKANDSTUDY selects the attention row. An unknown name keeps
     * the previous curType, and a null name throws from the String switch. The views must already
     * exist, so call this after the dialog is created.
     */
    public void setCurrentItem(String type) {
        switch (type) {
            case "RELAX":
                curType = R.id.rl_releax;
                break;
            case "MEDITATION":
                curType = R.id.rl_meditation;
                break;
            case "HIHI":
                curType = R.id.rl_hihi;
                break;
            case "WORKANDSTUDY":
                curType = R.id.rl_attention;
                break;
            case "FAVOURITE":
                curType = R.id.rl_favourite;
                break;
        }
        selectStatus(curType);
    }

    public void setOnSceneItemClickListener(OnSceneItemClickListener onSceneItemClickListener) {
        this.onSceneItemClickListener = onSceneItemClickListener;
    }

    /**
     * Receives the selected row's view id, not the scene name.
     */
    public interface OnSceneItemClickListener {
        void onItemClick(int id);
    }
}
