/*
 * Shows the yoga layout, where tapping ll_vis switches on or off a loop that gives four TextViews
 * random heights every tick. wave stores the TextViews' layout params and starts the loop on a new
 * Handler, stopWave removes its pending post, and isWave tracks which of the two ran last.
 * onDestroyView ends a running loop and clears the flag before the view is destroyed.
 */
package com.welnelix.careu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.R;

public class YogaFragment extends PullDownMenuFragment implements View.OnClickListener {
    @Bind(R.id.tv_zhu1)
    TextView v1;
    @Bind(R.id.tv_zhu2)
    TextView v2;
    @Bind(R.id.tv_zhu3)
    TextView v3;
    @Bind(R.id.tv_zhu4)
    TextView v4;
    @Bind(R.id.ll_vis)
    RelativeLayout ll_vis;
    @Bind(R.id.iv_bg)
    ImageView iv_bg;
    @Bind(R.id.frameLayout_root)
    FrameLayout frameLayout_root;
    private RelativeLayout.LayoutParams v1Paams;
    private RelativeLayout.LayoutParams v2Paams;
    private RelativeLayout.LayoutParams v3Paams;
    private RelativeLayout.LayoutParams v4Paams;
    private Handler mHandler;
    private boolean isWave = false;

    public static YogaFragment instance() {
        YogaFragment fragment = new YogaFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yoga, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ll_vis.setOnClickListener(this);
        // Needs ll_vis and frameLayout_root bound by this point; the root frame is passed to the
        // superclass's setPullView.
        setPullView(frameLayout_root);
    }

    @Override
    public void onClick(View v) {
        if (v == ll_vis) {
            if (!isWave) {
                wave();
                isWave = true;
            } else {
                stopWave();
                isWave = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Ending the loop before super.onDestroyView stops queued ticks from resizing views of the
        // old layout; a recreated view then starts with the effect off.
        if (isWave) {
            stopWave();
            isWave = false;
        }
        super.onDestroyView();
    }

    private void stopWave() {
        mHandler.removeCallbacks(mRunable);
    }

    private void wave() {
        // Casting needs each TextView to be a direct child of a RelativeLayout; these params
        // objects are the ones the views hold, so later height changes edit them in place.
        v1Paams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
        v2Paams = (RelativeLayout.LayoutParams) v2.getLayoutParams();
        v3Paams = (RelativeLayout.LayoutParams) v3.getLayoutParams();
        v4Paams = (RelativeLayout.LayoutParams) v4.getLayoutParams();
        mHandler = new Handler();
        mHandler.postDelayed(mRunable, 0);
    }

    // Reschedules itself every 250 ms and gives each bar a random height
    private final Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            // Queuing the next tick first keeps the interval measured from the start of each run.
            mHandler.postDelayed(mRunable, 250);
            // Each height is (int)(Math.random() times 50), so 0 to 49 pixels: 0.999 times 50 is
            // 49.95, which becomes 49.
            v1Paams.height = (int) (Math.random() * 50);
            v2Paams.height = (int) (Math.random() * 50);
            v3Paams.height = (int) (Math.random() * 50);
            v4Paams.height = (int) (Math.random() * 50);
            v1.setLayoutParams(v1Paams);
            v2.setLayoutParams(v2Paams);
            v3.setLayoutParams(v3Paams);
            v4.setLayoutParams(v4Paams);
        }
    };
}
