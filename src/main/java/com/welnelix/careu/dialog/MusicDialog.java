/*
 * Shows a playlist sheet pinned to the bottom of the screen at full display width, listing songs
 * with the current one marked and scrolled into view. The views exist only after onCreate, so
 * initData must be called after the dialog is shown or created. initData picks a header string by
 * play mode and fills the list. A tap marks the row, reports its position through
 * OnMusicItemClickListener and closes the dialog.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.adapter.OnlineMusicDialogAdapter;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.Utils;

import java.util.List;

public class MusicDialog extends Dialog {

    private Context mContext;
    ListView mListView;
    OnlineMusicDialogAdapter adapter;
    TextView tv_down_count;
    /**
     * Optional; a tap with no listener set still marks the row and dismisses.
     */
    private OnMusicItemClickListener onMusicItemClickListener;

    public MusicDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set content
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_play_list, null);
        layout.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_down_count = (TextView) layout.findViewById(R.id.tv_down_count);
        mListView = (ListView) layout.findViewById(R.id.lv_music_list);

        // Unlike the other dialogs here, tapping outside closes this one.
        setCanceledOnTouchOutside(true);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // Casts the context to Activity, so the dialog must be built with an Activity.
        params.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }

    public void initData(List<Music> list, int curPosition) {
        setData(list, curPosition, R.string.order_play_song);
    }

    /**
     * Matches the mode string exactly; any other value falls back to the order-play header, and a
     * null type throws a NullPointerException from the String switch.
     */
    public void initData(List<Music> list, int curPosition, String type) {
        switch (type) {
            case "single":
                setData(list, curPosition, R.string.single_play_song);
                break;
            case "random":
                setData(list, curPosition, R.string.random_play_song);
                break;
            default:
                setData(list, curPosition, R.string.order_play_song);
                break;
        }
    }

    /**
     * A null list leaves the header and list untouched. The header resource gets the song count as
     * its format argument, e.g. a 12-song list passes 12.
     */
    private void setData(List<Music> list, int curPosition, int resId) {
        if (list != null) {
            tv_down_count.setText(Utils.formatString(mContext, resId, list.size()));
            adapter = new OnlineMusicDialogAdapter(mContext, list, curPosition);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the tapped row in the adapter, notifies the listener if one is set,
                    // then closes the dialog.
                    adapter.setCheckItem(position);
                    if (onMusicItemClickListener != null) {
                        onMusicItemClickListener.onItemClick(position);
                    }
                    dismiss();
                }
            });
            // Scrolls the list so the current song's row is visible on opening.
            mListView.setSelection(curPosition);
        }
    }

    public void setOnMusicItemClickListener(OnMusicItemClickListener onMusicItemClickListener) {
        this.onMusicItemClickListener = onMusicItemClickListener;
    }

    public interface OnMusicItemClickListener {
        void onItemClick(int position);
    }
}
