/*
 * Shows one tip string from resources in a Dialog whose single button dismisses it.
 */
package com.welnelix.careu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * 头环操作提示（第一次眨眼收藏、咬牙切歌时），点“知道了”关闭
 */
public class TipDialog extends Dialog {

    private TextView tv_tip;

    public TipDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_tip);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // The button dismisses on its own, so callers need not attach any handler.
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTipText(int resId) {
        tv_tip.setText(resId);
    }
}
