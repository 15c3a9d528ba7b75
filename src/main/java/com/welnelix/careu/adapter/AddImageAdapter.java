/*
 * Backs a grid of picked images plus one trailing "add" tile. Each list entry holds an image path
 * under "itemImagePath". Web paths load through ImageCache, while local files are decoded with
 * downsampling to about the tile size. Each image tile's minus icon removes its entry from the
 * shared list and refreshes the view. The add tile is the only one wired to the caller's click
 * listener.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnelix.careu.R;
import com.welnelix.careu.utils.ImageCache;

import java.util.ArrayList;
import java.util.HashMap;

public class AddImageAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = AddImageAdapter.class.getSimpleName();

    public static final String FILE_PERFIX = "file://";
    public static final String HTTP_PERFIX = "http";

    /**
     * Tile edge in dp. The constructor turns it into pixels using screen density, for example 80 *
     * 2.0 = 160 px.
     */
    private static final int ITEM_WIDTH = 80;

    private int addImageWidth;
    private View.OnClickListener itemsOnClick;
    private Context mContext;
    private ArrayList<HashMap<String, Object>> mList;

    public AddImageAdapter(Context context, View.OnClickListener itemsOnClick
            , ArrayList<HashMap<String, Object>> mList) {
        super();
        this.itemsOnClick = itemsOnClick;
        this.mContext = context;
        this.mList = mList;

        addImageWidth = (int) (ITEM_WIDTH * (mContext.getResources().getDisplayMetrics().density));
    }

    @Override
    public int getCount() {
        // One extra slot for the add tile. A null list gives no items at all, not even the add
        // tile.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile position has no backing entry, so it returns null.
        return mList == null || position == mList.size() ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled views reuse their holder so findViewById runs only when a tile is first
        // inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.add_image_item,
                    null, false);

            holder.addImage = (ImageView) convertView.findViewById(R.id.add_image);
            holder.minusImage = (ImageView) convertView.findViewById(R.id.minus_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageView addImage = holder.addImage;
        if (position == mList.size()) {
            // Recycled views may have carried either role before, so both branches reset the click
            // listener and the minus icon's visibility.
            holder.addImage.setOnClickListener(itemsOnClick);
            holder.minusImage.setVisibility(View.GONE);
            holder.addImage.setImageResource(R.mipmap.image_add);
        } else {
            holder.addImage.setOnClickListener(null);
            String path = mList.get(position).get("itemImagePath").toString();

            if (path != null) {
                if (path.startsWith(HTTP_PERFIX)) {
                    //load image by path
                    ImageCache.getInstance(mContext).loadImage(path, holder.addImage);
                } else {

                    // The first pass reads only the image's dimensions, so no pixel memory is
                    // allocated.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(path, opts);
                    // The larger side decides the shrink factor. For example, a 1600x1200 file
                    // with a 160 px tile gives max(10, 7.5) = 10, so inSampleSize is 10.
                    float resize = Math.max((float) opts.outWidth / addImageWidth,
                            (float) opts.outHeight / addImageWidth);

                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = (int) Math.ceil(resize);
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    holder.addImage.setImageBitmap(bitmap);

                }

                holder.minusImage.setVisibility(View.VISIBLE);
                // The position is captured when the tile is bound. The list change and the refresh
                // rebind every tile to its new position.
                holder.minusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mList.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Caches the two image views inside one inflated tile.
     */
    private class ViewHolder {
        ImageView addImage;
        ImageView minusImage;
    }

}
