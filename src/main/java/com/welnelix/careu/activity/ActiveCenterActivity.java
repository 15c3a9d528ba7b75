/*
 * Shows an in-app web page for the current user. It animates the title image and sets up a WebView
 * that keeps link navigation inside itself and shows load progress on a bar. It then loads a URL
 * built from the AppConfig uid and the value from SystemUtils.getLocalMacAddressFromWifiInfo. The
 * back key first walks the WebView's history and leaves the screen only when there is none.
 */
package com.welnelix.careu.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.utils.SystemUtils;

@SuppressLint("SetJavaScriptEnabled")
public class ActiveCenterActivity extends StandardActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.webView)
    WebView mWebView;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.pb_progress)
    ProgressBar pb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_active_center);

        // The drawable is cast inside the posted runnable, so a drawable of the wrong type fails
        // on the UI thread after onCreate rather than here.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                // 逐帧动画
                ((AnimationDrawable) iv_title.getDrawable()).start();
            }
        });

        init();
    }

    @Override
    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // The platform's fixed MAC is replaced by the device id, as in the request header.
        String macAddress = SystemUtils.getLocalMacAddressFromWifiInfo(this);

        mWebView.setBackgroundColor(0);
        mWebView.setBackgroundResource(R.color.common_bg_color2);
        // Loading the URL in the same view and returning true keeps followed links in this WebView
        // instead of handing them to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // If the bar was hidden after an earlier load finished, the next progress report
                // shows it again.
                if (View.GONE == pb_progress.getVisibility()) {
                    pb_progress.setVisibility(View.VISIBLE);
                }
                pb_progress.setProgress(newProgress);

                if (newProgress == 100) {
                    // Hiding waits 300 ms, so the full bar stays visible briefly before it
                    // disappears.
                    pb_progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pb_progress.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕
        webSettings.setSupportZoom(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        // The query carries the uid from AppConfig and, as deviceid, the value read at the start
        // of init.
        String mUrl = "http://vendor.example/app/activity/index.html?userid=" + AppConfig.getInstance().getUid() + "&deviceid=" + macAddress;
        mWebView.requestFocusFromTouch();

        // 启动WebView加载指定h5页面
        mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while the WebView has history, and returning true
        // consumes the key; only with no history does the activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
