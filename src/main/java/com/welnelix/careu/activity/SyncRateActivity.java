/*
 * Screen that shows a sync rate passed in by the launcher. The same integer is shown as text and
 * as progress on a circular view, next to an animated title. A doubt row toggles an explanation
 * panel, and the back icon closes the screen.
 */
package com.welnelix.careu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.R;
import com.welnelix.careu.view.RoundProgressView;

public class SyncRateActivity extends StandardActivity {
    public static final String TAG = "CareU" + SyncRateActivity.class.getSimpleName();
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_sync_rate)
    TextView tv_sync_rate;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.ll_doubt)
    LinearLayout ll_doubt;
    @Bind(R.id.ll_about)
    LinearLayout ll_about;
    @Bind(R.id.cpv_circle)
    RoundProgressView cpv_circle;

    /**
     * The rate goes into the "rate" extra, which onCreate reads back.
     */
    public static void launchActivity(Context cxt, int rate) {
        Intent intent = new Intent(cxt, SyncRateActivity.class);
        intent.putExtra("rate", rate);
        Log.e(TAG, "launchActivity: " + rate);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the listeners below, since the base setContentView is what fills the
        // bound fields.
        setContentView(R.layout.act_sync_rate);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_doubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE or GONE, opens the panel. A
                // visible panel is hidden with GONE.
                if (ll_about.getVisibility() != View.VISIBLE) {
                    ll_about.setVisibility(View.VISIBLE);
                } else {
                    ll_about.setVisibility(View.GONE);
                }

            }
        });
        // A missing extra gives 0, so both the text and the progress then show 0.
        int rate = getIntent().getIntExtra("rate", 0);
        tv_sync_rate.setText(String.valueOf(rate));
        cpv_circle.setProgress(rate);
        Log.e(TAG, "onCreate: " + rate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cast requires iv_title's drawable to be an AnimationDrawable. The animation restarts
        // each time the screen comes back to the foreground.
        AnimationDrawable drawable = (AnimationDrawable) iv_title.getDrawable();
        drawable.start();
    }

}
