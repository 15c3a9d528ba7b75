/*
 * Compound music bar that shows a cover image, a play/pause button, a song title and start and end
 * time labels, all inflated from one layout in init. Callers push state in through the setters and
 * register click listeners for the button and for the whole bar, so the view holds no playback
 * logic beyond the play flag it is told. The cover is fetched asynchronously: showCover builds an
 * image request from a numeric id, and the callback passes the returned text to ImageCache to load
 * into the cover view.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.bean.Music;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.KwResp;
import cn.zenrevik.open.utils.http.resp.PlainTextResp;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.TimeUtils;

public class PlayMusicView extends RelativeLayout{

    protected RelativeLayout rl_music;
    protected ImageView iv_cover;
    protected ImageView iv_play_pause;
    protected TextView tv_song_name;
    protected TextView tv_singer;
    protected TextView tv_start;
    protected TextView tv_end;

    public PlayMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PlayMusicView(Context context) {
        this(context, null);
    }

    public PlayMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Inflating with this as the root attaches the layout's children to this view, which is why
     * the findViewById calls below can find them; every setter relies on these fields, so they are
     * only usable once the constructor has run init.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_play_music, this);

        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        tv_song_name = (TextView) findViewById(R.id.tv_song_name);
        tv_singer = (TextView) findViewById(R.id.tv_singer);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);

    }

    /**
     * 设置播放暂停按钮
     */
    public void setPlayPauseClickListener(View.OnClickListener listener) {
        iv_play_pause.setOnClickListener(listener);
    }

    /**
     * 设置音乐详情
     */
    public void setPlayDetailClickListener(View.OnClickListener listener) {
        rl_music.setOnClickListener(listener);
    }


    /**
     * 设置音乐名
     */
    public void setSongName(String name) {
        tv_song_name.setText(name);
    }

    /**
     * 设置歌名和歌手名
     */
    public void setSongSinger(String name, String singer) {
        // Writes into the same title view as setSongName, so whichever of the two is called last
        // decides the text; for example "Song" and "Artist" become "Song — Artist".
        tv_song_name.setText(name + " — " + singer);
    }

    /**
     * 设置播放进度
     */
    public void setStartTime(long progress) {
        tv_start.setText(TimeUtils.getMusicTime(progress));
    }

    public void setEndTime(long duration) {
        tv_end.setText(TimeUtils.getMusicTime(duration));
    }

    /**
     * Only mirrors the last value passed to setPlayStatus; it is not read from any player.
     */
    private boolean isPlaying = false;

    public void setPlayStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
        //设置播放或暂停按钮
        if (isPlaying) {
            // While playing, the button shows the stop image, and while paused it shows the play
            // image.
            iv_play_pause.setBackgroundResource(R.mipmap.stop_music);
        } else {
            iv_play_pause.setBackgroundResource(R.mipmap.play_music);
        }
    }

    public boolean getPlayStatus() {
        return isPlaying;
    }


    /**
     * 设置封面
     */
    public void showCover(String kwId) {
        loadCover(kwId);
    }

    private void loadCover(String kwId) {

        GetSongImgReq req = new GetSongImgReq();
        Music music = new Music();
        // Long.valueOf throws NumberFormatException for a null or non-numeric id, so such input
        // fails here before any request is sent.
        music.setId(Long.valueOf(kwId));
        req.setSizeType(3);
        req.setMusic(music);
        KWApi.getInstance().getSongImg(req, new OnResultListner() {
            @Override
            public void onRequstStart(KwReq kwReq) {

            }

            @Override
            public void onResponse(KwReq kwReq, KwResp kwResp) {

                try {
                    // The cover text is expected in a PlainTextResp; any other response type ends
                    // in the catch below, and the cover keeps its previous image.
                    PlainTextResp resp = (PlainTextResp) kwResp;
                    String text = resp.getData();
                    ImageCache.getInstance(getContext()).loadImage(text, iv_cover);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
