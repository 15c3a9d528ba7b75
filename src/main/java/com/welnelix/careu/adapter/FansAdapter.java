/*
 * Lists fans in a load-more RecyclerView, inflating item_fans rows and filling each one with a
 * FansList entry's avatar URL and nickname. A badge icon shows only for users whose uid is in the
 * integer list held by AppConfig.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;
import com.welnelix.careu.entity.Fans;

public class FansAdapter extends BaseLoadMoreRecyclerViewAdapter<FansAdapter.ViewHolder, Fans.FansList> {

    private ImageLoader imageLoader = CareU.getInstance().getImageLoader();

    public FansAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_fans, parent, false);
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return new ViewHolder(getContext(),itemView);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position, Fans.FansList itemData, int viewType) {

        // The default head image shows while the avatar loads and when loading fails.
        holder.iv_avatar.setDefaultImageResId(R.mipmap.default_head);
        holder.iv_avatar.setErrorImageResId(R.mipmap.default_head);
        holder.iv_avatar.setImageUrl(itemData.getHeadimg(), imageLoader);
        holder.tv_userName.setText(itemData.getNickname());
        // Visibility is set in both branches because a recycled holder may still show the badge
        // from an earlier row.
        if(AppConfig.getInstance().getIntegerList().contains(itemData.getUid())){
            holder.offical_icon.setVisibility(View.VISIBLE);
        }else {
            holder.offical_icon.setVisibility(View.GONE);
        }

    }

    class ViewHolder extends BaseRecyclerViewHolder<Fans.FansList> {

        @Bind(R.id.iv_avatar)
        NetworkImageView iv_avatar;
        @Bind(R.id.tv_userName)
        TextView tv_userName;
        @Bind(R.id.offical_icon)
        ImageView offical_icon;
        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

}
