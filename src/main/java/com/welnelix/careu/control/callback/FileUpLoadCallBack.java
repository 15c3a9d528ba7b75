/*
 * Callback that reports one named file's upload progress, with its current and total size, speed
 * and time.
 */
package com.welnelix.careu.control.callback;

public interface FileUpLoadCallBack {
	void onFileUpLoadProgress(String fileName, int progress, long currentSize, long totalSize, long speed, long time);
}
