package com.welnelix.careu.control.network.core.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.VolleyError;

/**
 * 显示网络图片的ImageView：加载中显示默认图，失败时显示错误图
 *
 * Handles fetching an image from a URL as well as the life-cycle of the associated request.
 */
public class NetworkImageView extends ImageView {

    /** 当前要显示的地址 */
    private String mUrl;

    private int mDefaultImageId;

    private int mErrorImageId;

    /** 正在进行的请求，地址改变时取消 */
    private Request<?> mRequest;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置图片地址并开始加载；地址为空时显示默认图
     *
     * Sets URL of the image that should be loaded into this view.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (TextUtils.equals(url, mUrl) && mRequest != null) {
            return;
        }
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        mUrl = url;
        setDefaultImageOrNull();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String requestUrl = url;
        mRequest = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (requestUrl.equals(mUrl)) {
                    mRequest = null;
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestUrl.equals(mUrl)) {
                    mRequest = null;
                    if (mErrorImageId != 0) {
                        setImageResource(mErrorImageId);
                    }
                }
            }
        });
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }
}
