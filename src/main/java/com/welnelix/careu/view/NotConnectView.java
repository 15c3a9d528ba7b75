/*
 * Shows a connection tip inflated from a layout and fades it out: startAnimation makes the tip
 * opaque and visible, waits three seconds, fades it to transparent over half a second on an
 * accelerating curve, then sets it to GONE.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.welnelix.careu.R;

public class NotConnectView extends RelativeLayout {

    private RelativeLayout rl_tip;

    public NotConnectView(Context context) {
        this(context, null);
    }

    public NotConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's children directly here, which is
        // why findViewById finds rl_tip right after.
        LayoutInflater.from(context).inflate(R.layout.not_connect_layout, this);

        rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);

    }

    /**
     * Each call posts its own delayed fade, so calling again within three seconds does not push
     * back the fade scheduled by the earlier call.
     */
    public void startAnimation() {
        rl_tip.setAlpha(1f);
        rl_tip.setVisibility(VISIBLE);
        rl_tip.postDelayed(new Runnable() {
            @Override
            public void run() {
                rl_tip.animate().setInterpolator(new AccelerateInterpolator()).alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        rl_tip.clearAnimation();
                        rl_tip.setVisibility(GONE);
                    }
                }).start();
            }
        }, 3000);
    }
}
