/*
 * One floating bubble for a BarrageView. It inflates its layout, exposes the avatar and background
 * views for the container to fill, and builds the animation that slides it left off-screen.
 * BarrageView creates and adds the item, then calls getAnim after layout. When that animator ends
 * or is cancelled, the listener detaches the item from its BarrageView and drops the animator from
 * that view's list.
 */
package com.welnelix.careu.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welnelix.careu.R;

public class BarrageItem extends FrameLayout{
	public View itemView;
	public RoundImageView roundImageView;
	public ImageView imageView;

	private int itemWidth;
	private int itemHeight;

	private ObjectAnimator objectAnimator;

	public static final int MANUAL_RANGE = 2000;
	public static final int MIND_RANGE = 3000;

	public final static int BASE_MANUAL_DURATION = 3000;
	public final static int BASE_MIND_DURATION = 5000;

	public BarrageItem(Context context) {
		this(context, null);
	}

	public BarrageItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		View v = inflate(context, R.layout.barrage_item_layout, this);
		itemView = v.findViewById(R.id.itemView);
		roundImageView = (RoundImageView) v.findViewById(R.id.roundImageView);
		imageView = (ImageView) v.findViewById(R.id.imageView_bg);
		// Item size = content size plus the padding on both sides; for example, 40 + 2 * 5 = 50px.
		// BarrageView uses this as the layout size.
		itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.barrage_item_height)
				+ context.getResources().getDimensionPixelSize(
						R.dimen.barrage_item_top_padding)
				* 2;
		itemWidth = context.getResources().getDimensionPixelSize(
				R.dimen.barrage_item_width)
				+ context.getResources().getDimensionPixelSize(
						R.dimen.barrage_item_left_padding)
				* 2;
	}

	public ObjectAnimator getAnim(boolean isManual) {
		int[] position = new int[2];
		getLocationInWindow(position);
		// Slides left by the item's window x plus its width, so it stops just past the window's
		// left edge; for example, x 1090 with width 120 gives -1210.
		objectAnimator = ObjectAnimator
		.ofFloat(this, "translationX", -(position[0] + getItemWidth()));
		int duration = 0;
		if (isManual) {
			// Random durations: manual items take 3000–4999 ms and mind items take 5000–7999 ms,
			// since Math.random() is in [0, 1) and the result is truncated.
			duration = (int) (Math.random() * MANUAL_RANGE);
			duration += BASE_MANUAL_DURATION;
		} else {
			duration = (int) (Math.random() * MIND_RANGE);
			duration += BASE_MIND_DURATION;
		}
		objectAnimator.setDuration(duration);
		objectAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				removeSelfFromParent();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				removeSelfFromParent();
			}
		});
		return objectAnimator;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	/**
	 * remove self
	 */
	private void removeSelfFromParent() {
		// Animator.cancel fires onAnimationCancel and then onAnimationEnd, so this runs twice;
		// after the first pass the parent is null and the second call does nothing. The parent
		// must be a BarrageView, or the cast throws.
		BarrageView bv = (BarrageView) getParent();
		if (bv != null) {
			bv.removeView(BarrageItem.this);

			if (objectAnimator != null && objectAnimator.isRunning()) {
				if (Build.VERSION.SDK_INT >= 19) {
					objectAnimator.pause();
				}
				objectAnimator.cancel();
			}
			// Dropping the animator from the shared list keeps pause and resume from touching an
			// item that is no longer shown.
			bv.getListAnimations().remove(objectAnimator);
			objectAnimator = null;
		}
	}
}
