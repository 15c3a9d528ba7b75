/*
 * Shows an advert page in a WebView with a loading bar, and uses the integer "comefrom" extra to
 * decide what leaving the screen does. onCreate reads the "Url" and "comefrom" extras, configures
 * and loads the WebView, attaches both clients, then adjusts the title images and sets the back
 * icon's handler. With 1, the value the launch advert screen sends, leaving opens MainActivity;
 * with 2 it only finishes; with any other value the back icon does nothing.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.welnelix.careu.R;

public class AdvertWebActivity extends StandardActivity {

    @Bind(R.id.advert_webview)
    WebView mWebView;
    @Bind(R.id.load_pro)
    ProgressBar mLoadpro;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.iv_english_title)
    ImageView iv_english_title;

    /**
     * 0 when the extra is absent, a value that matches neither branch below.
     */
    private int mComefrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_web);
        String advertUrl = getIntent().getStringExtra("Url");
        mComefrom = getIntent().getIntExtra("comefrom", 0);
        WebSettings webSettings = mWebView.getSettings();
        // Scripts run, but file access and cross-origin access from file URLs stay off, so the
        // page cannot read local files through this WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        mWebView.loadUrl(advertUrl);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Hides the bar at 100 and shows it again when a later load reports less; following a
            // link whose load starts at 10, for example, makes it visible again at 10.
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mLoadpro.setVisibility(View.GONE);
                } else {
                    if (mLoadpro.getVisibility() == View.GONE) {
                        mLoadpro.setVisibility(View.VISIBLE);
                    }
                    mLoadpro.setProgress(newProgress);
                }
            }
        });
        if (mComefrom == 1) {
            // Posted so the frame animation starts once the view is attached; the cast needs
            // iv_title's background in this layout to be an AnimationDrawable.
            iv_title.post(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = iv_title.getBackground();
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.start();
                }
            });
        } else if (mComefrom == 2) {
            iv_title.setVisibility(View.GONE);
            iv_english_title.setVisibility(View.GONE);
        }
        // Matches the back key's fallback branches but never steps back through page history.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mComefrom == 1) {
                    startActivity(new Intent(AdvertWebActivity.this, MainActivity.class));
                    finish();
                } else if (mComefrom == 2) {
                    finish();
                }
            }
        });

    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Every link target loads in this same WebView; returning true tells it the navigation is
         * handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Page history is used up first. The comefrom branches run only when there is nothing to
        // go back to, and only for the back key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mComefrom == 1) {
            startActivity(new Intent(AdvertWebActivity.this, MainActivity.class));
            finish();
            return false;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mComefrom == 2) {
            finish();
            return false;
        }
        return false;
    }
}
