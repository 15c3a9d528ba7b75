/*
 * Overlay guide that steps through its panels, one step each time a finger lifts on the screen.
 * The mCount field records which step comes next. The first three lifts change which hint views
 * are visible, and the fourth closes the screen. All views come from the bound layout, so
 * setContentView must run before any touch is handled.
 */
package com.welnelix.careu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.R;

public class TransparentActivity extends StandardActivity {

    @Bind(R.id.guide_third_right_arrow)
    ImageView right_arrow;
    @Bind(R.id.guide_third_text)
    TextView guide_third_text;
    @Bind(R.id.first_layout)
    FrameLayout first_layout;
    @Bind(R.id.music_layout)
    RelativeLayout music_bottom_layout;
    @Bind(R.id.second_guide_layout)
    LinearLayout second_layout;
    @Bind(R.id.collect_guide_layout)
    FrameLayout third_layout;
    @Bind(R.id.third_right_layout)
    FrameLayout third_right_layout;
    @Bind(R.id.first_guide_tip)
    RelativeLayout first_guide_tip;
    @Bind(R.id.second_guide_tip)
    RelativeLayout second_guide_tip;
    @Bind(R.id.third_guide_tip)
    RelativeLayout third_guide_tip;
    @Bind(R.id.left_pro_bg)
    ImageView left_pro_bg;
    @Bind(R.id.right_pro_bg)
    ImageView right_pro_bg;
    @Bind(R.id.collect_circle)
    Button collect_circle;
    @Bind(R.id.collect_rectangle)
    Button collect_rectangle;
    @Bind(R.id.four_guide_tips)
    TextView four_guide_tips;
    @Bind(R.id.blink)
    TextView blink;
    @Bind(R.id.teeth)
    TextView teeth;

    /**
     * Step counter with values 0 to 3. It lives only in this instance, so a recreated activity
     * starts again at step 0.
     */
    private int mCount = 0;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, TransparentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_transparent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP advances the guide. Down and move events pass straight to the base
        // handler.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                switch (mCount) {
                    //第一次点击，进度条出现
                    case 0:
                        first_layout.setVisibility(View.INVISIBLE);
                        first_guide_tip.setVisibility(View.INVISIBLE);
                        left_pro_bg.setVisibility(View.VISIBLE);
                        right_pro_bg.setVisibility(View.VISIBLE);
                        music_bottom_layout.setVisibility(View.VISIBLE);
                        second_layout.setVisibility(View.VISIBLE);
                        second_guide_tip.setVisibility(View.VISIBLE);
                        mCount++;
                        break;
                    //第二次点击，收藏引导出现
                    case 1:
                        // Hides everything step 0 showed except the music layout, then reveals the
                        // collect buttons and the third-step panels.
                        first_layout.setVisibility(View.INVISIBLE);
                        first_guide_tip.setVisibility(View.INVISIBLE);
                        second_layout.setVisibility(View.INVISIBLE);
                        second_guide_tip.setVisibility(View.INVISIBLE);
                        left_pro_bg.setVisibility(View.INVISIBLE);
                        right_pro_bg.setVisibility(View.INVISIBLE);
                        collect_circle.setVisibility(View.VISIBLE);
                        collect_rectangle.setVisibility(View.VISIBLE);
                        music_bottom_layout.setVisibility(View.VISIBLE);
                        third_layout.setVisibility(View.VISIBLE);
                        third_guide_tip.setVisibility(View.VISIBLE);
                        third_right_layout.setVisibility(View.VISIBLE);

                        right_arrow.setVisibility(View.VISIBLE);
                        mCount++;

                        break;
                    //第三次点击
                    case 2:
                        guide_third_text.setVisibility(View.INVISIBLE);
                        // third_guide_tip stays visible from the previous step while the extra
                        // tips are added beside it.
                        third_guide_tip.setVisibility(View.VISIBLE);
                        four_guide_tips.setVisibility(View.VISIBLE);
                        teeth.setVisibility(View.VISIBLE);
                        blink.setVisibility(View.VISIBLE);
                        mCount++;
                        break;
                    case 3:
                        // With mCount at 3 every later lift lands here. The counter is not
                        // increased, so each lift calls finish.
                        finish();
                        break;
                }
                break;
        }
        // The base handler hides the soft keyboard and returns true, so this screen consumes every
        // touch that reaches it.
        return super.onTouchEvent(event);
    }


}
