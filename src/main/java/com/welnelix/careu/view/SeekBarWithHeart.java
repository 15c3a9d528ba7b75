/*
 * Pairs a music SeekBar with a heart image that slides along it as playback advances.
 * resetMaxProgress sizes the bar from the current track of the app's music service. Each progress
 * change moves the heart by rewriting its left margin and is passed to an optional listener.
 * Releasing the thumb restarts the same track at the dragged position. The heart image shows an
 * appreciation count clamped into five levels, or turns gray while barrage is disabled.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.BluetoothUtil;

import java.util.List;

/**
 * 带心的音乐条
 */
public class SeekBarWithHeart extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    // 五颗心的图片资源
    private int[] heartImages;
    // 显示心位置的ImgeView
    public ImageView imageView_seekHeart;
    public SeekBar seekbar_music;
    private RelativeLayout.LayoutParams params;
    private double ratio;
    /**
     * Pixel span the heart can travel, from its default left margin to the left edge of
     * imageView_right; it stays zero until the posted measurement runs.
     */
    private int w;
    private int minLeftMargin;

    /**
     * Cached playlist; setProgress reloads it through resetMaxProgress while it is null or empty.
     */
    private List<Music> mList;
    private IMusicProgressChanged iMusicProgressChanged;
    /**
     * Last progress reported by the bar, used as the seek target when a drag ends.
     */
    private int currentProgress;
    /**
     * While false the heart stays gray and setAppreciation leaves the image unchanged.
     */
    private boolean canBarrage;

    public SeekBarWithHeart(Context context) {
        this(context, null);
    }

    public SeekBarWithHeart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarWithHeart(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.main_seekbar_with_heart, this);

        heartImages = new int[]{R.mipmap.xin5, R.mipmap.xin4, R.mipmap.xin3, R.mipmap.xin2, R.mipmap.xin1};

        imageView_seekHeart = (ImageView) findViewById(R.id.imageView_seekHeart);

        final ImageView imageView_right = (ImageView) findViewById(R.id.imageView_right);
        imageView_right.post(new Runnable() {

            @Override
            public void run() {
                int[] position = new int[2];
                imageView_right.getLocationInWindow(position);
                // Runs from the posted runnable, after layout and after init has returned, so the
                // window position is known and minLeftMargin is already set.
                w = position[0] - minLeftMargin;
            }
        });

        seekbar_music = (SeekBar) findViewById(R.id.seekbar_music);
        seekbar_music.setOnSeekBarChangeListener(this);

        canBarrage = true;

        initSeekbar(context);
    }

    private void initSeekbar(Context context) {
        // 心默认左间隔
        minLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.main_seek_heart_left_margin);
        params = (RelativeLayout.LayoutParams) imageView_seekHeart.getLayoutParams();
    }

    /**
     * 重置最大值，歌曲总时长
     */
    public void resetMaxProgress() {
        mList = CareU.getInstance().getiMusicService().getPlayList();
        Music m = mList.get(CareU.getInstance().getiMusicService().getCurrentPosition());
        // A duration of 240 gives a bar max of 240000.
        long duration = Long.valueOf(m.getDuration()) * 1000;
        seekbar_music.setMax((int) duration);

        // 恢复位置
        params.leftMargin = minLeftMargin;
        imageView_seekHeart.setLayoutParams(params);

        // 归零
        seekbar_music.setProgress(0);
    }

    public void setProgress(int progress) {
        if (mList == null || mList.size() < 1) {
            resetMaxProgress();
        }

        seekbar_music.setProgress(progress);
    }

    /**
     * 设置心的位置
     *
     * @param progress
     */
    private void setHeartPosition(int progress) {
        // Example: minLeftMargin 20, w 600 and progress at half of max give ratio 0.5 and
        // leftMargin 20 + 300 = 320.
        ratio = (double) progress / seekbar_music.getMax();
        params.leftMargin = (int) (minLeftMargin + w * ratio);

        imageView_seekHeart.setLayoutParams(params);
    }

    public void setState(int state) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change, whether from the user or from code, moves the heart and reaches the
        // listener.
        currentProgress = progress;
        setHeartPosition(progress);

        if (iMusicProgressChanged != null) {
            iMusicProgressChanged.heartProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pausing and then replaying the current position with currentProgress as the seek point
        // applies the drag to playback.
        CareU.getInstance().getiMusicService().pauseOnlineMusic();
        playMusic(CareU.getInstance().getiMusicService().getCurrentPosition(), currentProgress);
    }

    private void playMusic(int position, int seekTo) {
        play(position, seekTo);
    }

    private void play(int position, int seekTo) { // 真正开始播放的地方
        List<Music> lst = CareU.getInstance().getiMusicService().getPlayList();
        if (lst != null && lst.size() > 0) {
            // A negative position starts the list through the overload without seekTo, so the seek
            // point is dropped.
            if (position >= 0) {
                CareU.getInstance().getiMusicService().playOnline(lst, position, seekTo);
            } else {
                CareU.getInstance().getiMusicService().playOnline(lst);
            }
        }
    }

    public void setIMusicProgressChangedListener(IMusicProgressChanged iMusicProgressChanged) {
        this.iMusicProgressChanged = iMusicProgressChanged;
    }

    /**
     * 设置赞赏次数
     *
     * @param app
     */
    public void setAppreciation(int app) {
        if (canBarrage) {
            // Clamps into 0..4: a count of 7 shows heartImages[4] (xin1), and a count of -2 shows
            // heartImages[0] (xin5).
            if (app >= heartImages.length) {
                app = heartImages.length - 1;
            }
            if (app < 0) {
                app = 0;
            }

            imageView_seekHeart.setImageResource(heartImages[app]);
        }
    }

    /**
     * 设置心的状态
     *
     * @param canBarrage true, 正常状态; false, 灰色
     */
    public void setCanBarrage(boolean canBarrage) {
        if (!canBarrage) {
            imageView_seekHeart.setImageResource(R.mipmap.xin_gray);
        } else {
            // When re-enabled while Bluetooth reports a successful connection, the current image
            // is kept.
            if (!BluetoothUtil.isConnectSuccess) {
                imageView_seekHeart.setImageResource(R.mipmap.xin5);
            }
        }

        this.canBarrage = canBarrage;
    }

    public interface IMusicProgressChanged {
        void heartProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

}
