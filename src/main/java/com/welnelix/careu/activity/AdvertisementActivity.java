/*
 * Launch screen that shows an advert image during a five-second countdown and then opens
 * MainActivity. onCreate shows a default background, asks ImageCache to load the "imgUrl" extra
 * and swaps the bitmap in on success, then starts a SleepThread that updates the countdown text
 * once a second. The thread's volatile mIsRunning flag is shared with the click handler and
 * onDestroy, and whichever clears it first decides the outcome, so at most one navigation happens.
 * A tap on the countdown opens MainActivity, a tap on the image opens AdvertWebActivity, and
 * otherwise the thread opens MainActivity when the count ends.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.ImageCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 启动页
 */
public class AdvertisementActivity extends StandardActivity implements View.OnClickListener {
    private ImageView mImage;
    /**
     * When null the image gets no click listener, so only the countdown text can cut the wait
     * short.
     */
    private String mAdvertUrl;
    private SleepThread mSleepThread;
    private TextView mPro;
    private String mImgUrl;
    private static final String TAG = AdvertisementActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        mPro = (TextView) findViewById(R.id.advert_progress);
        mImage = (ImageView) findViewById(R.id.advert_image);
        Intent intent = getIntent();
        mImgUrl = intent.getStringExtra("imgUrl");
        mAdvertUrl = intent.getStringExtra("advertUrl");
        Log.d(TAG,"imgUrl2:"+mImgUrl+"  advertUrl2:"+mAdvertUrl);
        // This background stays if loading fails or is cancelled, since those callbacks do
        // nothing.
        mImage.setImageResource(R.drawable.default_bg);
        ImageCache.getInstance(getApplicationContext()).loadImage(mImgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mImage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        mPro.setOnClickListener(this);
        if (mAdvertUrl != null){
            mImage.setOnClickListener(this);
        }
        mSleepThread = new SleepThread();
        mSleepThread.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the loop at its next check and turns the final main-thread step into a no-op; the
        // thread may still sleep up to a second before exiting.
        mSleepThread.mIsRunning = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // This handler and the thread's last step both run on the main thread, so the check and
        // the clear cannot interleave; taps after the flag is cleared do nothing.
        if (!mSleepThread.mIsRunning) {
            return;
        }
        mSleepThread.mIsRunning = false;
        switch (view.getId()) {
            case R.id.advert_image:
                Intent intent = new Intent(AdvertisementActivity.this, AdvertWebActivity.class);
                intent.putExtra("Url", mAdvertUrl);
                intent.putExtra("comefrom", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.advert_progress:
                if (AppConfig.getInstance().getFirstOpen()){
                    startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                    finish();
                }else {
                    AppConfig.getInstance().setFirstOpen(false);
                    startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                    finish();
                }
                break;
        }
    }

    class SleepThread extends Thread {
        public volatile boolean mIsRunning = true;

        @Override
        public void run() {
            // Labels count 5, 4, 3, 2, 1 (5 - i for i = 0 to 4), each followed by a one-second
            // sleep, so the last step is posted about five seconds after start.
            for (int i = 0; i < 5; i++) {
                if (mIsRunning) {
                    final int finalI = i;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPro.setText("跳过   "+(5-finalI));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // Posted even after an early break; the flag is checked again on the main thread, so a
            // click or onDestroy that came first leaves nothing to do.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsRunning) {
                        mIsRunning = false;
                        if (AppConfig.getInstance().getFirstOpen()){
                            startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                            finish();
                        }else {
                            AppConfig.getInstance().setFirstOpen(false);
                            startActivity(new Intent(AdvertisementActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }
            });
        }
    }
}
