/*
 * ImageView that shows experience progress by drawing a fixed bitmap clipped to a fraction of its
 * width. The fraction comes from the percentage XML attribute or from setPercentage, which routes
 * the redraw through a Handler. onMeasure records the view's size only for exact measure specs,
 * and onDraw uses that size for the clip and for both bitmap rectangles.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnelix.careu.R;

public class ExperienceProView extends ImageView {

    /**
     * new Handler() binds to the looper of the thread that creates the view, so setPercentage may
     * be called from another thread while invalidate still runs on the view's thread; 291 is
     * simply the tag setPercentage sends and this checks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                invalidate();
            }
        }
    };
    
    /**
     * Fraction of the width shown, 0 empty to 1 full: 0.4 on a 300px view shows the left 120px.
     */
    private float percentage;

    private Bitmap src_bitmap;

    private int mSelfWidth;
    private int mSelfHeight;

    private Paint mBitPaint;
    private Rect mSrcRect, mDestRect;

    public ExperienceProView(Context context) {
        this(context, null);
    }

    public ExperienceProView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bitmap, the percentage attribute and the paint are set only through this
        // constructor, which the two-argument one also uses. The single-argument constructor
        // uses it too.
        src_bitmap = BitmapFactory.decodeResource(context.getResources(),R.mipmap.myrank_pro);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ExperienceProView, defStyleAttr, 0);
        percentage = a.getFloat(R.styleable.ExperienceProView_percentage, 0.0f);
        a.recycle();
        
        initPaint();
    }

    public ExperienceProView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        handler.sendEmptyMessage(291);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Sizes are kept only for EXACTLY specs; otherwise they keep their earlier value, 0 at
        // first, and the clip and rectangles use that.
        if(selfWidthMode == MeasureSpec.EXACTLY){
            mSelfWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if(selfHeightMode == MeasureSpec.EXACTLY){
            mSelfHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw draws the ImageView's own drawable before the clip is applied, so that
        // drawable shows in full beneath the progress bitmap.
        super.onDraw(canvas);
        // 按百分比裁剪，只显示进度部分
        canvas.clipRect(0.0f, 0.0f, mSelfWidth * percentage, mSelfHeight);
        // The source rectangle takes the top-left mSelfWidth × mSelfHeight pixels of the bitmap
        // and maps them one to one onto the view, so the bitmap is not scaled.
        mSrcRect = new Rect(0, 0, mSelfWidth, mSelfHeight);
        mDestRect = new Rect(0, 0, mSelfWidth, mSelfHeight);
        canvas.drawBitmap(src_bitmap, mSrcRect, mDestRect, mBitPaint);
    }
}
