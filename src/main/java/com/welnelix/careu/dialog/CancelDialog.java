/*
 * Builds a two-button dialog with a title, confirm and cancel, and inflates its layout in the
 * constructor so the setters can be used straight after construction. The window is as wide as the
 * display minus 120 pixels and as tall as its content, and touches outside it do not dismiss it.
 * Neither button has a default action, so the caller's listeners decide whether the dialog closes.
 */
package com.welnelix.careu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welnelix.careu.R;

public class CancelDialog extends Dialog {

    private Button confirm;
    private Button cancel;
    private TextView title;
    private Context context;

    public CancelDialog(Context context) {
        super(context, R.style.EditNicknameDialog);
        this.context = context;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View layOut = LayoutInflater.from(getContext()).inflate(R.layout.cancel_dialog_layout, null);
        cancel = (Button) layOut.findViewById(R.id.dialog_cancel);
        confirm = (Button) layOut.findViewById(R.id.dialog_confirm);
        title = (TextView) layOut.findViewById(R.id.dialog_title);
        setCanceledOnTouchOutside(false);
        setContentView(layOut);
        Window window = getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Subtracts a fixed 120 pixels, not a fraction: a 1080-pixel display yields a 960-pixel
        // dialog.
        lp.width = width - 120;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.title.setText(titleId);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        this.confirm.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        this.cancel.setOnClickListener(listener);
    }
}
