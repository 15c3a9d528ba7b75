/*
 * Shows the About screen. After binding its views, it writes the app version into a label, starts
 * the title's frame animation and turns taps on its rows into navigation. Three rows open the same
 * OfficialActivity and differ only in the "type" extra passed with the Intent.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.Utils;

/**
 * 关于界面
 */
public class AboutActivity extends StandardActivity implements View.OnClickListener {

    @Bind(R.id.linearLayout_softwareIntroduction)
    LinearLayout linearLayout_softwareIntroduction;
    @Bind(R.id.linearLayout_faq)
    LinearLayout linearLayout_faq;
    @Bind(R.id.linearLayout_terms)
    LinearLayout linearLayout_terms;
    @Bind(R.id.linearLayout_weChat)
    LinearLayout linearLayout_weChat;
    @Bind(R.id.linearLayout_officialWebsite)
    LinearLayout linearLayout_officialWebsite;
    @Bind(R.id.textView_version)
    TextView textView_version;
    @Bind(R.id.about_back)
    ImageView about_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        // Binding must follow setContentView so the views exist, and must come before initView,
        // which reads textView_version and iv_title.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The label is the current_version string with the version code from Utils appended
        // directly, with no separator added here.
        String version = getString(R.string.current_version) + Utils.getAPPVersionCodeFromAPP(getBaseContext());
        textView_version.setText(version);

        // The cast assumes the title image's drawable is an AnimationDrawable; any other drawable
        // throws ClassCastException at this point.
        final AnimationDrawable animationDrawable = ((AnimationDrawable) iv_title.getDrawable());
        // Starting through post puts the call on the UI message queue, so it runs after onCreate
        // returns rather than during it.
        iv_title.post(new Runnable() {
            @Override
            public void run() {
                // 逐帧动画
                animationDrawable.start();
            }
        });
    }

    /**
     * The same ids are listed here and wired by the generated binder; a view whose id is not
     * listed never reaches this method.
     */
    @OnClick({R.id.linearLayout_softwareIntroduction, R.id.linearLayout_faq, R.id.linearLayout_terms, R.id.linearLayout_weChat, R.id.linearLayout_officialWebsite, R.id.about_back})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.linearLayout_softwareIntroduction://软件介绍
                goActivity(SoftwareIntroductionActivity.class);
                break;
            case R.id.linearLayout_faq://常见问题
                goActivity(CommonProblemActivity.class);
                break;
            case R.id.linearLayout_terms://服务条款
                goActivity(OfficialActivity.class, "agreement");
                break;
            case R.id.linearLayout_weChat://微信公众号
                goActivity(OfficialActivity.class, "micro_blog");
                break;
            case R.id.linearLayout_officialWebsite://官方网址
                goActivity(OfficialActivity.class, "web_site");
                break;

            default:
                break;
        }
    }

    private void goActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * The type value is stored under the extra key "type" for the started activity to read.
     */
    private void goActivity(Class cls, String type) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("type", type);
        startActivity(intent);
    }

}
