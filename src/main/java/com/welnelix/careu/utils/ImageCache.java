/*
 * Configures the Universal Image Loader once per process and provides loading calls that share one
 * set of display options. The private constructor, run by the first getInstance call, builds a
 * disk cache in an external-storage folder, a small memory cache and the downloader. It then
 * initialises the global ImageLoader with them and builds options that show the default head image
 * while loading, for empty URLs and on failure.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.welnelix.careu.R;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class ImageCache {

    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;

    private ImageCache(Context context) {
        LruDiscCache discCache = null;
        try {
            // Capped at 100 MB and 500 files, each named by the MD5 of its URL. If creation
            // throws, discCache stays null and is still passed to the builder below.
            discCache = new LruDiscCache(getDir(), null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 500);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Three load threads at priority NORM_PRIORITY - 2 (3), newest requests served first
        // (LIFO), and a 2 MB (2,097,152 byte) memory cache that evicts the least often used
        // bitmaps; images decoded for memory are limited to 480 x 800.
        config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(100 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(500)
                .discCache(discCache)

                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)
                .writeDebugLogs().build();

        // Initialises the process-wide ImageLoader that every loadImage overload relies on.
        ImageLoader.getInstance().init(config);
        // RGB_565 uses 2 bytes per pixel instead of 4, and resetViewBeforeLoading clears the view
        // before each load.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_head)
                .showImageForEmptyUri(R.mipmap.default_head)

                .showImageOnFail(R.mipmap.default_head)

                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)

                .displayer(new RoundedBitmapDisplayer(20)).displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    public void loadImage(String url, ImageView ivw) {
        ImageLoader.getInstance().displayImage(url, ivw, options);

    }

    public void loadImage(String url, ImageView ivw, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, ivw, options, listener);
    }

    /**
     * Loads without a target view, so the bitmap reaches the caller only through the listener.
     */
    public void loadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, options, listener);
    }

    /**
     * Created lazily and without synchronisation; the context from the first call is the one used,
     * and later contexts are ignored.
     */
    private static ImageCache inst;

    public static ImageCache getInstance(Context context) {

        if (inst == null)
            inst = new ImageCache(context);

        return inst;
    }

    /**
     * Returns CareU/images under external storage and creates the folder if it is absent; being
     * static, it can run before the instance exists.
     */
    public static File getDir() {
        File SDCard = Environment.getExternalStorageDirectory();
        File dir = new File(SDCard, "CareU/images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
