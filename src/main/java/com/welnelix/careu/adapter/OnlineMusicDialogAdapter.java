/*
 * Feeds a ListView in a song-list dialog, showing each Music's name and artist. The ll_vis layout
 * is visible only on the row at curPosition. setCheckItem moves that marker and redraws the list.
 * Each inflated row keeps its looked-up views in a Holder stored as the view's tag, so recycled
 * rows skip findViewById.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.Music;

import java.util.List;

/**
 * 音乐列表
 */
public class OnlineMusicDialogAdapter extends BaseAdapter {

    private Context context;
    private List<Music> mList;
    /**
     * Index of the row that shows ll_vis. It is not checked against the list size, so a value
     * outside it marks no row.
     */
    private int curPosition = 0;


    public OnlineMusicDialogAdapter(Context mContext, List<Music> list, int listPosition) {
        this.context = mContext;
        this.mList = list;
        this.curPosition = listPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the Music at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means a fresh row, which is inflated and gets its Holder. A recycled
        // row instead reuses the Holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_dialog_layout, null);
            holder = new Holder();
            holder.zhu1Text = (TextView) convertView.findViewById(R.id.tv_zhu1);
            holder.zhu2Text = (TextView) convertView.findViewById(R.id.tv_zhu2);
            holder.zhu3Text = (TextView) convertView.findViewById(R.id.tv_zhu3);
            holder.zhu4Text = (TextView) convertView.findViewById(R.id.tv_zhu4);
            holder.tv_song_name = (TextView) convertView.findViewById(R.id.tv_song_name);
            holder.tv_singer = (TextView) convertView.findViewById(R.id.tv_singer);
            holder.ll_vis = (RelativeLayout) convertView.findViewById(R.id.ll_vis);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_song_name.setText(mList.get(position).getName());
        holder.tv_singer.setText(mList.get(position).getArtist());

        // The marker is hidden first because a recycled row may still show it from the previous
        // position it held.
        holder.ll_vis.setVisibility(View.GONE);
        if (curPosition == position) {
            holder.ll_vis.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Refreshes every visible row so that the old marker is hidden and the new one is shown.
     */
    public void setCheckItem(int position) {
        this.curPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Views found once per inflated row and reused while the row is recycled.
     */
    class Holder {
        TextView zhu1Text;
        TextView zhu2Text;
        TextView zhu3Text;
        TextView zhu4Text;
        TextView tv_song_name;
        TextView tv_singer;
        RelativeLayout ll_vis;
    }

}
