// Stand-in for apng-view's ApngImageLoader: loads an image by URI ("assets://...", "file://...",
// "http://..." and the other schemes universal-image-loader reads, through its own instance of that
// loader) and shows it in an ImageView as an ApngDrawable. displayApng also starts it playing.
package com.github.sahasbhop.apngview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ApngImageLoader {

    public static class ApngConfig {
        final int numPlays;
        final boolean showLastFrameOnStop;

        public ApngConfig(int numPlays, boolean showLastFrameOnStop) {
            this.numPlays = numPlays;
            this.showLastFrameOnStop = showLastFrameOnStop;
        }
    }

    private static ApngImageLoader instance;

    private final ImageLoader loader = new ImageLoader() {
    };

    private ApngImageLoader() {
    }

    public static synchronized ApngImageLoader getInstance() {
        if (instance == null) {
            instance = new ApngImageLoader();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (loader.isInited()) {
            loader.destroy();
        }
        loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public void displayImage(String uri, ImageView imageView) {
        display(uri, imageView);
    }

    public void displayApng(String uri, ImageView imageView, ApngConfig config) {
        ApngDrawable drawable = display(uri, imageView);
        if (drawable != null) {
            drawable.setNumPlays(config.numPlays);
            drawable.start();
        }
    }

    /** Loads the image and puts it in the view; a URI that cannot be read leaves the view as it was. */
    private ApngDrawable display(String uri, ImageView imageView) {
        Bitmap bitmap = loader.loadImageSync(uri);
        if (bitmap == null) {
            return null;
        }
        ApngDrawable drawable = new ApngDrawable(bitmap);
        imageView.setImageDrawable(drawable);
        return drawable;
    }
}
