/*
 * Shows offline download tasks as a list of rows, each with song name, progress bar, downloaded
 * and total size in megabytes, a status label and a play/pause button. stateMap holds, for each
 * music id, whether that task's state was non-zero, and it is rebuilt from the list in the
 * constructor and in refreshData. Tapping the button flips that entry and reports the id, the
 * position and the flag's previous value to the OnDownloadListener. Tapping the remove label
 * reports only the position.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.OfflineInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAdapter extends BaseAdapter {

    private Context context;
    private List<OfflineInfo> mList;
    private OnDownloadListener onDownloadLisener;
    /**
     * Keyed by music id, so tasks that share an id share one entry, which holds the state of the
     * last such task in the list.
     */
    public Map<Integer, Boolean> stateMap = new HashMap<>();
    private ViewHolder holder;

    /**
     * mList must be non-null, because setStateMap iterates it at once.
     */
    public DownloadAdapter(Context context, List<OfflineInfo> mList) {
        this.context = context;
        this.mList = mList;
        setStateMap();
    }

    /**
     * Existing entries are overwritten but none are removed, so ids missing from a newer list stay
     * in the map.
     */
    public void setStateMap() {
        for (OfflineInfo off : mList) {
            stateMap.put(off.getMusicId(), off.getState() != 0 ? true : false);
        }
    }

    public void refreshData(List<OfflineInfo> mList) {
        this.mList = mList;
        setStateMap();
        notifyDataSetChanged();
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_downloading_layout, null);
            holder.tv_song_name = (TextView) convertView
                    .findViewById(R.id.tv_song_name);
            holder.pb_progress = (ProgressBar) convertView
                    .findViewById(R.id.pb_progress);
            holder.tv_speed = (TextView) convertView
                    .findViewById(R.id.tv_speed);
            holder.tv_remove = (TextView) convertView
                    .findViewById(R.id.tv_remove);
            holder.tv_start_size = (TextView) convertView
                    .findViewById(R.id.tv_start_size);
            holder.tv_end_size = (TextView) convertView
                    .findViewById(R.id.tv_end_size);
            holder.iv_play_pause = (ImageView) convertView
                    .findViewById(R.id.iv_play_pause);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_song_name.setText(mList.get(position).getSong());

        int progress = mList.get(position).getFinished();
        // A zero end would divide by zero, so either zero value shows an empty bar.
        if (progress == 0 || mList.get(position).getEnd() == 0) {
            holder.pb_progress.setProgress(0);
        } else {
            // Multiplying by 100L keeps the product a long. With 30,000,000 bytes finished the
            // product is 3,000,000,000, which would overflow int, and divided by an end of
            // 60,000,000 it gives 50.
            holder.pb_progress.setProgress((int) (progress * 100L / mList.get(position).getEnd()));
        }
        holder.tv_start_size.setText(formatString(mList.get(position)
                .getFinished()));
        holder.tv_end_size
                .setText(formatString(mList.get(position).getEnd()));

        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDownloadLisener != null) {
                    onDownloadLisener.onDelTask(position);
                }
            }
        });
        // State 0 shows the pause text with the start icon, and state 1 shows the waiting text
        // with the pause icon. Any other state leaves both views as the recycled row last set
        // them.
        if (mList.get(position).getState() == 0) {
            holder.tv_speed.setText(context.getResources().getString(R.string.pause));
            holder.iv_play_pause.setBackgroundResource(R.mipmap.offlie_start);
        } else if (mList.get(position).getState() == 1) {
            holder.tv_speed.setText(context.getResources().getString(R.string.waiting));
            holder.iv_play_pause.setBackgroundResource(R.mipmap.offline_pause);

        }
        holder.iv_play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDownloadLisener != null) {
                    // An entry exists for every listed id because setStateMap ran over the same
                    // list. The flag passed is the value before it is flipped, so the first tap on
                    // a task with non-zero state reports true.
                    if (stateMap.get(mList.get(position).getMusicId())) {
                        stateMap.put(mList.get(position).getMusicId(), false);
                        onDownloadLisener.onPlayPause(mList.get(position).getMusicId(), position, true);
                    } else {
                        stateMap.put(mList.get(position).getMusicId(), true);
                        onDownloadLisener.onPlayPause(mList.get(position).getMusicId(), position, false);

                    }
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {

        TextView tv_song_name;
        public ProgressBar pb_progress;
        public TextView tv_speed;
        TextView tv_remove;
        public TextView tv_start_size;
        public TextView tv_end_size;
        public ImageView iv_play_pause;
    }

    /**
     * Converts bytes to megabytes with one decimal, so 1,572,864 becomes 1.5M, while zero and
     * negative sizes give 0M. String.format uses the default locale, so the decimal separator may
     * be a comma.
     */
    private String formatString(float size) {
        String format = "%.1f";
        if (size > 0) {
            float temp = size / 1024 / 1024;
            return String.format(format, temp) + "M";
        } else {
            return "0M";
        }

    }

    public void setOnDownloadLisener(OnDownloadListener onDownloadLisener) {
        this.onDownloadLisener = onDownloadLisener;
    }

    public interface OnDownloadListener {
        void onPlayPause(int id, int position, boolean isStart);

        void onDelTask(int position);
    }

}
