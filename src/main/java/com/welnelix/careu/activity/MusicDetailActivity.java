/*
 * Shows a web page in an in-app WebView, with JavaScript on, loading the URL passed in the "url"
 * extra. The title depends on the "TYPE" extra. A thin progress bar follows the page load. The
 * back key first steps back through the WebView history and only closes the screen when there is
 * no page to return to.
 */
package com.welnelix.careu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * Web page of a song shared in a post (its play page, "url"), or of a shared brain-wave result
 * when "TYPE" is "type_eeg".
 */
@SuppressLint("SetJavaScriptEnabled")
public class MusicDetailActivity extends Activity implements View.OnClickListener {

    public static final String TYPE_EEG = "type_eeg";

    private WebView webView;
    private ProgressBar pb_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_detail);
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Only the exact value TYPE_EEG selects the brain-wave title; a missing or other "TYPE"
        // shows the music title.
        tv_title.setText(TYPE_EEG.equals(getIntent().getStringExtra("TYPE")) ? R.string.eeg_share_detail : R.string.music_detail);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation inside
                // the app instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb_progress.setProgress(newProgress);
                // The bar is hidden at 100 and shown again at any lower value, so it reappears for
                // each new page the user opens.
                pb_progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, back goes to the previous page and the key is consumed; otherwise the
        // default handling finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
