/*
 * Shows one web page chosen by the "type" extra of the launching intent. Each known type sets the
 * page address and swaps the two title images, then the WebView loads the address, with a loading
 * dialog shown from page start to page finish. onCreate binds the views and builds the page in
 * initView. It then applies the WebView settings and starts the title animation after 100 ms. The
 * back image finishes the screen.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.LoadingDialog;

/**
 * 官方网站界面,通过Intent指定加载的网页
 */
public class OfficialActivity extends StandardActivity implements View.OnClickListener {

    /**
     * Read from the app's packaged assets rather than the network.
     */
    public static final String URL_TERMS = "file:///android_asset/agreement.html";
    public static final String URL_MICRO_BLOG_SITE = "http://weibo.com/u/1000000000";
    public static final String URL_WECHAT_SITE = "http://weibo.com/u/1000000000";
    public static final String URL_OFFICIAL_SITE = "http://www.vendor.example";
    /**
     * TYPE is the intent extra key; the three TYPE_ values are the cases initView recognises.
     */
    public static final String TYPE = "type";
    public static final String TYPE_OFFICIAL_WEB_SITE = "web_site";
    public static final String TYPE_MICROBLOG = "micro_blog";
    public static final String TYPE_TERMS="agreement";

    /**
     * Stays empty when the type extra matches none of the cases in initView.
     */
    private String url = "";

    @Bind(R.id.imageView_back)
    ImageView imageView_back;

    @Bind(R.id.imageView_titleEntlish)
    ImageView imageView_titleEntlish;

    @Bind(R.id.iv_title)
    ImageView iv_title;

    @Bind(R.id.textView_title)
    TextView textView_title;

    @Bind(R.id.webView)
    WebView webView;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.official_activity_layout);
        // Binding must follow setContentView and precede initView, which uses the bound fields;
        // the binder also attaches the back listener.
        ButterKnife.bind(this);
        initView();
        initWebView(webView);
        startAnimation();
    }

    private void initView() {
        Intent intent = getIntent();
        textView_title.setText("");
        loadingDialog = new LoadingDialog(this);

        String type = intent.getStringExtra(TYPE);
        // A missing type extra makes this String switch throw a NullPointerException; an unknown
        // type matches no case and keeps the empty url and the layout's own title images.
        switch (type){
            case TYPE_OFFICIAL_WEB_SITE:
                initOfficialSite();
                break;
            case TYPE_MICROBLOG:
                initMicroBlog();
                break;
            case TYPE_TERMS:
                initTerms();
                break;
        }

        //webview 监听器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });
        webView.loadUrl(url);

    }


    @OnClick({R.id.imageView_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    private void initWechat(){
        url = URL_WECHAT_SITE;
        imageView_titleEntlish.setImageResource(R.mipmap.official_wechat_top_englist);
        iv_title.setImageResource(R.drawable.official_wechat_title);
    }

    private void initMicroBlog(){
        url = URL_MICRO_BLOG_SITE;
        imageView_titleEntlish.setImageResource(R.mipmap.official_microblog_english_title);
        iv_title.setImageResource(R.drawable.official_microblog);
    }

    private void initOfficialSite(){
        url = URL_OFFICIAL_SITE;
        imageView_titleEntlish.setImageResource(R.mipmap.official_website_top_english);
        iv_title.setImageResource(R.drawable.official_website_title);
    }

    private void initTerms(){
        url = URL_TERMS;
        imageView_titleEntlish.setImageResource(R.mipmap.terms_top_english);
        iv_title.setImageResource(R.drawable.terms_title);
    }

    /**
     * 开启标题动画
     */
    private void startAnimation() {
        // The drawable is read here, after initView has set the title image for the type, so it is
        // that image that animates; it must be an AnimationDrawable or the cast throws.
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_title.getDrawable();
        iv_title.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        }, 100);
    }

    /**
     * 设置通用的WebView属性
     */
    private void initWebView(WebView webView) {
        // Enables JavaScript, text at normal size, and pinch zoom with on-screen controls. A wide
        // viewport plus overview mode fits the page width to the screen, and the single-column
        // layout applies to the page.
        WebSettings settings = webView.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
    }
}
