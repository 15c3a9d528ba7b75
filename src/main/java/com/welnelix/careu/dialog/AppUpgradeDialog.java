/*
 * Wraps a fixed upgrade layout in a Dialog. The constructor looks up the title, content and two
 * button views once. The setters then write straight into those views, and the two listener
 * setters attach handlers to the buttons.
 */
package com.welnelix.careu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * 应用升级提示框：标题（新版本号）、更新说明、“立即更新”与“关闭”两个按钮。
 * 内容在构造时建好，所以 show() 前后都可以调用各个 setter；按钮的监听者自己负责 dismiss。
 */
public class AppUpgradeDialog extends Dialog {

    private TextView title;
    private TextView content;
    private TextView sure;
    private TextView close;

    public AppUpgradeDialog(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_app_upgrade);
        title = (TextView) findViewById(R.id.tv_upgrade_title);
        content = (TextView) findViewById(R.id.tv_upgrade_content);
        sure = (TextView) findViewById(R.id.btn_upgrade_sure);
        close = (TextView) findViewById(R.id.btn_upgrade_close);
        // 只能通过按钮关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    /**
     * setOnClickListener replaces any earlier handler. With no handler on either button, the
     * dialog cannot be closed, because back and outside taps are turned off.
     */
    public void setOnSureListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
