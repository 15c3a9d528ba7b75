package com.welnelix.careu.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welnelix.careu.R;

/**
 * A modal spinner with a line of text while a request runs. Touches outside do not close it.
 */
public class LoadingDialog extends Dialog {
	private TextView tv_loading;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_loading);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		setCanceledOnTouchOutside(false);
	}

	public void setLoadingText(int resId) {
		tv_loading.setText(resId);
	}
}
