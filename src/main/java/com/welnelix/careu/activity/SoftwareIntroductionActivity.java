/*
 * Shows the about screen: an animated title image, the app's version text and a bundled HTML page
 * in a web view. onCreate inflates the layout, sets up the views and then binds the fields. The
 * back arrow closes the screen, and the terms link opens OfficialActivity with the terms type.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.Utils;

/**
 * 关于careU界面
 */
public class SoftwareIntroductionActivity extends StandardActivity implements View.OnClickListener {

    @Bind(R.id.about_back)
    ImageView about_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;
    @Bind(R.id.about_version)
    TextView about_version;
    @Bind(R.id.about_server)
    TextView about_server;
    @Bind(R.id.about_webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.care_u_introduction);
        initView();
        ButterKnife.bind(this);
    }

    private void initView() {
        // The title image's drawable must be an AnimationDrawable or this cast throws
        // ClassCastException; it is final so the posted runnable can start it.
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_title.getDrawable();
        //start the frame animation once the view has been laid out
        iv_title.post(new Runnable() {

            @Override
            public void run() {
                animationDrawable.start();
            }
        });
        about_version.setText(Utils.getAPPVersionCodeFromAPP(getBaseContext()));
        initWebView();
    }

    @Override
    @OnClick({R.id.about_back, R.id.about_server})
    public void onClick(View v) {
        // The binder's listeners route both ids here; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.about_server:
                //服务条款
                Intent intentToServTerm = new Intent(this, OfficialActivity.class);
                // The TYPE extra carries TYPE_TERMS so the opened activity can pick its content
                // from it.
                intentToServTerm.putExtra(OfficialActivity.TYPE, OfficialActivity.TYPE_TERMS);
                startActivity(intentToServTerm);
                break;
        }
    }

    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.about_webView);
        // Color 0 makes the web view transparent before the color resource is applied as its
        // background.
        webView.setBackgroundColor(0);
        webView.setBackgroundResource(R.color.common_bg_color2);
        WebSettings setting = webView.getSettings();
        setting.setDisplayZoomControls(false);
        setting.setTextSize(WebSettings.TextSize.NORMAL);
        setting.setJavaScriptEnabled(true);
        //禁止缩放
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        // A wide viewport with overview mode scales the page to the screen width, and
        // single-column layout keeps the text in one column.
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);

        //字体大小不随系统改变
            if (!android.os.Build.BRAND.toLowerCase().equals("huawei"))
            {
                    // Sets a fixed default size of 14sp converted to pixels, except when the
                    // lowercased brand string equals the one compared here.
                    setting.setDefaultFontSize(ScreenUtils.sp2px(14));
            }

        webView.loadUrl("file:///android_asset/careu.html");
    }


}
