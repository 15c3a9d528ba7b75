/*
 * Renders each brain-wave history record as a list row: a song's name, artist and cover image
 * beside four averaged readings. getView inflates a row only when no recycled view is given, and
 * caches the row's child views in a ViewHolder stored as the view's tag. It then fills every field
 * from the record at that position. Each reading is the average of its data array, cut to an int,
 * and only the fatigue value is clamped to 0–100.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.utils.MathUtils;
import com.welnelix.careu.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 脑波历史的ListViewAdapter
 */
public class BrainWaveHistoryAdapter extends BaseAdapter {
    /**
     * A two-space gap goes between each reading's short label and its number.
     */
    private final String BLANK = "  ";
    private Context context;
    private List<BrainWaveHistoryEntity> list;
    private LayoutInflater inflater;

    public BrainWaveHistoryAdapter(Context context, List<BrainWaveHistoryEntity> list) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<>() : list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brain_wave_history_item, parent, false);
            holder = new ViewHolder();
            holder.textView_appreciation = ((TextView) convertView.findViewById(R.id.textView_appreciation));
            holder.textView_singer = ((TextView) convertView.findViewById(R.id.textView_singer));
            holder.textView_musicName = ((TextView) convertView.findViewById(R.id.textView_musicName));
            holder.textView_relax = ((TextView) convertView.findViewById(R.id.textView_relax));
            holder.textView_fatigue = ((TextView) convertView.findViewById(R.id.textView_fatigue));
            holder.textView_attention = ((TextView) convertView.findViewById(R.id.textView_attention));
            holder.xCRoundRectImageView = (XCRoundRectImageView) convertView.findViewById(R.id.xCRoundRectImageView);
            // Border and placeholder images are set once, when the holder is created, because they
            // stay on the view when it is recycled for another row.
            holder.xCRoundRectImageView.setBorderWidth(0);
            holder.xCRoundRectImageView.setDefaultImageResId(R.mipmap.defaut_song_bg);
            holder.xCRoundRectImageView.setErrorImageResId(R.mipmap.defaut_song_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The (int) cast truncates toward zero and the value is then clamped to 0–100. For
        // example, an average of 130.7 becomes 130 and then 100, and -3.2 becomes -3 and then 0.
        int energy = (int) MathUtils.getArrayAverage(list.get(position).getFatigueData());
        if (energy > 100) energy = 100;
        if (energy < 0) energy = 0;

        // Each text is the localized abbreviation, the two-space gap and the truncated average, so
        // an average of 72.9 shows as the label followed by 72.
        holder.textView_appreciation.setText(context.getString(R.string.main_ap_abbreviate) + BLANK + (int) MathUtils.getArrayAverage(list.get(position).getAppreciationData()));
        holder.textView_attention.setText(context.getString(R.string.main_focus_abbreviate) + BLANK + (int) MathUtils.getArrayAverage(list.get(position).getAttentionData()));
        holder.textView_fatigue.setText(context.getString(R.string.main_fatigue_abbreviate) + BLANK + energy);
        holder.textView_relax.setText(context.getString(R.string.main_relax_abbreviate) + BLANK + (int) MathUtils.getArrayAverage(list.get(position).getRelaxData()));
        holder.textView_musicName.setText(list.get(position).getMusic().getName());
        holder.textView_singer.setText(list.get(position).getMusic().getArtist());
        // The cover is fetched by URL through the application's shared image loader. The default
        // song background shows while it loads and when loading fails.
        holder.xCRoundRectImageView.setImageUrl(list.get(position).getMusic().getAlbumCoverUrl(), CareU.getInstance().getImageLoader());

        return convertView;
    }

    private class ViewHolder {

        TextView textView_appreciation,
                textView_singer,
                textView_musicName,
                textView_relax,
                textView_fatigue,
                textView_attention;
        XCRoundRectImageView xCRoundRectImageView;
    }
}
