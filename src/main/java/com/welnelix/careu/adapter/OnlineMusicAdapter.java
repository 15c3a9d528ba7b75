/*
 * Binds Music items to RecyclerView rows that show a name and artist, an optional checkbox for
 * multi-select, a fold-out tool row and a spectrum icon for the current track. Checkbox state
 * lives in selectMap, keyed by music_id and not by position, so it follows the song rather than
 * the row. showHideCheckbox, showSpectrum and setDownloadVisible change adapter-wide flags that
 * onBindItemViewHolder reads on every bind. Most of them call notifyDataSetChanged, but
 * setDownloadVisible does not. Clicks on the check, download, delete and share controls are
 * forwarded to the OnMusicToolListener, if one is set, with the row position.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.entity.Music;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineMusicAdapter extends BaseRecyclerViewAdapter<OnlineMusicAdapter.ViewHolder, Music> {

    /**
     * When true, checkboxes are hidden and reset to unchecked on bind.
     */
    private boolean isHide = true;
    private boolean isSelectAll = false;
    /**
     * Decides on each bind whether the download icon is shown and wired.
     */
    private boolean isDownload = true;

    /**
     * Position of the row that may show the spectrum icon; -1 means no row.
     */
    private int selPosition = -1;
    /**
     * Id text of the playlist entry at selPosition, taken from getMusicID or, when that is empty,
     * from the numeric music_id.
     */
    private String musicId;
    private boolean isPlaying = false;

    /**
     * Maps music_id to checked state; ids never put here count as unchecked on bind.
     */
    public Map<Integer, Boolean> selectMap = new HashMap<>();

    /**配置map*/
    public void configSelectMap(boolean b) {
        for (Music m : getData()) {
            selectMap.put(m.getMusic_id(), b);
        }
    }

    /**
     * Counts map entries whose value equals b; with {1:true, 2:false, 3:true} and b=true the
     * result is 2. Ids absent from the map are not counted either way.
     */
    public int getSelectCount(boolean b) {
        int count = 0;
        for (boolean c : selectMap.values()) {
            if (c == b) {
                count++;
            }
        }
        return count;
    }

    public OnlineMusicAdapter(Context context) {
        super(context);
        configSelectMap(false);
    }

    class ViewHolder extends BaseRecyclerViewHolder<Music> {

        @Bind(R.id.iv_singer_log)
        ImageView iv_singer_log;
        @Bind(R.id.cb_check)
        CheckBox cb_check;
        @Bind(R.id.iv_arrow)
        ImageView iv_arrow;
        @Bind(R.id.iv_delete)
        ImageView iv_delete;
        @Bind(R.id.iv_download)
        ImageView iv_download;
        @Bind(R.id.iv_share)
        ImageView iv_share;
        @Bind(R.id.pb_progress)
        ProgressBar pb_progress;
        @Bind(R.id.tv_song_name)
        TextView tv_song_name;
        @Bind(R.id.tv_singer)
        TextView tv_singer;
        @Bind(R.id.ll_down)
        LinearLayout ll_down;
        @Bind(R.id.iv_spectrum)
        ImageView iv_spectrum;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }


    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_music_layout, parent, false);
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return new ViewHolder(getContext(), itemView);
    }

    @Override
    public void onBindItemViewHolder(final ViewHolder holder, final int position, final Music itemData, int viewType) {

        // The listener is replaced before the setChecked calls below. Otherwise a recycled
        // holder's old listener, bound to the previous row's itemData, would record this row's
        // state under the wrong id. Because it is attached first, those setChecked calls also
        // reach it when they change the box, writing that value to selectMap and firing onCheck.
        holder.cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//点击监听
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectMap.put(itemData.getMusic_id(), isChecked);
                if(onMusicToolListener != null){
                    onMusicToolListener.onCheck(position);
                }
            }
        });

        if (isHide) {
            holder.cb_check.setVisibility(View.GONE);
            holder.cb_check.setChecked(false);
        } else {
            holder.cb_check.setVisibility(View.VISIBLE);
            // Filling in false before the lookup below keeps a null Boolean from being unboxed
            // into setChecked.
            if (selectMap.get(itemData.getMusic_id()) == null) {
                selectMap.put(itemData.getMusic_id(), false);
            }
            holder.cb_check.setChecked(selectMap.get(itemData.getMusic_id()));
        }

        holder.tv_song_name.setText(itemData.getName());
        holder.tv_singer.setText(itemData.getArtist());
        // Rows are recycled, so the arrow and the tool row (set GONE below) are reset to the
        // collapsed state on each bind.
        holder.iv_arrow.setImageResource(R.mipmap.down_arrow);

        holder.iv_arrow.setOnClickListener(new View.OnClickListener() {//伸缩动画
            @Override
            public void onClick(View v) {
                if (holder.ll_down.getVisibility() == View.GONE) {
                    holder.ll_down.setVisibility(View.VISIBLE);
                    holder.ll_down.animate().scaleY(1).setDuration(500).start();
                    holder.iv_arrow.setImageResource(R.mipmap.up_arrow);
                } else {
                    // Collapsing shrinks the row to scaleY 0 and hides it only after 500 ms,
                    // matching the animation length, so the shrink stays visible. Expanding later
                    // animates the scale back to 1.
                    holder.ll_down.animate().scaleY(0).setDuration(500).start();
                    holder.ll_down.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.ll_down.setVisibility(View.GONE);
                            holder.iv_arrow.setImageResource(R.mipmap.down_arrow);
                        }
                    }, 500);
                }
            }
        });

        holder.ll_down.setVisibility(View.GONE);

        // The click listener is set only when downloads are enabled; in the other case the icon is
        // merely hidden.
        if(isDownload){//点击监听
            holder.iv_download.setVisibility(View.VISIBLE);
            holder.iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onMusicToolListener != null){
                        onMusicToolListener.onDownload(position, itemData);
                    }
                }
            });
        }else{
            holder.iv_download.setVisibility(View.GONE);
        }

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMusicToolListener != null){
                    onMusicToolListener.onDelete(position, itemData);
                }
            }
        });

        holder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMusicToolListener != null){
                    onMusicToolListener.onShare(position, itemData);
                }
            }
        });

        // The progress bar and spectrum are cleared first because a recycled holder may still show
        // them from another row.
        holder.pb_progress.setVisibility(View.GONE);
        holder.iv_spectrum.clearAnimation();
        holder.iv_spectrum.setVisibility(View.GONE);
        // The spectrum shows only if the position matches and musicId equals either form of this
        // item's id. For example, musicId "42" matches an item whose getMusicID differs but whose
        // music_id is 42. The cast assumes the spectrum's drawable is an AnimationDrawable.
        if (selPosition != -1 && selPosition == position) {
            if (!TextUtils.isEmpty(musicId) && (musicId.equals(itemData.getMusicID()) || musicId.equals(String.valueOf(itemData.getMusic_id())))) {
                holder.iv_spectrum.setVisibility(View.VISIBLE);
                if (isPlaying) {
                    ((AnimationDrawable) holder.iv_spectrum.getDrawable()).start();
                } else {
                    ((AnimationDrawable) holder.iv_spectrum.getDrawable()).stop();
                }
            }
        }

    }

    /**
     * 展示选中
     *
     * @param b
     */
    public void showHideCheckbox(boolean b) {
        // Hiding the checkboxes (b true) discards all selections; showing them keeps the map.
        // Either way every row is rebound.
        if (b) {
            selectMap.clear();
        }
        isHide = b;
        notifyDataSetChanged();
    }

    /**
     * 全选
     *
     * @param isSelectAll
     */

    public void selectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        notifyDataSetChanged();
    }

    /**
     * 展示播放位置
     */

    public void showSpectrum(int position) {
        // The id is read from the music service's play list at this position, not from the
        // adapter's own data. isPlaying keeps its last value.
        setMusicId(position);
        selPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 展示播放位置及播放状态
     */

    public void showSpectrum(int position, boolean b) {
        // Same as the one-argument form, but it also sets whether the spectrum animation runs or
        // stops.
        setMusicId(position);
        selPosition = position;
        isPlaying = b;
        notifyDataSetChanged();
    }

    /**更新进度*/
    public void updateProgress(int position, int progress) {
        // position indexes getData(), so an out-of-range value throws before any notify call.
        getData().get(position).setProgress(progress);
        notifyItemChanged(position);
        notifyItemRangeChanged(0, getItemCount());
    }

    private void setMusicId(int musicPosition) {
        // Any exception in the lookup is only printed, and musicId then keeps its previous value.
        try {
            List<Music> list = CareU.getInstance().getiMusicService().getPlayList();
            musicId = list.get(musicPosition).getMusicID();
            if (TextUtils.isEmpty(musicId)) {
                musicId = String.valueOf(list.get(musicPosition).getMusic_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no effect on rows already shown until they are bound again.
     */
    public void setDownloadVisible(boolean isDownload){
        this.isDownload = isDownload;
    }

    private OnMusicToolListener onMusicToolListener; //工具栏点击监听

    /**
     * Each callback gets the adapter position captured at bind time.
     */
    public interface OnMusicToolListener {//工具栏点击监听
        public void onCheck(int position);
        public void onDownload(int position, Music music);
        public void onDelete(int position, Music music);
        public void onShare(int position, Music music);
    }

    public void setOnMusicToolListener(OnMusicToolListener onMusicToolListener) {//工具栏点击监听
        this.onMusicToolListener = onMusicToolListener;
    }

}
