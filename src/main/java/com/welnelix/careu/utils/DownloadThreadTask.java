/*
 * Downloads one song over HTTP into a local mp3 file and can resume a partial download. download()
 * loads the saved progress from the offline database, or builds a new record, and starts a
 * DownloadThread. The thread sends a byte-range request, writes from the resume point, posts
 * progress and speed through EventBus about once a second, and stores progress on stop, failure or
 * completion. The thread and its callers share the flag and isDownloading fields. Once the thread
 * ends, nextTask() asks DownloadService to start the next unfinished task.
 */
package com.welnelix.careu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.util.Log;

import com.welnelix.careu.CareU;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.DownloadEntity;
import com.welnelix.careu.entity.OfflineInfo;
import com.welnelix.careu.service.music.DownloadService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThreadTask {
	private OfflineInfo fileInfo;
	private Context context;
	private OfflineDBHelper dbHelper;
	private long finished = 0;
	/**
	 * Read by the download thread after each buffer it writes; setting it makes the thread save
	 * progress and return.
	 */
	public volatile boolean flag = false;// 是否要求停止下载
	public boolean isDownloading = false;// 是否有线程在下载

	private float downloadSpeed = 0;// 下载速度

	// 上次下载的总字节数（总下载量）
	private long lastTotalRxBytes = 0;
	// 记录最后的时间戳
	private long lastTimeStamp = 0;

	public int currMusicId = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param fileInfo
	 */
	public DownloadThreadTask(Context context, OfflineInfo fileInfo) {
		super();
		this.context = context;
		this.fileInfo = fileInfo;
		dbHelper = new OfflineDBHelper(context);
	}

	/**
	 * 下载方法
	 */
	public void download() {
		// A stored record keeps its saved progress, so the range request in run() resumes from it;
		// a missing record gets a new one whose progress fields are zero.
		OfflineInfo currTaskInfo = dbHelper.getTaskInfo(fileInfo.getMusicId());
		OfflineInfo info = null;
		if (currTaskInfo == null) {
			info = new OfflineInfo(fileInfo.getMusicId(),
					fileInfo.getKuwoId(), fileInfo.getSong(),
					fileInfo.getSinger(), fileInfo.getUrl(),
					fileInfo.getDuration(), 0, fileInfo.getEnd(), 0, 0);// 设置数据库的导入信息
		} else {
			info = currTaskInfo;
			// The end offset from the caller replaces the stored one.
			info.setEnd(fileInfo.getEnd());
		}

		// Every call starts a new thread.
		new Thread(new DownloadThread(info)).start();// 启动线程
	}

	/**
	 * Called from run()'s finally block, so it runs after completion, stop and failure alike.
	 */
	private void nextTask() {
		if (CareU.isAllDownload) {
			OfflineInfo off = dbHelper.getFirstNotDownloadTask();
			if (off != null) {
				Intent intent = new Intent(context, DownloadService.class);
				intent.setAction("ALL_DOWNLOAD");
				intent.putExtra("MusicInfo", off);
				context.startService(intent);
			} else {
				// In all-download mode, having no unfinished task left ends that mode.
				CareU.isAllDownload = false;
			}
		} else {
			OfflineInfo off = dbHelper.getFirstNotDownloadTask();
			if (off != null) {
				Intent intent = new Intent(context, DownloadService.class);
				intent.setAction("START");
				intent.putExtra("MusicInfo", off);
				context.startService(intent);
			}
		}
	}

	/**
	 * 获取下载的总字节数
	 * 
	 * @return
	 */
	private long getTotalRxBytes() {
		// Returns 0 when per-UID stats are unsupported; otherwise returns the device-wide received
		// byte count, so the speed covers all traffic on the device.
		return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: TrafficStats.getTotalRxBytes();
	}

	private float calcNetSpeed() {
		// 获取当前的总下载字节数
		long nowTotalRxBytes = getTotalRxBytes();
		// 获取当前的时间戳
		long nowTimeStamp = System.currentTimeMillis();
		// 计算 每秒 下载了多少字节
		float speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);

		// 给最后的时间戳重新赋值：为当前的时间戳
		lastTimeStamp = nowTimeStamp;
		// 给最后的下载总字节数重新赋值：为当前的下载总字节数
		lastTotalRxBytes = nowTotalRxBytes;

		return speed;
	}

	/**
	 * 线程类
	 * 
	 */
	class DownloadThread implements Runnable {
		private OfflineInfo offlineInfo;

		public DownloadThread(OfflineInfo offlineInfo) {
			super();
			this.offlineInfo = offlineInfo;
		}

		@Override
		public void run() {
			isDownloading = true;
			currMusicId = offlineInfo.getMusicId();

			// Writes the record before any network work, so stop and failure handling can update
			// it.
			if (!dbHelper.isExists(offlineInfo.getMusicId())) {// 在数据库中判断这条数据是否存在，如果不存在就插入
				dbHelper.insertTask(offlineInfo);
			} else {
				dbHelper.updateTask(offlineInfo.getMusicId(), offlineInfo.getEnd());
			}

			HttpURLConnection conn = null;// 连接对象
			InputStream inputStream = null;// 获取流对象
			RandomAccessFile raf = null;// 设置输出到本地文件
			try {
				// The URL comes from the outer fileInfo, not from the thread's own record.
				URL url = new URL(fileInfo.getUrl());// 连接的网址
				conn = (HttpURLConnection) url.openConnection();// 打开链接
				conn.setConnectTimeout(3000);// 网络超时时间。设为3s
				conn.setRequestMethod("GET");// 设置请求方法
				// Example: start 0, finished 300000, end 2000000 sends "bytes=300000-2000000".
				long start = offlineInfo.getStart() + offlineInfo.getFinished();// 起始位置 = 起点 + 已下载的字节数
				conn.setRequestProperty("range", "bytes=" + start + "-" + offlineInfo.getEnd());// 设置请求属性
				conn.setRequestProperty("Connection", "Keep-Alive");//保持活动
				inputStream = conn.getInputStream();// 相当于conn.connect()
				// A 200 reply instead of 206 means the whole file is being sent, so writing has to
				// start at offset 0.
				if (start > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					start = 0;// 服务器返回完整文件，从头写入
				}
				// The file is named by music ID, the same name FileUtils.deleteCacheFile removes.
				File file = new File(DownloadService.DOWNLOAD_PATH, fileInfo.getMusicId() + ".mp3");// 通过路径得到本地文件
				// In "rwd" mode each content write reaches storage before write returns.
				raf = new RandomAccessFile(file, "rwd");// 以读写方式打开本地文件
				raf.seek(start);// 设置开始位置
				// Only a real resume counts the bytes already saved. This field adds up across
				// runs of the same task object.
				finished += start > 0 ? offlineInfo.getFinished() : 0;// 加上已经下载的文件大小

				int progress = 0;
				if(start > 0){
					// Example: start 500000 of end 2000000 gives 25.
					progress = (int)(start * 100 / fileInfo.getEnd());
				}
				EventBus.getDefault().post(
						new DownloadEntity("UPDATE", offlineInfo.getMusicId(),
								progress, 0, finished, offlineInfo.getEnd()));// 发布起始的下载进度

				int len = 0;// 本次读取的字节数
				byte[] buffer = new byte[1024];// 设置缓冲区的大小
				long tmpTime = System.currentTimeMillis();// 获取开始下载数据的时间戳
				lastTimeStamp = tmpTime;
				lastTotalRxBytes = getTotalRxBytes();
				while ((len = inputStream.read(buffer)) != -1) {// 通过循环把服务器的数据写到本地文件中
					raf.write(buffer, 0, len);// 把流的数据写到本地的文件中
					finished += len;// 累加已下载的字节数

					// Limits speed and progress events to about one per second, however small the
					// reads are.
					if ((System.currentTimeMillis() - tmpTime) > 1000) {
						tmpTime = System.currentTimeMillis();
						
						downloadSpeed = calcNetSpeed();
						Log.i("finished:", finished + " total:" + fileInfo.getEnd());
						EventBus.getDefault().post(
								new DownloadEntity("UPDATE", offlineInfo
										.getMusicId(),
										(int) (finished * 100 / offlineInfo.getEnd()),
										downloadSpeed, finished, offlineInfo
												.getEnd()));// 发布下载进度和下载速度
					}
					if (flag) {
						// A third argument of 0 leaves the task unfinished; completion below
						// passes 1.
						dbHelper.updateTask(offlineInfo.getMusicId(), finished, 0);// 将停止时的进度更新到数据库
						EventBus.getDefault().post(
								new DownloadEntity("STOP", offlineInfo
										.getMusicId(),
										(int) (finished * 100 / offlineInfo.getEnd()),
										downloadSpeed, finished, offlineInfo
												.getEnd()));// 发布停止时的下载进度和下载速度
						// The finally block still runs, so the stream closes and nextTask()
						// follows.
						return;
					}

				}
				if(!flag){
					dbHelper.updateTask(offlineInfo.getMusicId(), finished, 1);// 将完成后的状态更新到数据库
					EventBus.getDefault().post(
							new DownloadEntity("UPDATE", offlineInfo
									.getMusicId(),
									100, downloadSpeed, finished, offlineInfo
									.getEnd()));// 发布下载完成的进度
					EventBus.getDefault().post(
							new DownloadEntity("COMPLETE", offlineInfo
									.getMusicId(),offlineInfo.getSong()));
					// Set only when a download completes.
					AppConfig.getInstance().setIsNewSongDownload(true);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				isDownloading = false;
			} catch (IOException e) {
				e.printStackTrace();
				isDownloading = false;
				// Saved and paused as a stop is, so nextTask does not start the same song again at once.
				if (finished > 0) {
					dbHelper.updateTask(offlineInfo.getMusicId(), finished, 0);
				}
				// The thread can also end here with the record paused, not left to be picked up at
				// once.
				dbHelper.updateState(offlineInfo.getMusicId(), OfflineDBHelper.PAUSE_DOWNLOAD);
				EventBus.getDefault().post(
						new DownloadEntity("STOP", offlineInfo
								.getMusicId(),
								(int) (finished * 100 / offlineInfo.getEnd()),
								downloadSpeed, finished, offlineInfo
										.getEnd()));
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Cleared here for every outcome, just before the next task is requested.
				isDownloading = false;
				nextTask();
			}
		}
	}
}
