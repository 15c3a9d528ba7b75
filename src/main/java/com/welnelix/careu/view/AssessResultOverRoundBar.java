/*
 * A circular ProgressBar that draws a flat track ring and, over it, a gradient arc covering
 * getProgress()/getMax() of the circle, grown in by an animation. The constructor builds an
 * ObjectAnimator that drives ProgressHolder's progress fraction from 0 to 1 over one second. Each
 * frame calls onAnimationUpdate, which invalidates, and onDraw multiplies the sweep by that
 * fraction. onMeasure computes the radius and offsets that onDraw reads. The arc stays hidden
 * until startAnim has moved the fraction above zero.
 */
package com.welnelix.careu.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility", "NewApi" })
public class AssessResultOverRoundBar extends ProgressBar implements
		ValueAnimator.AnimatorUpdateListener {

	// 在不同的角度当圆弧连接处,默认从三点钟方向为起点,顺时针计算相交角度
	private static final int DEFAULT_WIDTH_REACHED_BAR = 10;
	private static final int DEFAULT_WIDTH_UNREACHED_BAR = 10;

	private static final int DEFAULT_COLOR_REACHED = 0xfff0189d;
	private static final int DEFAULT_COLOR_UNREACHED = 0xffdcdcdc;
	private static final int[] SECTION_COLORS = { 0xff00ff00, 0xffffff00,
			0xffff0000 };

	private OnProgressListener mProgressListener;

	private int mReachBarWidth = dp2px(DEFAULT_WIDTH_REACHED_BAR);
	private int mReachBarColor = DEFAULT_COLOR_REACHED;
	private int mUnReachBarWidth = dp2px(DEFAULT_WIDTH_UNREACHED_BAR);
	private int mUnReachBarColor = DEFAULT_COLOR_UNREACHED;
	protected Paint mPaint = new Paint();
	private int mRadius = dp2px(30);
	// Wider of the two stroke widths, set in onMeasure; it insets the ring by half a stroke so the
	// stroke is not clipped at the view edge.
	private int mMaxPaintWidth = 0;
	private int mLeftPadding = 0;
	private int mTopPadding = 0;

	private int mAssessScore = 80;
	private int maxAssessScore = 100;
	private ObjectAnimator animator = null;

	public AssessResultOverRoundBar(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setAlpha(0xFF);

		// The field initializer of holder (null) runs before this constructor body, so this
		// assignment is the value that remains.
		holder = new ProgressHolder();
		holder.setProgress(0);
		// Animates the holder's "progress" property through its setProgress(float), not the
		// ProgressBar's integer progress.
		animator = ObjectAnimator.ofFloat(holder, "progress", 0F, 1F);
		animator.setDuration(1000);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(this);

	}

	public AssessResultOverRoundBar(final Context context) {
		this(context, null);
	}

	public AssessResultOverRoundBar(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public void setReachBarWidth(final int width) {
		mReachBarWidth = width;
	}

	public void setReachBarColor(final int color) {
		mReachBarColor = color;
	}

	public void setUnReachBarWidth(final int width) {
		mUnReachBarWidth = width;
	}

	public void setUnReachBarColor(final int color) {
		mUnReachBarColor = color;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int max = Math.max(mUnReachBarWidth, mReachBarWidth);
		// Expected size = 30dp radius doubled + both stroke widths + horizontal padding; for
		// example, at density 2 with 20px strokes and no padding, this is 120 + 40 = 160px.
		final int expect = dp2px(30) * 2 + max * 2 + getPaddingLeft() + getPaddingRight();
		final int width = measureWidth(expect, widthMeasureSpec);
		final int height = measureHeight(expect, heightMeasureSpec);

		mMaxPaintWidth = max;
		final int realWidth = Math.min(width, height);
	    // Integer division rounds an odd stroke down to even (21 becomes 20); for example, with
	    // realWidth 160, stroke 20 and no padding, the radius is (160 - 20) / 2 = 70.
	    mRadius = (realWidth - mMaxPaintWidth / 2 * 2 - getPaddingLeft() - getPaddingRight()) / 2;
	    mLeftPadding = getPaddingLeft();
	    mTopPadding = getPaddingTop();

		setMeasuredDimension(realWidth, realWidth);
	}

	private int measureWidth(final int expect, final int widthMeasureSpec) {
		int result = expect;
		final int size = MeasureSpec.getSize(widthMeasureSpec);
		final int mode = MeasureSpec.getMode(widthMeasureSpec);

		// AT_MOST takes the smaller of size and expect; EXACTLY takes size as given.
		if (mode == MeasureSpec.UNSPECIFIED) {
			// 如果没有指定大小，设置大小为期望值
			result = expect;
		} else if (mode == MeasureSpec.AT_MOST) {
			// 如果测量模式是最大取值
			result = Math.min(size, expect);
		} else if (mode == MeasureSpec.EXACTLY) {
			// 如果测量模式是精确模式
			result = size;
		}
		return result;
	}

	// Resolves the mode exactly as measureWidth does, so both dimensions come from the same
	// expected size before onMeasure takes the smaller.
	private int measureHeight(final int expect, final int heightMeasureSpec) {
		int result = expect;
		final int size = MeasureSpec.getSize(heightMeasureSpec);
		final int mode = MeasureSpec.getMode(heightMeasureSpec);

		if (mode == MeasureSpec.UNSPECIFIED) {
			// 如果没有指定大小，设置大小为期望值
			result = expect;
		} else if (mode == MeasureSpec.AT_MOST) {
			// 如果是最大值
			result = Math.min(size, expect);
		} else if (mode == MeasureSpec.EXACTLY) {
			// 如果测量模式是精确模式
			result = size;
		}
		return result;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		canvas.save();
	    // Moves the origin to the ring centre (padding + half stroke + radius); in the 160px
	    // example, this is 0 + 10 + 70 = 80 on both axes.
	    canvas.translate(mLeftPadding + mMaxPaintWidth / 2 + mRadius, mTopPadding + mMaxPaintWidth / 2
	        + mRadius);
	    // Turns the canvas so that angle 0 points to twelve o'clock and the arc grows clockwise
	    // from the top.
	    canvas.rotate(-90);

	    // The paint is shared, and the gradient shader set later in this method would otherwise
	    // still be attached, so it is cleared to draw the track in its flat colour.
	    mPaint.setShader(null);

	    mPaint.setColor(mUnReachBarColor);
	    mPaint.setStrokeWidth(mUnReachBarWidth);
	    canvas.drawCircle(0, 0, mRadius, mPaint);

	    mPaint.setColor(mReachBarColor);
	    mPaint.setStrokeWidth(mReachBarWidth);
		Shader s = new SweepGradient(0, 0, new int[] { 0xffff78a2, 0xffff8b84, 0xffffc784 }, null);
		mPaint.setShader(s);

	    // Example: progress 75 of max 100 gives 75 / 100 * 360 = 270 degrees before the animation
	    // fraction is applied.
	    float sweepAngle = getProgress() * 1.0f / getMax() * 360;
	    if (holder != null && animator != null && holder.getProgress() != 0) {
	    	sweepAngle *= holder.getProgress();
			// Converts 10dp of arc length into degrees as length / circumference * 360; at radius
			// 70px with 10dp = 20px, this is about 16.4 degrees. The arc then starts that far in
			// and is shortened by twice that amount, leaving room at both ends for the round caps.
			float deltCorner = (float) dp2px(10) / (float)(2 * Math.PI * mRadius) * 360;
	    	canvas.drawArc(new RectF(-mRadius, -mRadius, mRadius, mRadius),
	    			deltCorner, sweepAngle - 2 * deltCorner, false, mPaint);

	    	if (holder != null && animator != null && holder.getProgress() >= 1) {
	    		// Once the fraction reaches 1, the animator is cancelled; the holder keeps 1, so
	    		// later redraws show the full arc.
	    		animator.cancel();
	    	}
	    }

		canvas.restore();
	}

	// Converts a point into a clockwise angle from twelve o'clock around (mRadius, mRadius), then
	// sets the integer progress to that share of max. For example, x = mRadius + 10 and y =
	// mRadius - 10 gives atan(1) = 45 degrees. A point lying exactly on either axis matches no
	// branch and gives angle 0.
	private void getTouchAngle(final float x, final float y) {
		// 根据触点相对圆心所在的象限计算 0-360 的角度
		double angle = 0; // 0-360角度
		double z = Math.atan((x - mRadius) / (-1 * (y - mRadius))); // 用反三角函数计算角度.
		if ((x > mRadius) && (y < mRadius)) {
			angle = 180 * z / Math.PI;
		} else if ((x > mRadius) && (y > mRadius)) {
			angle = 90 - Math.abs(180 * z / Math.PI) + 90;
		} else if ((x < mRadius) && (y > mRadius)) {
			angle = Math.abs(180 * z / Math.PI) + 180;
		} else if ((x < mRadius) && (y < mRadius)) {
			angle = 90 - Math.abs(180 * z / Math.PI) + 270;
		}

		setProgress((int) (getMax() * (angle / 360)));
		invalidate();
	}

	// The arc is drawn only after this runs, because onDraw skips it while the holder fraction is
	// 0.
	public void startAnim() {
	    if (holder == null || animator == null) {
	      return;
	    }
		animator.start();
	}

	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
	}

	@Override
	public int getProgress() {
		return super.getProgress();
	}

	// Target object for the animator; its float is a 0–1 animation fraction, kept apart from the
	// ProgressBar's own progress value.
	private class ProgressHolder {
		public void setProgress(float progressVal) {
			this.progress = progressVal;
		}

		public float getProgress() {
			return progress;
		}

		private float progress;
	}

	private ProgressHolder holder = null;

	// The result is truncated to int; for example, 10dp at density 1.5 gives 15px.
	protected int dp2px(final int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				getResources().getDisplayMetrics());
	}

	public interface OnProgressListener {
		void onProgressChange(AssessResultOverRoundBar current, int max);
	}

	public void setProgressChangeListener(final OnProgressListener listener) {
		mProgressListener = listener;
	}

	public OnProgressListener getProgressChangeListener() {
		return mProgressListener;
	}

	// Each animation frame requests a redraw so onDraw picks up the holder's new fraction.
	@Override
	public void onAnimationUpdate(final ValueAnimator animation) {
		invalidate();
	}
}
