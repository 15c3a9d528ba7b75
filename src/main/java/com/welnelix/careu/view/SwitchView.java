/*
 * Draws a pill-shaped track and a round thumb sized from the view height, with colour and thumb
 * side chosen from state, and turns a tap into toggle. In the pending states the drawing already
 * shows the target side while the listener decides. With a listener set, a tap in a pending state
 * only repeats that state and its callback, so only setState leaves it.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关控件。点击时不直接切换，而是先进入“待定”状态并通知监听者（toggleToOn / toggleToOff），
 * 由监听者调用 setState 决定最终状态（例如先弹确认框）。没有监听者时点击直接切换。
 * getState 返回 1、2（关，及关→开待定）或 3、4（开→关待定，及开）。
 */
public class SwitchView extends View {

    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_OFF2 = 2;
    public static final int STATE_SWITCH_ON2 = 3;
    public static final int STATE_SWITCH_ON = 4;

    private static final int COLOR_ON = 0xff4cd864;
    private static final int COLOR_OFF = 0xffcccccc;
    private static final int COLOR_THUMB = 0xffffffff;

    private int state = STATE_SWITCH_OFF;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50×30 dp unless the parent's spec is exact or smaller; at density 2
        // that asks for 100×60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // OFF2 means heading toward on, so it draws as on; ON2 draws as off.
        boolean on = state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF2;
        float h = getHeight();
        float w = getWidth();
        // Half the height rounds the track ends and sizes the thumb; for a 60 px height the thumb
        // has radius 28, centred 30 px from the chosen end.
        float radius = h / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(COLOR_THUMB);
        float cx = on ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled switch returns false and so ignores touches.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down is needed to receive the up that toggles.
                return true;
            case MotionEvent.ACTION_UP:
                toggle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void toggle() {
        if (state == STATE_SWITCH_ON || state == STATE_SWITCH_ON2) {
            // Without a listener, the tap settles the state at once.
            if (listener == null) {
                setState(false);
                return;
            }
            // State is set and redrawn before the callback, so a listener calling setState inside
            // it overrides the pending state.
            state = STATE_SWITCH_ON2;
            invalidate();
            listener.toggleToOff();
        } else {
            if (listener == null) {
                setState(true);
                return;
            }
            state = STATE_SWITCH_OFF2;
            invalidate();
            listener.toggleToOn();
        }
    }

    public void setState(boolean isOn) {
        // Always lands on a final state, ending any pending one.
        state = isOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
        invalidate();
    }

    public int getState() {
        return state;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }
}
