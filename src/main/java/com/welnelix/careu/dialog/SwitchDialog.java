/*
 * Shows a bottom list dialog of string choices with an optional icon per row and a check mark on
 * the current row. init runs from onCreate and creates the title view, list and adapter, so
 * setTitleText and setCurrentItem only work after the dialog has been shown. A row tap is passed
 * to the caller's OnItemClickListener as a position. The dialog does not close itself, and the
 * cancel button dismisses it.
 */
package com.welnelix.careu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelix.careu.R;

import java.util.List;

public class SwitchDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<String> mList;
    private ItemAdapter itemAdapter;
    private TextView tv_title;
    private ListView lv_content;
    /**
     * Null when the list-only constructor is used, and then rows show no icon.
     */
    private int[] mIconResId;

    public SwitchDialog(Context context, List<String> list) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        mList = list;
    }

    /**
     * iconResId needs at least as many entries as the list, or getView fails indexing it.
     */
    public SwitchDialog(Context context, int[] iconResId, List<String> list) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        mIconResId = iconResId;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_switch, null);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        lv_content = (ListView) layout.findViewById(R.id.lv_content);
        lv_content.setOnItemClickListener(this);

        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        itemAdapter = new ItemAdapter();
        lv_content.setAdapter(itemAdapter);
        setContentView(layout);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics();
        // A 1080-pixel-wide screen gives (int)(1058.4) = 1058 pixels.
        lp.width = (int) (d.widthPixels * 0.98);
        dialogWindow.setAttributes(lp);
    }

    /**
     * tv_title exists only after init, so calling this earlier throws a NullPointerException.
     */
    public void setTitleText(String title) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
    }

    /**
     * Defaults to 0, so the first row shows the check mark until setCurrentItem changes it.
     */
    private int mPosition = 0;

    public void setCurrentItem(int position) {
        mPosition = position;
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap is only forwarded, so the listener must dismiss the dialog or call
        // setCurrentItem itself.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_switch_item, null);

                holder.tv_item_txt = (TextView) convertView.findViewById(R.id.tv_item_txt);
                holder.iv_sure = (ImageView) convertView.findViewById(R.id.iv_sure);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_item_txt.setText(mList.get(position));
            // Only the row whose position equals mPosition shows iv_sure, and recycled rows hide
            // it again.
            holder.iv_sure.setVisibility(mPosition == position ? View.VISIBLE : View.GONE);
            if (mIconResId != null) {
                // Each row uses the icon at its own position as a background resource.
                holder.iv_icon.setBackgroundResource(mIconResId[position]);
            }

            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tv_item_txt;
        ImageView iv_sure;

        ImageView iv_icon;
    }

    /**
     * Each getView call reassigns it, and it is used only within that call.
     */
    private ViewHolder holder;
}
