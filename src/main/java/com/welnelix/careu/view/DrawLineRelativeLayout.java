/*
 * RelativeLayout that can draw one diagonal line over its own background: drawLine enables it with
 * a color and requests a redraw, clear disables it, and onDraw draws the line only while it is
 * enabled.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class DrawLineRelativeLayout extends RelativeLayout{
    private boolean isDraw = false;
    private int defaultColor = 0xff00cc40;
    private Canvas mCanvas;
    private int leftMargin;
    private int bottomMargin;

    public DrawLineRelativeLayout(Context context) {
        this(context, null);
        setWillNotDraw(false);
    }

    public DrawLineRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setWillNotDraw(false);
    }

    public DrawLineRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without setWillNotDraw(false) the line would never
        // appear.
        setWillNotDraw(false);
        // 19dp and 5dp converted to pixels; at density 2 they become 38 and 10.
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics());
        bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        paint.setColor(defaultColor);
    }

    Paint paint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas = canvas;
        if (isDraw) {
            // Runs from (leftMargin, height − bottomMargin) at the lower left to (width,
            // bottomMargin) at the upper right; for a 200px-high view at density 2, from (38, 190)
            // to (width, 10).
            canvas.drawLine(leftMargin, getHeight() - bottomMargin, getWidth(), bottomMargin, paint);
        }
    }

    public void drawLine(int color){
        isDraw = true;
        paint.setColor(color);
        // postInvalidate lets drawLine be called from a non-UI thread, whereas clear uses
        // invalidate and so must run on the UI thread.
        postInvalidate();
    }

    public void clear(){
        isDraw = false;
        invalidate();
    }
}
