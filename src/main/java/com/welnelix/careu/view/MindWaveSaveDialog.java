/*
 * Wraps a styled Dialog that asks whether to save, with a settable title and cancel and confirm
 * buttons. Both buttons dismiss the dialog first and then notify an optional IButtonClick
 * listener. The listener is read at click time, so it can be set any time before the user taps.
 */
package com.welnelix.careu.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnelix.careu.R;

public class MindWaveSaveDialog {
    private Dialog dialog;
    private IButtonClick iButtonClick;
    private TextView texdtView_title;

    public MindWaveSaveDialog(Activity activity){
        initDialog(activity);
    }

    private void initDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.dialog_style);
        // Inflated with a null parent because the view is handed to the dialog through
        // setContentView below.
        View v = LayoutInflater.from(activity).inflate(R.layout.need_save_mindwave_history_dialog_layout,null);
        Button button_cancel = (Button) v.findViewById(R.id.button_cancel);
        Button button_confirm = (Button) v.findViewById(R.id.button_confirm);
        texdtView_title = (TextView) v.findViewById(R.id.texdtView_title);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal happens even when no listener is set, so either button always closes
                // the dialog.
                dialog.dismiss();
                if(iButtonClick != null){
                    iButtonClick.onCancelClicked();
                }
            }
        });
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(iButtonClick != null){
                    iButtonClick.onConfirmClicked();
                }
            }
        });
        dialog.setContentView(v);
    }

    public void setTitle(String title){
        texdtView_title.setText(title);
    }

    public void setiButtonClick(IButtonClick iButtonClick) {
        this.iButtonClick = iButtonClick;
    }

    public void show(){
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * Callback for the two buttons, each invoked after the dialog has already been dismissed.
     */
    public interface IButtonClick{
        void onCancelClicked();
        void onConfirmClicked();
    }
}
