/*
 * A container that spawns BarrageItem bubbles just past its right edge at a random height and lets
 * each one slide across. addItem configures and adds the item, then posts to it so getAnim runs
 * after layout, and records the animator in listAnimations. Items remove themselves and their
 * animators from that list when their animation stops. pauseAnimations and resumeAnimations walk
 * the list; below API 19, where Animator has no pause, pausing instead tears everything down
 * through removeAllSubView.
 */
package com.welnelix.careu.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welnelix.careu.R;
import com.welnelix.careu.activity.HomepageActivity;
import com.welnelix.careu.utils.ImageCache;

import java.util.LinkedList;

public class BarrageView extends FrameLayout{

	public final static String TAG = "CareU" + BarrageView.class.getSimpleName();
	
	public final static int MAX_BARRAGES = 10;
	public final static int MAX_BARRA_ONE_SECOND = 5;
	
	public final static int DEFAULT_BARRAGE_INTERVAL = 20000;
	
	private LinkedList<ObjectAnimator> listAnimations;

	public static final String TYPE_MIND = "UMIND";
	public static final String TYPE_MANUAL = "MANUAL";

	private Activity activity;
	
	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context){
		listAnimations = new LinkedList<ObjectAnimator>();
	}

	/**
	 * add barrage item
	 */
	public void addItem(boolean isManual, boolean isMine, String imageUrl, int uuid) {

		final BarrageItem item = new BarrageItem(getContext());
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.width = item.getItemWidth();
		params.height = item.getItemHeight();

		// Random top in [0, height - itemHeight), which keeps the item inside vertically; for
		// example, height 600 with item height 50 gives 0–549.
		params.topMargin = (int) (Math.random() * (getHeight() - item.getItemHeight()));
		// Starts at 101% of the width, just off the right edge; for example, 1080 gives 1090.
		params.leftMargin = (int) (getWidth() * 1.01f);
		
		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking opens the homepage for uuid only after setActivity has supplied an
				// activity.
				if(activity != null){
					HomepageActivity.startActivity(activity, uuid);
				}
			}
		});
		
		if (isMine) {
			item.itemView.setBackgroundResource(R.mipmap.my_barrage);
		} else {
			item.itemView.setBackgroundResource(0);
		}

		if (isManual) {
			item.imageView.setImageResource(R.mipmap.manual_parise_bg);
		} else {
			item.imageView.setImageResource(R.mipmap.mind_parise_bg);
		}
		
		ImageCache ic = ImageCache.getInstance(getContext());
		ic.loadImage(imageUrl, item.roundImageView);
		
		item.setLayoutParams(params);

		addView(item);
		//set barrage effect
		item.post(new Runnable() {

			@Override
			public void run() {
				ObjectAnimator oa = item.getAnim(isManual);
				listAnimations.add(oa);
				oa.start();
			}
		});
	}

	
	public void pauseAnimations() {
		if (Build.VERSION.SDK_INT >= 19) {
			for (int i = 0; i < listAnimations.size(); i++) {
				listAnimations.get(i).pause();
			}
		} else {
			// Below API 19 pausing clears every item instead, and resumeAnimations does nothing
			// there, so the items do not come back.
			removeAllSubView();
		}
	}

	public void resumeAnimations() {
		if (Build.VERSION.SDK_INT >= 19) {
			for (int i = 0; i < listAnimations.size(); i++) {
				listAnimations.get(i).resume();
			}
		}
	}

	public void removeAllSubView() {
		// Works on a copy because cancelling fires each item's listener, which removes its
		// animator from listAnimations during the loop.
		ObjectAnimator[] animators = listAnimations.toArray(new ObjectAnimator[0]);
		for (int i = 0; i < animators.length; i++) {
			if (animators[i].isRunning() &&Build.VERSION.SDK_INT >= 19) {
				animators[i].pause();
			}
			animators[i].cancel();
		}
		try {
			removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setActivity(Activity activity){
		this.activity = activity;
	}

	/**
	 * Returns the live list that BarrageItem edits when it removes itself.
	 */
	public LinkedList<ObjectAnimator> getListAnimations() {
		return listAnimations;
	}
	
}
