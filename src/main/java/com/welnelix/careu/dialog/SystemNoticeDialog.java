/*
 * Wraps a fixed notice layout in a Dialog. The constructor looks up the four views once, and the
 * setters write into them or attach the close handler.
 */
package com.welnelix.careu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * 系统通知框：标题、正文、落款和一个关闭按钮。关闭按钮的监听者决定是翻到下一条还是 dismiss。
 */
public class SystemNoticeDialog extends Dialog {

    private TextView title;
    private TextView content;
    private TextView author;
    private TextView close;

    public SystemNoticeDialog(Activity activity) {
        super(activity, R.style.dialog);
        setContentView(R.layout.dialog_system_notice);
        title = (TextView) findViewById(R.id.tv_notice_title);
        content = (TextView) findViewById(R.id.tv_notice_content);
        author = (TextView) findViewById(R.id.tv_notice_author);
        close = (TextView) findViewById(R.id.btn_notice_close);
        // Only outside taps are turned off; the dialog stays cancelable, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    public void setAuthorText(String text) {
        author.setText(text);
    }

    /**
     * Replaces any earlier handler; with none set, the close button does nothing and only the back
     * key closes the dialog.
     */
    public void setOnCloseListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
    }
}
