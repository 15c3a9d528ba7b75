/*
 * Lists comments in a load-more RecyclerView, filling an item_comment row with each Comment's
 * nickname, avatar, formatted time and text. The base adapter inflates rows through
 * onCreateItemView, wraps them in onCreateItemViewHolder and fills them in onBindItemViewHolder.
 * Taps and long presses on a row's comment_layout go, with the bound position, to an optional
 * OnRecyclerViewListener. A tap on the avatar opens HomepageActivity for the comment's user.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.activity.HomepageActivity;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;
import com.welnelix.careu.entity.Comment;
import com.welnelix.careu.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class CommentAdapter extends BaseLoadMoreRecyclerViewAdapter<CommentAdapter.ViewHolder, Comment> {
    private static final String TAG = "CommentAdapter";
    private ImageLoader imageLoader = CareU.getInstance().getImageLoader();

    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_comment, parent, false);
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return new ViewHolder(getContext(), itemView);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position, Comment itemData, int viewType) {

        holder.tv_userName.setText(itemData.getNickname());

        holder.iv_avatar.setDefaultImageResId(R.mipmap.default_head);
        holder.iv_avatar.setErrorImageResId(R.mipmap.default_head);
        // A non-null file_full_url is used as the avatar source first, and headimg is used
        // otherwise. The default head image shows while loading and on error.
        if (itemData.getFile_full_url() != null) {
            holder.iv_avatar.setImageUrl(itemData.getFile_full_url(), imageLoader);
        } else {

            holder.iv_avatar.setImageUrl(itemData.getHeadimg(), imageLoader);
        }
        // ct must contain a "T". The part before it is kept, two spaces are added, and the part
        // after it loses its last four characters before Utils.DateToLong formats the result. A
        // value without "T", or with fewer than four characters after it, throws.
        String[] s = itemData.getCt().split("T");
        String time = s[0] + "  " + s[1].substring(0, s[1].length() - 4);
        String result = Utils.DateToLong(time);
        holder.tv_time.setText(result);
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();

        holder.tv_content.setText(itemData.getContent());

        // The position is stored on the holder so that its click handlers report the row it was
        // last bound to.
        holder.position = position;
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userid = itemData.getUserid();
                Intent intent = new Intent(getContext(), HomepageActivity.class);
                // HomepageActivity receives the commenter's user id under the "UID" extra.
                intent.putExtra("UID", userid);
                getContext().startActivity(intent);
            }
        });


    }

    class ViewHolder extends BaseRecyclerViewHolder<Comment> implements View.OnClickListener, View.OnLongClickListener {

        @Bind(R.id.iv_avatar)
        NetworkImageView iv_avatar;
        @Bind(R.id.tv_username)
        TextView tv_userName;
        @Bind(R.id.tv_time)
        TextView tv_time;
        @Bind(R.id.tv_content)
        TextView tv_content;
        public int position;

        public ImageView iv;

        public RelativeLayout comment_layout;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_avatar);
            comment_layout = (RelativeLayout) itemView.findViewById(R.id.comment_layout);
            // Both listeners are attached once per holder and read onRecyclerViewListener when a
            // click happens, so a listener set later still takes effect.
            comment_layout.setOnLongClickListener(this);
            comment_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener set, the long press is reported as not handled.
            return onRecyclerViewListener != null ?
                    onRecyclerViewListener.onItemLongClick(position) : false;
        }
    }


    /**
     * Callback set through setOnRecyclerViewListener for row taps and long presses. The value
     * onItemLongClick returns tells the view whether the long press was consumed.
     */
    public interface OnRecyclerViewListener {

        void onItemClick(int position);

        boolean onItemLongClick(int position);

    }
}
