/*
 * ImageView that clips its image to a rounded rectangle. onDraw paints a rounded-rect mask into an
 * offscreen layer and then draws the image with SRC_IN, so only pixels inside the mask remain; the
 * corner radius is 3 dp. onSizeChanged caches the view size and the largest centred square, which
 * resizeBitmap crops and onDraw positions.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectImageView extends ImageView {


    private RectF rectF;
    private Paint paint;

    public static final float X_RADIUS = 3f;
    public static final float Y_RADIUS = 3f;

    //圆角
    private float xRadius;
    private float yRadius;

    /**
     * radius is the side of the largest centred square, not a corner radius; e.g. a 300 x 200 view
     * gives radius 200, startX 50, startY 0.
     */
    private int w, h, radius;
    private int startX, startY;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        xRadius = X_RADIUS * density;
        yRadius = Y_RADIUS * density;
        rectF = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF.set(0, 0, w, h);
        this.w = w;
        this.h = h;
        radius = Math.min(w, h);
        startX = (w - radius) / 2;
        startY = (h - radius) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the mask's coverage matters, since SRC_IN takes its colour from the bitmap;
        // super.onDraw is never called, so this replaces ImageView's own drawing.
        paint.setColor(0xffff0000);
        Drawable drawable = getDrawable();
        // Non-bitmap drawables are rendered into a bitmap first.
        Bitmap bitmap = drawable == null ? null : drawableToBitmap(drawable);
        paint.setFilterBitmap(false);
        // The offscreen layer makes SRC_IN composite against the mask alone rather than against
        // whatever is already behind the view; restoreToCount merges it back.
        int layerInd = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(rectF, xRadius, yRadius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap != null) {
            bitmap = resizeBitmap(bitmap, w, h);
            canvas.drawBitmap(bitmap, startX, startY, paint);
        }
        // The paint is reused across frames, so the transfer mode must be cleared or the next mask
        // would itself be drawn in SRC_IN.
        paint.setXfermode(null);
        canvas.restoreToCount(layerInd);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Without an intrinsic size, the view size is used; if both are non-positive, null is
        // returned and no image is drawn.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        if (bw <= 0 || bh <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        // The drawable's bounds are saved and restored so that rendering into the bitmap leaves
        // its on-screen layout unchanged.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(new Canvas(result));
        drawable.setBounds(oldBounds);
        return result;
    }

    /**
     * Scales to exactly w x h, ignoring aspect ratio, then crops the centred square; e.g. in a 300
     * x 200 view it crops 200 x 200 at (50, 0), and onDraw draws it back at (50, 0). A null or
     * recycled bitmap yields null.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {

        if (null != bitmap && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scaleWidth = ((float) w / width);
            float scaleHeight = ((float) h / height);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            bitmap = Bitmap.createBitmap(bitmap, startX, startY, radius, radius);
        } else {
            bitmap = null;
        }
        return bitmap;
    }
}
