/*
 * Full-screen popup over a translucent dark backdrop, built from the address layout with cancel
 * and confirm buttons. Pressing either button, or pressing down on the layout itself, closes the
 * window, and nothing is handed back to the caller.
 */
package com.welnelix.careu.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welnelix.careu.R;

/**
 * 地址 弹出框
 */
public class AddressPopupWindow extends PopupWindow implements OnTouchListener, OnClickListener{
	private View addressLayout;
	private Button confirm,cancel;

	public AddressPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addressLayout = inflater.inflate(R.layout.address_layout, null);
		// The touch handler sits on the root, so a press on the backdrop that no button consumes
		// dismisses the popup.
		addressLayout.setOnTouchListener(this);

		cancel = (Button)addressLayout.findViewById(R.id.address_cancel);
		confirm = (Button)addressLayout.findViewById(R.id.address_confirm);

		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);

		setContentView(addressLayout);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		ColorDrawable dw = new ColorDrawable(0xe0000000);
		setBackgroundDrawable(dw);
		// Focusable so the popup takes input focus while it is shown.
		setFocusable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			dismiss();
		}
		// Returning false leaves the event unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_cancel:
				dismiss();
				break;
			// Confirm dismisses exactly as cancel does, and no selection is passed on.
			case R.id.address_confirm:
				dismiss();
				break;
			default:
				break;
		}
	}
}
