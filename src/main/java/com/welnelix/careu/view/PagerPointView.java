/*
 * Draws a row of page-indicator dots centred in the view, with the selected dot in a distinct
 * colour. setCount works out the gap between dots from the width recorded by onSizeChanged,
 * setSelectItem picks the highlighted dot, and onDraw lays the dots out from these values.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PagerPointView extends View {

    private Paint paint;
    private int h;
    private int w;
    private float xInterval;
    private int totalPoints;
    private int currentSelectedItem;
    private float radius;
    private float maxInterval;
    private int selectedColor, unSelectedColor;
    private float density;

    public PagerPointView(Context context) {
        this(context, null);
    }

    public PagerPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        unSelectedColor = Color.parseColor("#2780b5");
        selectedColor = Color.parseColor("#c4fcff");
        radius = density * 5;
        maxInterval = density * 20;
        currentSelectedItem = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1 * density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    /**
     * Reads the stored width, so it gives a usable gap only after the view has been sized, and it
     * does not redraw. At density 2 (radius 10, cap 40) with count 4 and width 300: 4 * 20 / 3 ≈
     * 26.7, then 300 - 26.7 ≈ 273.3, capped to 40. Counts of 0 or 1 leave the gap unchanged.
     */
    public void setCount(int count) {
        if (count > 1) {
            xInterval = count * 2 * radius / (count - 1);
            xInterval = w - xInterval;
            xInterval = xInterval > maxInterval ? maxInterval : xInterval;
        }
        totalPoints = count;
    }

    public void setSelectItem(int position) {
        // Clamps to 0..totalPoints - 1; with zero points the second clamp yields -1, but
        // drawCircles ignores the selection for one point or fewer.
        currentSelectedItem = position < 0 ? 0 : position;
        currentSelectedItem = currentSelectedItem > totalPoints - 1 ? totalPoints - 1 : currentSelectedItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCircles(canvas);
    }

    private void drawCircles(Canvas canvas) {
        // With one point or fewer, a single dot in the selected colour is drawn at the centre.
        if (totalPoints <= 1) {
            paint.setColor(selectedColor);
            canvas.drawCircle(w / 2, h / 2, radius, paint);
        } else {
            // Centres step by radius + xInterval; continuing the example, 3 * 50 + 20 = 170, so
            // startX is 65 and the centres fall at 75, 125, 175 and 225.
            float totalLength = (totalPoints - 1) * (radius + xInterval) + 2 * radius;
            float startX = (w - totalLength) / 2.0f;
            for (int i = 0; i < totalPoints; i++) {
                if (currentSelectedItem == i) {
                    paint.setColor(selectedColor);
                } else {
                    paint.setColor(unSelectedColor);
                }
                canvas.drawCircle(i * (radius + xInterval) + startX + radius, h / 2, radius, paint);
            }
        }
    }
}
