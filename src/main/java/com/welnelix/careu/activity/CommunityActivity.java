/*
 * Hosts a community screen with three tabbed pages (all, recommended, follow) shown in a ViewPager
 * linked to a sliding tab strip. Clicks on the back button, post button and title bar are routed
 * through onClick. Page changes update the shared select index, which a double tap on the title
 * bar reads to scroll the visible page back to the top. Posting and the follow page require login;
 * without it the login screen opens. Results from the publish screen are passed to every page so
 * each can drop or refresh an article.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnelix.careu.R;
import com.welnelix.careu.adapter.CommuntiyPagerAdapter;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.fragment.AllFragment;
import com.welnelix.careu.fragment.AnbefaleFragment;
import com.welnelix.careu.fragment.AttentionFragment;
import com.welnelix.careu.fragment.DeleteItemFragment;
import com.welnelix.careu.utils.Player;
import com.welnelix.careu.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends StandardActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private final static String TAG = CommunityActivity.class.getSimpleName();
	private ImageView back;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * Order matters: indexes 0, 1 and 2 must match the title array and the select values used in
	 * onPageSelected and doubleClick.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private CommuntiyPagerAdapter adapter;
	private ImageView newPost;
	private AllFragment allFragment;
	private AnbefaleFragment anbefaleFragment;
	private AttentionFragment attentionFragment;

	/**
	 * Request code for the publish screen; onActivityResult only reacts to results that carry it.
	 */
	public static final int LAUNCH_ACTIVITY_FOR_MODIFY = 10002;
	/**
	 * Result codes from the publish screen; a DELETE_CARD result carries the deleted Article under
	 * the ARTICLE key.
	 */
	public static final int MODIFY_CARD = 10003;
	public static final int DELETE_CARD = 10004;
	public static final String ARTICLE = "Article";
	public static final String POSITION = "position";
	private ImageView iv_title;
	private RelativeLayout rl_title_bar;
	/**
	 * Index of the page currently shown, from 0 to 2, set in onPageSelected.
	 */
	public int select=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "login type:"+AppConfig.getInstance().getLoginType());
		setContentView(R.layout.community_activity);

		back = (ImageView) findViewById(R.id.community_back);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.vp_comuntiy);
		back.setOnClickListener(this);
		newPost = (ImageView) findViewById(R.id.community_post);
		newPost.setOnClickListener(this);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		// The title image's drawable must be an AnimationDrawable or this cast throws; starting it
		// is posted to the view's queue so it runs after the view is attached.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_title.getDrawable();
		iv_title.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		rl_title_bar.setOnClickListener(this);
		String title[] = { getString(R.string.all),
				getString(R.string.recomand), getString(R.string.follow) };
		allFragment = AllFragment.instance();
		anbefaleFragment = AnbefaleFragment.instance();
		attentionFragment = AttentionFragment.instance();
		fragments.add(allFragment);
		fragments.add(anbefaleFragment);
		fragments.add(attentionFragment);
		adapter = new CommuntiyPagerAdapter(getSupportFragmentManager(),fragments, title);
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps all three pages alive, so switching tabs does not rebuild them and
		// the fragment fields stay matched to the adapter's pages.
		viewPager.setOffscreenPageLimit(2);
		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the shared player when the screen closes so playback started from a page does not
		// outlive it.
		Player.getInstance().stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.community_back:
			finish();
			break;
		case R.id.rl_title_bar:
			CommunityActivity.this.doubleClick();
			break;
		case R.id.community_post:
			if (AppConfig.getInstance().isLogin()) {
				Intent intent = new Intent(this, PublishActivity.class);
				launchForResult(intent, LAUNCH_ACTIVITY_FOR_MODIFY);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A guest who opens the follow page is sent to login, and the pager jumps back to the
		// first page without animation.
		if (position == 2 && !AppConfig.getInstance().isLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			viewPager.setCurrentItem(0, false);
			
		}
		select=position;
	}


	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void launchForResult(Intent intent, int request) {
		startActivityForResult(intent, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LAUNCH_ACTIVITY_FOR_MODIFY) {
			if (resultCode == DELETE_CARD) {
				final Article ar = (Article) data
						.getSerializableExtra(ARTICLE);
				// The deleted article is handed to every page so each removes its own copy.
				deleteItemFromAllFragment(ar);
			} else if (resultCode == MODIFY_CARD) {
				// A modify result carries no article, so each page receives null.
				modifyAllFragment(null);
			}
		}
	}

	public void modifyAllFragment(Article article) {
		for (int i = 0; i < fragments.size(); i++) {
			// Each page must implement DeleteItemFragment or this cast throws.
			DeleteItemFragment mDeleteItemFragment = (DeleteItemFragment) fragments.get(i);
			mDeleteItemFragment.modifyItem(article);
		}
	}

	public void deleteItemFromAllFragment(Article article) {
		for (int i = 0; i < fragments.size(); i++) {
			DeleteItemFragment mDeleteItemFragment = (DeleteItemFragment) fragments.get(i);
			mDeleteItemFragment.deleteItem(article);
		}
	}
	
	
	/*双击事件*/
	long[] mHits = new long[2];
	public void doubleClick() {
		// mHits keeps the last two tap times: shifting left drops the oldest, then the newest goes
		// at the end. Example: taps at 1000 ms and 1300 ms give {1000, 1300}, and 1000 >= 1300 -
		// 500 holds, so it counts as a double tap; a second tap at 1600 ms fails the check.
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
			switch (select) {
			case 0:
				if(allFragment !=null){
					allFragment.backTop();
				}
				break;
			case 1:
				if(anbefaleFragment !=null){
					anbefaleFragment.backTop();
				}
				break;
			case 2:
				if(attentionFragment !=null){
					attentionFragment.backTop();
				}
				break;
			}
		}
	}
}
