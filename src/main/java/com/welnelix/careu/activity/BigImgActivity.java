/*
 * launchActivity packs the URL list and start index into the intent under URLS and INDEX, and
 * onCreate reads them back, using an empty list and page 0 when they are missing. A ViewPager
 * shows one ImageView per URL. The adapter builds each one when the pager asks for a page, loads
 * it through ImageCache and removes it again in destroyItem. The counter is updated by the page
 * listener on swipes and once directly at start.
 */
package com.welnelix.careu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.ImageCache;

import java.util.ArrayList;

/**
 * Full-screen viewer of a post's pictures (or an avatar): swipe between them, starting at the one
 * tapped; "n/total" shows where you are. Tapping a picture closes the viewer.
 */
public class BigImgActivity extends Activity {

    private static final String URLS = "urls";
    private static final String INDEX = "index";

    private ArrayList<String> urls;
    private TextView tv_index;

    public static void launchActivity(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, BigImgActivity.class);
        intent.putStringArrayListExtra(URLS, urls);
        intent.putExtra(INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_big_img);
        urls = getIntent().getStringArrayListExtra(URLS);
        // Without URLs the pager is empty and the counter reads "1/0".
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra(INDEX, 0);
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_big_img);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(index);
        // The listener is not called when the start page is 0, since that is already the current
        // page, so the counter is set here too.
        showIndex(index);
    }

    private void showIndex(int position) {
        // Positions count from 0: position 2 of 5 URLs shows "3/5".
        tv_index.setText((position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(BigImgActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageCache.getInstance(BigImgActivity.this).loadImage(urls.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Full size in the pager; destroyItem removes this same view when the page leaves the
            // pager's range.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
