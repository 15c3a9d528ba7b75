/*
 * Shows local Music entries in a recycler list as a name line and an artist-album line. The row
 * whose item reports isSelector shows the ll_vis panel and starts its holder's runnable, which
 * keeps redrawing four bars at random heights. Other rows hide the panel and, once any selected
 * row has been bound, cancel their own runnable. All runnables post through one Handler that is
 * created on the first wave call.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.Music;

public class LocalMusicAdapter extends
		BaseRecyclerViewAdapter<LocalMusicAdapter.ViewHolder, Music> {

	/**
	 * Turns true on the first bound selected row and is never reset; until then mHandler may still
	 * be null, so unselected rows skip stopWave.
	 */
	private boolean canRemove = false;
	/**
	 * Shared by every holder: each wave() call points them at its own row's bars; all holders share
	 * one Handler.
	 */
	private android.widget.RelativeLayout.LayoutParams v1Paams, v2Paams,
			v3Paams, v4Paams;
	private Handler mHandler;

	public LocalMusicAdapter(Context context) {
		super(context);
	}

	@Override
	public View onCreateItemView(LayoutInflater inflater, ViewGroup parent,
			int viewType) {
		return inflater.inflate(R.layout.item_local_music, parent, false);
	}

	@Override
	public BaseRecyclerViewHolder onCreateItemViewHolder(View itemView,
			int viewType) {
		return new ViewHolder(getContext(), itemView);
	}

	@Override
	public void onBindItemViewHolder(ViewHolder holder, int position,
			Music itemData, int viewType) {

		holder.music_name.setText(itemData.getName());
		holder.singer.setText(itemData.getArtist() + "-" + itemData.getAlbum());

		if (itemData.isSelector()) {
			holder.ll_vis.setVisibility(View.VISIBLE);
			holder.wave();
			canRemove = true;
		} else {
			holder.ll_vis.setVisibility(View.GONE);
			if (canRemove) {
				holder.stopWave();
			}
		}

	}

	class ViewHolder extends BaseRecyclerViewHolder<Music> {
		@Bind(R.id.tv_zhu1)
		TextView v1;
		@Bind(R.id.tv_zhu2)
		TextView v2;
		@Bind(R.id.tv_zhu3)
		TextView v3;
		@Bind(R.id.tv_zhu4)
		TextView v4;
		@Bind(R.id.tv_music_name)
		TextView music_name;
		@Bind(R.id.tv_singer)
		TextView singer;
		@Bind(R.id.ll_vis)
		RelativeLayout ll_vis;

		public ViewHolder(Context context, View itemView) {
			super(context, itemView);
		}

		/**
		 * Removing before posting keeps at most one pending post of this holder's runnable, so
		 * rebinding the same selected row does not speed up its bars.
		 */
		private void wave() {

			v1Paams = (RelativeLayout.LayoutParams) v1.getLayoutParams();
			v2Paams = (RelativeLayout.LayoutParams) v2.getLayoutParams();
			v3Paams = (RelativeLayout.LayoutParams) v3.getLayoutParams();
			v4Paams = (RelativeLayout.LayoutParams) v4.getLayoutParams();
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.removeCallbacks(mRunable);
			mHandler.postDelayed(mRunable, 0);
		}

		/**
		 * Cancels only this holder's runnable, since each holder owns its own instance; the bars
		 * keep the heights they last drew.
		 */
		private void stopWave() {
			mHandler.removeCallbacks(mRunable);
		}

		// Reschedules itself every 250 ms, giving the four bars random heights
		private final Runnable mRunable = new Runnable() {
			@Override
			public void run() {
				// Posting the next run first keeps the loop going. Each height is a whole number
				// from 0 to 99; for example, a Math.random() result of 0.734 gives 73.
				mHandler.postDelayed(mRunable, 250);
				v1.getLayoutParams().height = (int) (Math.random() * 100);
				v2.getLayoutParams().height = (int) (Math.random() * 100);
				v3.getLayoutParams().height = (int) (Math.random() * 100);
				v4.getLayoutParams().height = (int) (Math.random() * 100);

				v1.setLayoutParams(v1.getLayoutParams());
				v2.setLayoutParams(v2.getLayoutParams());
				v3.setLayoutParams(v3.getLayoutParams());
				v4.setLayoutParams(v4.getLayoutParams());
			}
		};
	}

}
