/*
 * Full-screen popup that shows the rule layout over a translucent dark backdrop and closes on any
 * touch that reaches its root view.
 */
package com.welnelix.careu.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnelix.careu.R;

public class RulePopupWindow extends PopupWindow implements OnTouchListener{
	private TextView ruleText;
	private View ruleLayout;
	public RulePopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ruleLayout = inflater.inflate(R.layout.rule_layout, null);
		ruleLayout.setOnTouchListener(this);
		ruleText = (TextView)ruleLayout.findViewById(R.id.rule_content);
		setContentView(ruleLayout);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		ColorDrawable dw = new ColorDrawable(0xe0000000);
		setBackgroundDrawable(dw);
		// Focusable so the popup takes input focus while it is shown.
		setFocusable(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any action, including move and up, dismisses the popup; returning false leaves the event
		// unconsumed, so the view's own touch handling still runs.
		dismiss();
		return false;
	}
}
