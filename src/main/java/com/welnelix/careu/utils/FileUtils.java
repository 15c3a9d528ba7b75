/*
 * Helpers for the app's files on external storage. They build the images folder path, empty a
 * temporary image folder, delete a cached song by ID, copy a file, shrink an image into a JPEG,
 * and read a remote file's size.
 */
package com.welnelix.careu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.welnelix.careu.service.music.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
	
	public static final String TAG = FileUtils.class.getSimpleName();
	public static final String ROOD_DIR = "CareU";
	public static final String IMAGES_DIR = ROOD_DIR + "/images";
	
	public static final String getImagesDir(){
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + IMAGES_DIR;
	}
	
	/**
	 * Every call empties the folder as well, so files from earlier calls are gone.
	 */
	public static final File getTempImagesDir(){
		File dir = new File(Environment.getExternalStorageDirectory(), IMAGES_DIR + "/temp");
		if(!dir.exists()){
			dir.mkdirs();
		}
		deleteAll(dir);
		return dir;
	}
	
	/**
	 * For a folder, it removes the contents but not the folder itself. Subfolders are emptied by
	 * recursion and then deleted.
	 */
	public static void deleteAll(File file){
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				File[] files = file.listFiles();
				for (File allFile : files) {
					deleteAll(allFile);
					// Runs after the recursive call, so subfolders are already empty when deleted.
					allFile.delete();
				}
			}
		}
	}
	
	/**
	 * 根据歌曲ID删除缓存的歌曲
	 * @param number 歌曲ID
	 */	
	public static boolean deleteCacheFile(int number){
		
		boolean ret = false;
		try {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append(DownloadService.DOWNLOAD_PATH);
			strBuffer.append(File.separator);
			strBuffer.append(number);
			strBuffer.append(".mp3");
			File file = new File(strBuffer.toString());
			if(file.exists()){
				ret = file.delete();
			}
			
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Overwrites any file at desPath. Returns true only when every byte was copied. A null or
	 * missing source, or a null path, returns false without touching the destination.
	 */
	public static boolean copy(File src, String desPath){
		boolean ret= false;
		if(src != null && src.exists() && desPath != null){
			InputStream in = null;
			OutputStream os = null;
			
			File des = new File(desPath);
			try {
				in = new FileInputStream(src);
				os = new FileOutputStream(des);
				Log.e(TAG, "22222222222222");
				byte[] b = new byte[10240];
				int len = -1;
				while (-1 != (len = in.read(b))){
					os.write(b, 0, len);
				}
				Log.e(TAG, "333333333333333333");
				ret = true;
			}catch (FileNotFoundException e) {  
				Log.e(TAG, "444444444444444444444");
				e.printStackTrace();
			}catch (IOException e) {  
				Log.e(TAG, "55555555555555555555555");
	            e.printStackTrace();
			}finally{
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try{
						os.close();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			String log = "1111111111111---------->" + (src == null) + "   " + (src != null && !src.exists()) + "      " + (desPath == null);
			Log.e(TAG, log);
		}
		return ret;
	}
	
	public static final String copyAndCompressImage(String src, File desDir){
		String ret = null;
		if(src != null && !"".equals(src) && desDir != null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder treats non-power-of-two sample sizes as the power of two below, so 7
			// reads every fourth pixel in each direction.
			options.inSampleSize = 7;
			Bitmap bitmap = BitmapFactory.decodeFile(src, options);
			// Named by the current time in milliseconds.
			File desFile = new File(desDir, System.currentTimeMillis() + ".jpg");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(desFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				File odlFile = new File(src);
				// The source is deleted only after the compressed copy is written. Any failure
				// returns null and keeps the source.
				odlFile.delete();
				ret = desFile.getAbsolutePath();
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (fos != null) {
					try{
						fos.close();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}
	
	public static int getNetFileSize(String urlString) {
		int size = 0;
		HttpURLConnection urlConn = null;
		try {
			URL url = new URL(Utils.convertMusicUrl(urlString));
			urlConn = (HttpURLConnection) url.openConnection();
			// Asks for an uncompressed body, so the Content-Length header gives the real byte
			// count.
			urlConn.setRequestProperty("Accept-Encoding", "identity");
			urlConn.setConnectTimeout(3000);
			urlConn.setRequestMethod("GET");
			urlConn.setUseCaches(false);
			urlConn.connect();

			// Is -1 when the server sends no length; an IOException leaves 0.
			size = urlConn.getContentLength();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return size;
	}
	
}
