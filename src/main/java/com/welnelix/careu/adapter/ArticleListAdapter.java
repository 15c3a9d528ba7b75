/*
 * Feeds posts (Article objects) into a load-more recycler view. Each row uses one layout and shows
 * author, avatar, time, text, an image grid, location, praise and comment counts, and an optional
 * shared-track panel. onBindItemViewHolder resets the recycled row on every bind and sends praise,
 * avatar, edit and delete taps to the caller's OnPraiseListener. Tapping a track cover starts the
 * shared Player, records the row in curPlayPosition and rebinds all rows, so only that row shows
 * the stop icon.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.activity.BigImgActivity;
import com.welnelix.careu.activity.MusicDetailActivity;
import com.welnelix.careu.audio.MediaPlayerUtil;
import com.welnelix.careu.audio.PlayVoiceListener;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.utils.BitmapUtils;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.Player;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic arguments tie the base class to ViewHolder rows and Article items, so
 * onBindItemViewHolder receives typed holders and data.
 */
public class ArticleListAdapter extends BaseLoadMoreRecyclerViewAdapter<ArticleListAdapter.ViewHolder,Article> {

    private static final String TAG = ArticleListAdapter.class.getSimpleName();
    private Context context;
    private OnPraiseListener onPraiseListener;

    private ItemImgAdapter imgAdapter;
    private ImageLoader imageLoader;
    private ArrayList<String> imgs;
    private MediaPlayerUtil player;
    private Player mPlayer;
    /**
     * This is the row whose track was last started from this adapter, or -1 when none has been. It
     * survives rebinds and decides which row's button follows the player state.
     */
    private int curPlayPosition = -1;

    private static final int TYPE_NORMAL= 1;
    private static final int TYPE_MUSIC = 2;

    /**
     * Keeps the caller's listener for all row actions, along with the application-wide image
     * loader and the Player singleton. Every row therefore plays through one player instance.
     */
    public ArticleListAdapter(Context context, OnPraiseListener onPraiseListener) {
        super (context);
        this.context = context;
        this.onPraiseListener = onPraiseListener;
        this.imageLoader = CareU.getInstance().getImageLoader();
        mPlayer = Player.getInstance();
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Every row uses post_item_normal whatever viewType is, so music posts differ only in
        // which parts of that layout are visible.
        return inflater.inflate(R.layout.post_item_normal, parent, false);
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return new ViewHolder(getContext(), itemView, viewType);
    }

    @Override
    public void onBindItemViewHolder(final ViewHolder holder, final int position, Article itemData, int viewType) {
        Article item = itemData;
        int uId = item.getSender();
        Log.d("", "itemData::" + item.toString());
        holder.tv_userName.setText(item.getNickname());
        // Senders whose id is in the configured integer list get a red name and the official
        // badge. Everyone else gets the #95f9ff name color and an INVISIBLE badge, which keeps its
        // space in the layout, unlike GONE.
        if(AppConfig.getInstance().getIntegerList().contains(uId)){
            holder.tv_userName.setTextColor(Color.RED);
            holder.offical_icon.setVisibility(View.VISIBLE);
        }else{
            holder.tv_userName.setTextColor(Color.parseColor("#95f9ff"));
            holder.offical_icon.setVisibility(View.INVISIBLE);
        }

        // The default and error images are set before the URL, so the placeholder shows while
        // loading and after a failure. file_full_url is preferred, and headimg is used only when
        // it is null.
        holder.iv_avatar.setDefaultImageResId(R.mipmap.default_head);
        holder.iv_avatar.setErrorImageResId(R.mipmap.default_head);
        if (item.getFile_full_url() != null) {
            holder.iv_avatar.setImageUrl(item.getFile_full_url(), imageLoader);
        } else {
            holder.iv_avatar.setImageUrl(item.getHeadimg(), imageLoader);
        }

        // Turns yyyy-MM-ddTHH:mm:ss.SSS into yyyy-MM-dd HH:mm:ss by replacing T with a space and
        // keeping the first 19 characters. ct must be at least 19 characters long, or substring
        // throws.
        String time = item.getCt().replace("T"," ").substring(0,19);
        holder.tv_time.setText(Utils.DateToLong(time));
        holder.relativeLayout_voice.setVisibility(View.GONE);
        holder.tv_content.setText(item.getContent());
        // Appending an empty string hands setText a String, so a count is never taken as a
        // resource id.
        holder.tv_praiseNum.setText(item.getPranum() + "");
        holder.tv_commNum.setText(item.getComnum() + "");

        // imgs holds URLs separated by semicolons. For example, a.jpg;b.jpg; splits into two
        // entries, because split drops trailing empty strings. Each bind builds a new list and a
        // new ItemImgAdapter and stores the list as the grid's tag for the click handler.
        if (!"".equals(item.getImgs())) {
            holder.gv_img.setVisibility(View.VISIBLE);
            String[] sourceStrArray = item.getImgs().split(";");
            imgs = new ArrayList<String>();
            for (int i = 0; i < sourceStrArray.length; i++) {
                imgs.add(sourceStrArray[i]);
            }
            imgAdapter = new ItemImgAdapter(imgs);
            holder.gv_img.setAdapter(imgAdapter);
            holder.gv_img.setTag(imgs);
            imgAdapter.notifyDataSetChanged();
        }else {
            holder.gv_img.setVisibility(View.GONE);
        }
        // The location row appears only when the text is non-empty and differs from the
        // R.string.location string.
        if(!TextUtils.isEmpty(item.getLocation()) && !item.getLocation().equals(getContext().getString(R.string.location))) {
            holder.ll_location.setVisibility(View.VISIBLE);
            holder.tv_loaction.setText(item.getLocation());
        }else {
            holder.ll_location.setVisibility(View.GONE);
        }
        // The holder attaches its listeners once, in its constructor. The current Article
        // therefore travels in these tags, and ViewHolder.onClick reads it back on each tap.
        holder.ll_praise.setTag(item);
        holder.iv_avatar.setTag(item);

        // An isPra of 0 shows the not-yet-praised icon; any other value shows the praised one.
        if (item.getIsPra()==0) {
            holder.iv_praise.setImageResource(R.mipmap.praise);
        } else {
            holder.iv_praise.setImageResource(R.mipmap.parised);
        }

        holder.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads the URL list from the grid's tag set during bind, then opens
                // BigImgActivity at the tapped index. This position is the grid cell, not the row.
                ArrayList<String> imageUrls = (ArrayList<String>) parent.getTag();
                BigImgActivity.launchActivity(context, imageUrls, position);
            }
        });

        // Edit and delete appear only on posts whose sender equals the uid held by AppConfig.
        if (AppConfig.getInstance().getUid() == item.getSender()) {
            holder.linearLayout_editDelete.setVisibility(View.VISIBLE);
        }else {
            holder.linearLayout_editDelete.setVisibility(View.GONE);
        }

        holder.textView_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseListener.onDelete(position);
            }
        });

        holder.textView_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPraiseListener.onEdit(position);
            }
        });

        // The panel is hidden first so a recycled row never keeps the panel of an earlier music
        // post. The parsing below shows it again for music and eeg posts.
        holder.rl_share_song.setVisibility(View.GONE);

        //播放的时候，将控制按钮状态改变
        if(curPlayPosition == position && mPlayer != null){
            if (mPlayer.isPlaying()) {
                holder.iv_play_pause.setBackgroundResource(R.mipmap.stop_music);
            } else {
                holder.iv_play_pause.setBackgroundResource(R.mipmap.play_music);
            }
        }else {
            holder.iv_play_pause.setBackgroundResource(R.mipmap.play_music);
        }
        // Malformed extraContent or a missing extraJSONString key raises a JSONException. It is
        // printed and ends the parsing, leaving the rest of the row as already set.
        try {
            if(!TextUtils.isEmpty(item.getExtraContent())) {
                JSONObject jsonObj = new JSONObject(item.getExtraContent());
                String type = jsonObj.optString("extraType");
                // optString yields an empty string when extraType is absent, so such posts match
                // neither branch. The comparison ignores case, so Music or MUSIC also match.
                if(type.toLowerCase().equals("music")) {
                    holder.rl_share_song.setVisibility(View.VISIBLE);
                    // extraJSONString holds a second JSON document as text, so it is parsed
                    // separately; the track fields come from this inner object.
                    JSONObject extraObj = new JSONObject(jsonObj.getString("extraJSONString"));
                    final String musicId = getJsonValue(extraObj, "musicID");
                    final String musicUrl =  getJsonValue(extraObj, "musicUrl");
                    final String name = getJsonValue(extraObj, "name");
                    final String artist = getJsonValue(extraObj, "artist");
                    final String coverUrl = getJsonValue(extraObj, "albumCoverUrl");
                    ImageCache.getInstance(context).loadImage(coverUrl, holder.iv_song_cover);

                    holder.tv_song_name.setText(name);
                    holder.tv_singer.setText(artist);

                    String basePath = "http://share.example/app-server/";
                    // Each query value goes through Uri.encode, so spaces, ampersands or non-ASCII
                    // characters in a title cannot break the query string.
                    final String targetUrl = new StringBuilder(basePath).append("play.jsp").append("?musicID=").append(Uri.encode(musicId))
                            .append("&url=").append(Uri.encode(musicUrl))
                            .append("&cover=").append(Uri.encode(coverUrl))
                            .append("&title=").append(Uri.encode(name))
                            .append("&singer=").append(Uri.encode(artist)).toString();

                    holder.rl_share_song.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MusicDetailActivity.class);
                            intent.putExtra("url", targetUrl);
                            context.startActivity(intent);
                        }
                    });

                    holder.iv_song_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the track on the shared player, then marks this row as
                            // current. Rebinding all rows resets the icon of the row that was
                            // playing before.
                            mPlayer.playUrl(musicUrl);
                            updatePlayingState(position);
                        }
                    });


                }else if(type.toLowerCase().equals("eeg")) {
                    // For eeg posts, deviceId and musiceegId are read from the outer object, while
                    // musicUrl, name, artist and cover come from the nested one.
                    holder.rl_share_song.setVisibility(View.VISIBLE);
                    JSONObject extraObj = new JSONObject(jsonObj.getString("extraJSONString"));
                    final String musicUrl =  getJsonValue(extraObj, "musicUrl");

                    final int userId = item.getSender();
                    final String deviceId =  getJsonValue(jsonObj, "deviceId");
                    final String musiceegId =  getJsonValue(jsonObj, "musiceegId");
                    final String name = getJsonValue(extraObj, "name");
                    final String artist = getJsonValue(extraObj, "artist");
                    final  String coverUrl = getJsonValue(extraObj, "albumCoverUrl");
                    ImageCache.getInstance(context).loadImage(coverUrl, holder.iv_song_cover);

                    holder.tv_song_name.setText(name);
                    holder.tv_singer.setText(artist);

                    String basePath = "http://share.example/app-server/";
                    // The share address carries the sender's userId, with deviceId and musiceegId
                    // appended as they are.
                    final String targetUrl = basePath + "app/eeg!shareEegInfo.action"
                            + "?userId=" + userId +
                            "&deviceId=" + deviceId +
                            "&musiceegId=" + musiceegId;
                    holder.rl_share_song.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MusicDetailActivity.class);
                            // The music branch sends only url; this branch also adds TYPE set to
                            // type_eeg.
                            intent.putExtra("TYPE", "type_eeg");
                            intent.putExtra("url", targetUrl);
                            context.startActivity(intent);
                        }
                    });

                    holder.iv_song_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPlayer.playUrl(musicUrl);
                            updatePlayingState(position);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG, itemData.getNickname()+ "   onBindViewHolder---->position:"+position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Returns the string stored under name, or an empty string when the key is absent. Callers
     * therefore never get null and can display or append the result directly.
     */
    private String getJsonValue(JSONObject jsonObject,String name){
        String s = "";
        try {
            s = jsonObject.optString(name, "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return s;
    }
    /**
     * notifyDataSetChanged rebinds every visible row. That is how the old row loses its stop icon
     * and the new one gains it.
     */
    private void updatePlayingState(int position){
        curPlayPosition = position;
        ArticleListAdapter.this.notifyDataSetChanged();
    }

    private void playVoice(String voicePath, final ImageView v) {
        player.SetRecordPath(voicePath);
        player.setmPlayVoiceListener(new PlayVoiceListener() {
            @Override
            public void startRecord() {
                v.setImageResource(R.drawable.play_voice_animation);
                AnimationDrawable animation = (AnimationDrawable) v.getDrawable();
                animation.start();
            }

            @Override
            public void stopRecord() {
                v.setImageResource(R.mipmap.sound3);
                try {
                    AnimationDrawable nimation = (AnimationDrawable) v.getDrawable();
                    if (nimation != null && nimation.isRunning()) {
                        nimation.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The Bind annotations map ids to fields the same way as the binder class. The constructor
     * uses ll_praise and iv_avatar right after super, so they must already be bound by then.
     */
    class ViewHolder extends BaseRecyclerViewHolder<Article> implements View.OnClickListener{
        @Bind(R.id.iv_sex)
        ImageView iv_sex;
        @Bind(R.id.iv_avatar)
        NetworkImageView iv_avatar;
        @Bind(R.id.tv_username)
        TextView tv_userName;
        @Bind(R.id.tv_time)
        TextView tv_time;
        @Bind(R.id.imageView_hasVoice)
        ImageView imageView_hasVoice;
        @Bind(R.id.relativeLayout_voice)
        RelativeLayout relativeLayout_voice;
        @Bind(R.id.linearLayout_editDelete)
        LinearLayout linearLayout_editDelete;
        @Bind(R.id.textView_delete)
        TextView textView_delete;
        @Bind(R.id.textView_edit)
        TextView textView_edit;
        @Bind(R.id.tv_body)
        TextView tv_content;
        @Bind(R.id.gv_img)
        GridView gv_img;
        @Bind(R.id.tv_location)
        TextView tv_loaction;
        @Bind(R.id.iv_praise)
        ImageView iv_praise;
        @Bind(R.id.tv_praise_num)
        TextView tv_praiseNum;
        @Bind(R.id.tv_comm_num)
        TextView tv_commNum;
        @Bind(R.id.ll_location)
        LinearLayout ll_location;
        @Bind(R.id.ll_praise)
        LinearLayout ll_praise;
        @Bind(R.id.rl_share_song)
        RelativeLayout rl_share_song;
        @Bind(R.id.iv_song_cover)
        ImageView iv_song_cover;
        @Bind(R.id.iv_play_pause)
        ImageView iv_play_pause;
        @Bind(R.id.tv_song_name)
        TextView tv_song_name;
        @Bind(R.id.tv_singer)
        TextView tv_singer;
        @Bind(R.id.offical_icon)
        ImageView offical_icon;

        public ViewHolder(Context context, View itemView, int viewType) {
            super(context, itemView, viewType);
            ll_praise.setOnClickListener(this);
            iv_avatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Views are told apart by identity. The Article comes from the tag set by the latest
            // bind, so a recycled holder reports the post it currently shows.
            if (v == ll_praise) {
                onPraiseListener.onPraise((Article) v.getTag());
            } else if (v == iv_avatar) {
                onPraiseListener.onAvatarClick((Article) v.getTag());
            }
        }
    }

    /**
     * Shows one post's image URLs in the row's grid. It inflates a fresh cell on every getView
     * call and does not reuse convertView.
     */
    public class ItemImgAdapter extends BaseAdapter {

        private List<String> imgs;
        private ImageView image;

        public ItemImgAdapter(List<String> imgs) {
            super();
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating with a null parent drops the root layout params of item_grid_img, so the
            // multi-image branch sets its own size.
            View view = LayoutInflater.from(context).inflate(R.layout.item_grid_img, null);
            image = (ImageView) view.findViewById(R.id.iv_pic);

            // A lone image is loaded through the listener, resized by BitmapUtils and kept within
            // the cell with CENTER_INSIDE. With two or more images, each cell is a fixed 100 by
            // 100 dp square loaded straight into the view.
            if(imgs.size() == 1){
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageCache.getInstance(context).loadImage(imgs.get(position), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Bitmap bm = BitmapUtils.resizeImage(loadedImage);
                        image.setImageBitmap(bm);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

            }else {
                image.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp2px(100),ScreenUtils.dp2px(100)));
                ImageCache.getInstance(context).loadImage(imgs.get(position), image);
            }

            return view;
        }
    }

    /**
     * These are the row actions reported to the caller. Praise and avatar taps pass the bound
     * Article, while delete and edit pass the row position captured at bind time.
     */
    public interface OnPraiseListener {

        void onPraise(Article article);

        void onAvatarClick(Article article);

        void onDelete(int position);
        void onEdit(int position);

    }
}
