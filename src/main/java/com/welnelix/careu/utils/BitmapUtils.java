/*
 * Image helpers: one shrinks an image file of at least 300 KiB by decoding it subsampled and
 * rewriting it as JPEG beside the original. The other two rescale a Bitmap to a target box while
 * keeping its aspect ratio; resizeImage picks the box from the source size and leaves the scaling
 * to upImageSize.
 */
package com.welnelix.careu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static final int BITMAP_MAX_SIZE = 300 * 1024;

    /**
     * 压缩file
     *
     * @param file 原图片文件
     */
    public static File compressBitmapFile(File file) {
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        // Files under 300 KiB are returned unchanged, as the same object.
        if (file.length() < BITMAP_MAX_SIZE) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // inSampleSize divides each dimension, so a 1,048,576-byte file gives ceil(3.41) = 4,
        // which decodes roughly a sixteenth of the pixels.
        options.inSampleSize = (int) Math.ceil(file.length() / (float) BITMAP_MAX_SIZE);
        Bitmap bitmapTemp = BitmapFactory.decodeFile(file.getAbsolutePath(), options); //decode
        if (bitmapTemp == null) {
            return null;
        }
        // 压缩文件
        File fileTemp = new File(file.getParentFile(), "temp" + file.getName());
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileTemp);
            // At quality 100 the size reduction comes from the subsampling, not from JPEG quality
            // loss.
            bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }

        // 退出时删除原文件
        file.deleteOnExit();
        file = fileTemp;
        return file;
    }


    /**
     * bm must not be null. Images inside 300x400 are enlarged so the shorter side becomes 300,
     * e.g. 150x200 to 300x400. Larger images are fitted so the longer side becomes 400, e.g.
     * 600x800 to 300x400 and 800x600 to 400x300. Integer division truncates, and each side is
     * raised to at least 100.
     */
    public static Bitmap resizeImage(final Bitmap bm) {
        final int DEFAULT_WIDTH = 300;
        final int DEFAULT_HEIGHT = 400;
        final int SIZE_MIN = 100;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = width * 1.0f / height;
        int newWidth = 0;
        int newHeight = 0;
        if (width <= DEFAULT_WIDTH && height <= DEFAULT_HEIGHT) {
            if (width < height) {
                newWidth = DEFAULT_WIDTH;
                newHeight = DEFAULT_WIDTH * height / width;
            } else {
                newWidth = DEFAULT_WIDTH * width / height;
                newHeight = DEFAULT_WIDTH;
            }
        } else if (width > DEFAULT_WIDTH || height > DEFAULT_HEIGHT) {
            if (height > width) {
                newWidth = DEFAULT_HEIGHT * width / height;
                newHeight = DEFAULT_HEIGHT;
            } else {
                newWidth = DEFAULT_HEIGHT;
                newHeight = DEFAULT_HEIGHT * height / width;
            }
        }
        if (newWidth < SIZE_MIN) {
            newWidth = SIZE_MIN;
        }
        if (newHeight < SIZE_MIN) {
            newHeight = SIZE_MIN;
        }
        Bitmap newBitmap = upImageSize(bm, newWidth, newHeight);
        return newBitmap;
    }

    /**
     * 缩放原图
     *
     * @param bmp 原图
     * @param w   需要生成的新图的宽
     * @param h   需要生成的新图的高
     * @return 返回一个新的缩放以后的Bitmap对象
     */
    public static Bitmap upImageSize(Bitmap bmp, int w, int h) {
        if (null == bmp) {
            return null;
        }
        float scaleWidth = 0, scaleHeigh = 0;
        scaleWidth = (float) w / bmp.getWidth();
        scaleHeigh = (float) h / bmp.getHeight();
        int newWidth = 0;
        int newHeight = 0;
        // Both branches keep the aspect ratio using the larger scale. 200x100 asked
        // for 400x400 becomes 800x400. 100x200 becomes 400x800.
        if (scaleWidth > scaleHeigh) {
            newWidth = (int) (bmp.getWidth() * scaleWidth);
            newHeight = (int) (bmp.getHeight() * scaleWidth);
        } else if (scaleWidth <= scaleHeigh) {
            newWidth = (int) (bmp.getWidth() * scaleHeigh);
            newHeight = (int) (bmp.getHeight() * scaleHeigh);
        }
        // Filtering is on, so scaled pixels are interpolated rather than picked from the nearest
        // source pixel.
        Bitmap newbmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
        return newbmp;
    }


}
