/*
 * Shows a centered confirmation dialog with a title, a message, a confirm button and a cancel
 * button, sized to 80% of the screen width. The views are inflated and looked up only in onCreate,
 * which runs when the dialog is first created or shown. Every setter here needs that to have
 * happened first, or it dereferences a null field. The cancel button dismisses the dialog by
 * default until setOnBackListener replaces that handler.
 */
package com.welnelix.careu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelix.careu.R;

public class AlertDialog extends Dialog {

    private TextView title;
    private TextView sure;
    private TextView cancel;
    private TextView ask;
    private Context mContext;

    /**
     * The context is later cast to Activity to read the display size, so it must be an Activity.
     */
    public AlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);

        // Default cancel action; setOnBackListener swaps this listener out, after which closing is
        // up to the caller's listener.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.this.dismiss();
            }
        });
        title = (TextView) layout.findViewById(R.id.tv_title);
        sure = (TextView) layout.findViewById(R.id.btn_sure);
        cancel = (TextView) layout.findViewById(R.id.btn_cancel);
        ask = (TextView) layout.findViewById(R.id.tv_ask);

        // Touching outside does not close the dialog; only the buttons or the back key can.
        setCanceledOnTouchOutside(false);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Width is 80% of the display width, truncated to int: a 1080-pixel-wide display gives
        // 864.
        params.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        window.setAttributes(params);
    }

    public void setTitleVisibility(boolean visibility) {
        title.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setSure(String text) {
        sure.setText(text);
    }

    public void setSure(int resId) {
        sure.setText(resId);
    }

    public void setAskText(String askText) {
        ask.setText(askText);
    }

    public void setAskText(int resId) {
        ask.setText(resId);
    }

    /**
     * Left-aligns the message and caps it at six lines before setting the text; plain setAskText
     * leaves gravity and line limit as the layout defines them.
     */
    public void setAskTextLeftAlign(String askText) {
        ask.setGravity(Gravity.LEFT);
        ask.setMaxLines(6);
        ask.setText(askText);
    }

    public void setAskTextLeftAlign(int resId) {
        ask.setGravity(Gravity.LEFT);
        ask.setMaxLines(6);
        ask.setText(resId);
    }

    public void setOnPositiveListener(View.OnClickListener sureClickListener) {
        sure.setOnClickListener(sureClickListener);
    }

    public void setOnBackListener(View.OnClickListener cancelClickListener) {
        cancel.setOnClickListener(cancelClickListener);
    }

    public void setAskShow(boolean isShow) {
        ask.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
