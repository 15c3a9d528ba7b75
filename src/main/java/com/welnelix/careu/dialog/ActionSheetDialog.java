/*
 * Builds a bottom sheet in two phases. builder() inflates the layout, wires the cancel row and
 * creates a full-width Dialog pinned to the bottom. show() then turns the items queued by
 * addSheetItem into rows. builder() must run before setTitle, setCancelable,
 * setCanceledOnTouchOutside or show, because those use the views and the dialog it creates. Items
 * live only in sheetItemList until show(), which rebuilds every row from that list each time it is
 * called.
 */
package com.welnelix.careu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sheet of choices rising from the bottom of the screen, with a cancel row under them. Used as
 * new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..)...show(); every setter
 * returns the sheet so the calls chain. Tapping an item closes the sheet and reports the item's
 * place in the sheet, counted from 1.
 */
public class ActionSheetDialog {

    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_cancel;
    private LinearLayout lLayout_content;
    /**
     * Queued items in the order they were added; that order fixes both the row order and the
     * number each row reports.
     */
    private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        // The cancel row only dismisses; no item listener is called for it.
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Gravity BOTTOM and a MATCH_PARENT width make the dialog window span the screen width and
        // sit at its bottom edge.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        // Sets visibility as well as text, so the title view shows only once a title has been
        // given.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Only stores the item. Nothing is drawn until show(), so items added after show() appear only
     * on the next show().
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Clears the rows from any earlier show() so that showing again does not duplicate them.
        lLayout_content.removeAllViews();
        for (int i = 0; i < sheetItemList.size(); i++) {
            // Counted from 1: the third item added (i = 2) reports 3 to its listener.
            final int index = i + 1;
            final SheetItem sheetItem = sheetItemList.get(i);
            // Inflated against lLayout_content with attach false, so the item layout's params
            // resolve for a LinearLayout child; addView below attaches it.
            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_actionsheet, lLayout_content, false);
            textView.setText(sheetItem.name);
            // A null color falls back to Blue; the chosen hex string is parsed by
            // Color.parseColor.
            textView.setTextColor(Color.parseColor((sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color).getName()));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; the sheet still closes on tap.
                    if (sheetItem.itemClickListener != null) {
                        sheetItem.itemClickListener.onClick(index);
                    }
                    dialog.dismiss();
                }
            });
            lLayout_content.addView(textView);
        }
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        OnSheetItemClickListener itemClickListener;
        SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
            this.name = name;
            this.color = color;
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Each constant carries a hex color string; a new constant needs a string that
     * Color.parseColor accepts, or show() throws.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
