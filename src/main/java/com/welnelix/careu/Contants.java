package com.welnelix.careu;

import android.os.Environment;

import java.io.File;

/**
 * Storage paths. ROOT_PATH is the app's folder on external storage, the same "CareU" folder as
 * FileUtils.ROOD_DIR: downloaded songs go to ROOT_PATH/music, EEG files to ROOT_PATH/dataCache,
 * app updates to DOWNLOADS_PATH/apk. CareU creates both folders at start.
 */
public class Contants {
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "CareU";
	public static final String DOWNLOADS_PATH = ROOT_PATH + File.separator + "download";
}
