/*
 * Shows a picker for five scenes; the selection is kept in curType as the view id of the chosen
 * tile, not as the scene string. On launch, the "curType" string extra is mapped to a tile id by
 * setCurrentItem. Each selection, whether at launch or by a tap, plays a short sound, runs the
 * ring and highlight animations and swaps in that scene's images through selectStatus. The
 * animated left icon is chosen in setSceneLeftIconAnimation on resume and on each tap. The confirm
 * button returns curType as an int extra with result code 0x13, so the caller receives a layout id
 * rather than the string it sent.
 */
package com.welnelix.careu.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnelix.careu.R;
import com.github.sahasbhop.apngview.ApngImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景选择界面
 *
 * curType:
 * "MEDITATION"　冥想
 * "FAVOURITE"  收藏
 * "WORKANDSTUDY" 集中
 * "RELAX"  放松
 * "HIHI"   HiHi
 */
public class SceneSwitchActivity extends StandardActivity implements View.OnClickListener {

    ImageView iv_scene_title;
    ImageView iv_scene_right;
    ImageView iv_sure;
    private ImageView iv_scene_rotate_circle;
    ImageView iv_scene_right2;
    private ImageView iv_scene_big_circle;
    private ImageView iv_scene_big_circle3;
    private RelativeLayout rl_releax;
    private RelativeLayout rl_attention;
    private RelativeLayout rl_hihi;
    private RelativeLayout rl_meditation;
    private RelativeLayout rl_favourite;
    private ImageView iv_scene_left;
    private ImageView iv_scene_bottom;
    private ImageView iv_scene_top;
    private ImageView iv_cur_scene;

    /**
     * Holds an R.id value for one of the five tiles; it stays 0 until a known scene string or a
     * tap sets it.
     */
    private int curType;
    private SoundPool soundPool;
    private int streamVolume;
    private int soundId;

    private ImageView iv_left_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scene_switch);
        init();
        initData();
    }

    private void init() {
        // The tile list is built here, before initData runs, because startAnimation loops over it
        // to show or hide each tile's highlight images.
        list = new ArrayList<>();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_scene_title = (ImageView) findViewById(R.id.iv_scene_title);
        iv_scene_right = (ImageView) findViewById(R.id.iv_scene_right);
        iv_scene_right2 = (ImageView) findViewById(R.id.iv_scene_right2);
        iv_scene_right2.setBackgroundResource(R.drawable.scene_hj_anim2);
        iv_sure = (ImageView) findViewById(R.id.iv_sure);
        iv_scene_rotate_circle = (ImageView) findViewById(R.id.iv_scene_rotate_circle);
        iv_scene_rotate_circle.setBackground(getResources().getDrawable(R.drawable.scene_rotate_circle));
        iv_scene_big_circle3 = (ImageView) findViewById(R.id.iv_scene_big_circle3);
        iv_scene_big_circle = (ImageView) findViewById(R.id.iv_scene_big_circle);

        iv_scene_left = (ImageView) findViewById(R.id.iv_scene_left);

        iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);

        iv_scene_bottom = (ImageView) findViewById(R.id.iv_scene_bottom);
        iv_scene_top = (ImageView) findViewById(R.id.iv_scene_top);
        iv_cur_scene = (ImageView) findViewById(R.id.iv_cur_scene);
        iv_cur_scene.setBackgroundResource(R.mipmap.cur_scene_rele);


        rl_releax = (RelativeLayout) findViewById(R.id.rl_releax);
        rl_attention = (RelativeLayout) findViewById(R.id.rl_attention);
        rl_hihi = (RelativeLayout) findViewById(R.id.rl_hihi);
        rl_meditation = (RelativeLayout) findViewById(R.id.rl_meditation);
        rl_favourite = (RelativeLayout) findViewById(R.id.rl_favourite);

        list.add(rl_releax);
        list.add(rl_attention);
        list.add(rl_hihi);
        list.add(rl_meditation);
        list.add(rl_favourite);
        rl_releax.setOnClickListener(this);
        rl_attention.setOnClickListener(this);
        rl_hihi.setOnClickListener(this);
        rl_meditation.setOnClickListener(this);
        rl_favourite.setOnClickListener(this);

        // Returns whichever tile id is current, including 0 if the launch string matched no scene
        // and nothing was tapped.
        findViewById(R.id.iv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("curType", curType);
                setResult(0x13, intent);
                finish();
            }
        });
        // The pool allows one stream of music-type audio. The music volume is read once here, so
        // playSound keeps using this value even if the user later changes the volume.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.effect4, 1);

        //获得AudioManager对象
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //返回当前AudioManager对对象的音量值
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 初始化界面
     */
    private void initData() {
        // The extra must be present; switching on a null String throws NullPointerException in
        // setCurrentItem.
        String extra = getIntent().getStringExtra("curType");
        setCurrentItem(extra);//设置当前场景的图片
    }

    @Override
    protected void onResume() {
        // The frame animations and the APNG icon are started here rather than in onCreate, so they
        // start again each time the screen returns to the foreground.
        super.onResume();
        ((AnimationDrawable) iv_scene_title.getDrawable()).start();
        ((AnimationDrawable) iv_scene_right.getBackground()).start();
        ((AnimationDrawable) iv_scene_right2.getBackground()).start();
        setSceneLeftIconAnimation(curType);
    }

    @Override
    protected void onDestroy() {
        // Frees the sound pool when the activity is destroyed.
        stopSound();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The tapped tile's own view id becomes the selection, which is why curType, selectStatus
        // and the icon lookup all work with layout ids.
        curType = v.getId();
        selectStatus(curType);
        setSceneLeftIconAnimation(curType);
    }

    /*****************************************
     * 播放音频
     *******************************************/
    private void playSound() {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Turns the stored volume into a 0 to 1 ratio; for example, a volume of 7 with a maximum
        // of 15 plays at about 0.47 on both channels.
        float volume = (float) streamVolume / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }

    private void stopSound() {
        if (null != soundPool) {
            // The pool is released only when load returned a positive sound id.
            if (soundId > 0) {
                soundPool.stop(soundId);
                soundPool.release();
            }
        }
    }

    /*****************************************
     * 设置播放动画的图片
     *******************************************/
    void selectStatus(int id) {
        playSound();
        startAnimation(id);

        // All four images are cleared first, so an id that matches no case leaves them blank
        // instead of showing the previous scene.
        iv_scene_top.setBackgroundResource(0);
        iv_scene_left.setBackgroundResource(0);
        iv_scene_bottom.setBackgroundResource(0);
        iv_cur_scene.setBackgroundResource(0);
        switch (id) {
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

    /**
     * The five tiles, filled in init in the order relax, attention, hihi, meditation, favourite.
     */
    List<RelativeLayout> list;

    /*****************************************
     * 开始选择场景图标的动画
     *
     * @param id
     *******************************************/
    void startAnimation(int id) {
        // Clearing first stops the rings from stacking animations when the user taps quickly.
        iv_cur_scene.clearAnimation();
        iv_scene_big_circle3.clearAnimation();
        iv_scene_big_circle.clearAnimation();
        iv_scene_rotate_circle.clearAnimation();

        ((AnimationDrawable) iv_scene_rotate_circle.getBackground()).start();

        //中央放大动画
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scene_center_anim);
        anim.setTarget(iv_cur_scene);// 设置动画的作用目标
        anim.setInterpolator(new AccelerateInterpolator()); //设置非线性变化器
        //最外面一层旋转动画
        AnimatorSet anim3 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scene_scale_anti_clockwise);
        anim3.setTarget(iv_scene_big_circle3);// 设置动画的作用目标
        anim3.setInterpolator(new AccelerateInterpolator()); //设置非线性变化器
        // playTogether adds the center zoom set to the outer ring set, so the single start call
        // runs both, each on its own target.
        anim3.playTogether(anim);
        anim3.start();//同步显示

        //第二层的旋转动画
        AnimatorSet anim2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scene_scale_clockwise);
        anim2.setTarget(iv_scene_big_circle);// 设置动画的作用目标
        anim2.setInterpolator(new AccelerateInterpolator()); //设置非线性变化器
        anim2.start();

        //渐变显示动画
        if (null != list && list.size() > 0) {
            for (RelativeLayout rl : list) {
                int count = rl.getChildCount();
                for (int i = 0; i < count - 1; i++) {
                    View view = rl.getChildAt(i);
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        if (rl.getId() == id) {
                            iv.setVisibility(View.VISIBLE);
                            if (i == 0) {
                                iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scene_sel_circle_anim));
                            } else {
                                iv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scene_sel_arc_anim));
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
     * 设置当前选中场景
     *
     * @param setCurrentItem
     */
    public void setCurrentItem(String setCurrentItem) {
        // Maps the caller's scene string to a tile id. An unknown string falls through default and
        // leaves curType as it was, 0 on first use.
        switch (setCurrentItem) {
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
            default:
        }
        // Called even when no case matched, so an unknown string gives blank scene images, all
        // highlights hidden and the relax icon.
        selectStatus(curType);
    }

    public void setSceneLeftIconAnimation(int iconId) {
        // The relax icon is the default, so an unmatched id, including 0, still shows an icon.
        String url = "assets://apng/icon_relax.png";
        switch (iconId) {
            case R.id.rl_releax:
                url = "assets://apng/icon_relax.png";
                break;
            case R.id.rl_attention:
                url = "assets://apng/icon_attention.png";
                break;
            case R.id.rl_hihi:
                url = "assets://apng/icon_hi.png";
                break;
            case R.id.rl_meditation:
                url = "assets://apng/icon_meditation.png";
                break;
            case R.id.rl_favourite:
                url = "assets://apng/icon_fav.png";
                break;
        }
        // Loads the APNG file from the app's assets into the left icon view through
        // ApngImageLoader, replacing the icon shown before.
        ApngImageLoader.getInstance().
                displayApng(url, iv_left_icon, new ApngImageLoader.ApngConfig(Integer.MAX_VALUE, true));
    }
}
