// Stand-in for apng-view's ApngDrawable: an animated PNG shown in an ImageView. The stand-in shows the
// image's first frame (what BitmapFactory decodes) and counts plays by time: while started, one play
// lasts PLAY_MS, and it stops running after numPlays plays (0: plays until stopped).
package com.github.sahasbhop.apngview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

public class ApngDrawable extends Drawable implements Animatable {

    private static final long PLAY_MS = 1000;

    private final Bitmap frame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int numPlays;
    private boolean started;
    private long startedAt;

    ApngDrawable(Bitmap frame) {
        this.frame = frame;
    }

    /** The animated PNG an ApngImageLoader put in the view, or null. */
    public static ApngDrawable getFromView(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        return drawable instanceof ApngDrawable ? (ApngDrawable) drawable : null;
    }

    public synchronized void setNumPlays(int numPlays) {
        this.numPlays = numPlays;
    }

    @Override
    public synchronized void start() {
        started = true;
        startedAt = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public synchronized void stop() {
        started = false;
        invalidateSelf();
    }

    @Override
    public synchronized boolean isRunning() {
        if (!started) {
            return false;
        }
        long plays = (SystemClock.uptimeMillis() - startedAt) / PLAY_MS;
        return numPlays <= 0 || plays < numPlays;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(frame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
