/*
 * Builds a dialog with a title and confirm and cancel buttons from the nickname-editing layout, in
 * the constructor, so titles and listeners can be set before show(). It reads the display width
 * through the window service, so any Context works here, and sets the window to that width less
 * 120 pixels with its height wrapping the content. Outside touches are ignored, and neither button
 * closes the dialog unless the listener passed in does so.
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

public class EditNicknameDialog extends Dialog {

    private Button confirm;
    private Button cancel;
    private TextView nicknameTitle;
    private Context context;

    public EditNicknameDialog(Context context) {
        super(context, R.style.EditNicknameDialog);
        this.context = context;
        setCustomDialog();
    }

    private void setCustomDialog() {
        View layOut = LayoutInflater.from(getContext()).inflate(R.layout.edit_nickname_dialog_layout, null);
        cancel = (Button) layOut.findViewById(R.id.edit_nickname_dialog_cancel);
        confirm = (Button) layOut.findViewById(R.id.edit_nickname_dialog_confirm);
        nicknameTitle = (TextView) layOut.findViewById(R.id.edit_nickname_dialog_title);
        setCanceledOnTouchOutside(false);
        setContentView(layOut);
        Window window = getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 720-pixel-wide display gives a 600-pixel window; the 120 pixels are a fixed
        // margin whatever the screen size.
        lp.width = width - 120;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void setTitle(String title) {
        nicknameTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        nicknameTitle.setText(titleId);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        this.confirm.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        this.cancel.setOnClickListener(listener);
    }
}
