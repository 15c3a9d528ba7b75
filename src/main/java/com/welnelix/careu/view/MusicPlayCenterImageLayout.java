/*
 * Inflates the cover layout into itself on construction and exposes the found ImageView as a
 * public field, so the owning page loads the cover straight into iv_cover.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnelix.careu.R;

/**
 * 播放页中间的第一页：歌曲封面，作为公有字段交给页面加载图片
 */
public class MusicPlayCenterImageLayout extends LinearLayout {
    public ImageView iv_cover;

    public MusicPlayCenterImageLayout(Context context) {
        this(context, null);
    }

    public MusicPlayCenterImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayCenterImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this as root, so the layout's views become children of this LinearLayout
        // and findViewById finds iv_cover at once.
        inflate(context, R.layout.music_play_center_image, this);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
    }
}
