/*
 * Shows the noise screen with the music icon hidden, a back image that closes the screen and an
 * animated title image.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.welnelix.careu.R;
import com.welnelix.careu.view.RotateImageView;

public class NoiseActivity extends StandardActivity {
    @Bind(R.id.iv_back)ImageView iv_back;
    @Bind(R.id.iv_title) ImageView iv_title;
    @Bind(R.id.title_bar_music) RotateImageView title_bar_music;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noise);
        title_bar_music.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseActivity.this.finish();
            }
        });
        // The animation is started through post, so it begins after onCreate returns; the title
        // drawable must be an AnimationDrawable or the cast throws.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable)iv_title.getDrawable()).start();
            }
        });
    }
}
