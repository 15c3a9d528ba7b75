/*
 * Started service that runs one music download at a time. onStartCommand dispatches on the intent
 * action: START and ALL_DOWNLOAD begin a new task when none is downloading, while STOP, ALL_CANCEL
 * and REMOVE for the current music id set stop flags on the running DownloadThreadTask. Starting
 * first asks KWApi for the song URL, then an InitFileThread either reuses an existing file or
 * probes the content length and preallocates the file. It then posts INIT to the main-thread
 * handler, which builds and runs the DownloadThreadTask. The volatile preparing flag covers the
 * span from startTask until INIT is handled or initialisation fails.
 */
package com.welnelix.careu.service.music;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.AntiUrlReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.AntiUrlResp;
import cn.zenrevik.open.utils.http.resp.KwResp;

import com.welnelix.careu.Contants;
import com.welnelix.careu.entity.OfflineInfo;
import com.welnelix.careu.utils.DownloadThreadTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadService extends Service {
	public static final String DOWNLOAD_PATH = Contants.ROOT_PATH
			+ File.separator + "music";

	// 开始下载
	public static final String START = "START";

	public static final String UPDATE = "UPDATE";

	// 单个暂停
	public static final String STOP = "STOP";
	// 全量暂停
	public static final String ALL_CANCEL = "ALL_CANCEL";

	public static final String REPEAT = "REPEAT";

	public static final String ALL_DOWNLOAD = "ALL_DOWNLOAD";

	public static final String REMOVE = "REMOVE";

	public static final String CREATE = "CREATE";
	public static final String COMPLETE = "COMPLETE";
	/**
	 * Message code sent from InitFileThread to the handler, carrying the prepared OfflineInfo as
	 * obj.
	 */
	public static final int INIT = 17;
	private DownloadThreadTask downloadTask;
	/**
	 * Set in startTask and cleared either by the handler on INIT or by InitFileThread when it
	 * posts no message; volatile because the init thread writes it and the main thread reads it.
	 */
	private volatile boolean preparing;

	/**
	 * Created without an explicit Looper, so it binds to the thread that builds the service, and
	 * downloadTask is created and started there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				preparing = false;
				OfflineInfo fileInfo = (OfflineInfo) msg.obj;
				downloadTask = new DownloadThreadTask(DownloadService.this,
						fileInfo);
				downloadTask.download();
				break;
			default:
				break;
			}
		};
	};

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// No binding: clients can only drive the service through startService intents.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may redeliver a null intent on restart; nothing is dispatched then.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		// The action is dereferenced with equals, so every intent sent here must carry an action.
		final String action = intent.getAction();
		// A new START or ALL_DOWNLOAD is ignored while the current task is still downloading or
		// being prepared.
		if (action.equals(START)) {
			if (downloadTask == null || !downloadTask.isDownloading) {
				startTask(intent);
			}

		} else if (action.equals(STOP) || action.equals(ALL_CANCEL)) {
			if (downloadTask != null) {
				// Signals the running task to stop; the task object is kept, but with
				// isDownloading false a later START is accepted.
				downloadTask.flag = true;
				downloadTask.isDownloading = false;
			}

		} else if (action.equals(ALL_DOWNLOAD)) {
			if (downloadTask == null || !downloadTask.isDownloading) {
				startTask(intent);
			}
		} else if (action.equals(REMOVE)) {
			if (downloadTask != null) {
				// Defaults to 0, which never matches because currMusicId must be above 0 to stop
				// the task.
				int musicId = intent.getIntExtra("MusicId", 0);
				if (downloadTask.currMusicId > 0
						&& downloadTask.currMusicId == musicId) {
					downloadTask.flag = true;
					downloadTask.isDownloading = false;
				}
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void startTask(Intent intent) {
		// Blocks a second start while a URL lookup or file init for an earlier one is still in
		// flight.
		if (preparing) {
			return;
		}
		preparing = true;
		final OfflineInfo fileInfo = (OfflineInfo) intent
				.getSerializableExtra("MusicInfo");

		AntiUrlReq req = new AntiUrlReq();
		/**
		 * 酷我音乐id
		 */
		req.setRid(Long.valueOf(fileInfo.getKuwoId()));
		req.setType(3); // 开放类别
		KWApi.getInstance().getSongUrl(req, new OnResultListner() {
			@Override
			public void onRequstStart(KwReq req) {
			}

			@Override
			public void onResponse(KwReq req, KwResp resp) {
			 try {
				 String songurl = ((AntiUrlResp)resp).getData();
				 // The fetched URL replaces the stored one only when it is non-empty and not .ape
				 // or .flac; for "x.flac" the URL already in fileInfo is kept.
				 if (!TextUtils.isEmpty(songurl) && !songurl.endsWith(".ape") && !songurl.endsWith(".flac")) {
					 fileInfo.setUrl(songurl);
				 }
				 // File setup does network I/O, so it runs on its own thread rather than in this
				 // callback.
				 new Thread(new InitFileThread(fileInfo)).start();
			 }catch (Exception e)
			 {
				 e.printStackTrace();
				 // On any failure reading the response, initialisation still proceeds with the URL
				 // already stored in fileInfo.
				 new Thread(new InitFileThread(fileInfo)).start();
			 }
			}
		});
	}
	/**
	 * Prepares the target file off the main thread and hands the OfflineInfo to the handler, or
	 * clears preparing when it cannot.
	 */
	class InitFileThread implements Runnable {
		private OfflineInfo fileInfo;

		public InitFileThread(OfflineInfo fileInfo) {
			this.fileInfo = fileInfo;
		}

		public void run() {
			RandomAccessFile raf = null;
			HttpURLConnection conn = null;
			boolean sent = false;
			try {
				File dir = new File(DOWNLOAD_PATH);
				if (!dir.exists()) {
					// mkdir creates only the last directory, so Contants.ROOT_PATH must already
					// exist.
					dir.mkdir();
				}
				File file = new File(dir, fileInfo.getMusicId()+".mp3");
				// An existing file with a known end is treated as resumable: the network probe is
				// skipped and INIT is posted at once.
				if (file.exists() && fileInfo.getEnd() > 0) {
					sent = true;
					handler.obtainMessage(INIT, fileInfo).sendToTarget();
				} else {
					URL url = new URL(fileInfo.getUrl());
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("GET");
					// Stays -1 unless the server answers 200; getContentLength also gives -1 when
					// the length is unknown.
					int length = -1;
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						length = conn.getContentLength();
					}
					// No usable length: returns with sent still false, so the finally block clears
					// preparing and a later start can retry.
					if (length <= 0) {
						return;
					}
					// "rwd" mode writes content synchronously; setLength sizes the file to the
					// full length, and setEnd records it for the resume check on the next attempt.
					raf = new RandomAccessFile(file, "rwd");
					raf.setLength(length);
					fileInfo.setEnd(length);
					sent = true;
					handler.obtainMessage(INIT, fileInfo).sendToTarget();
				}

			} catch (MalformedURLException e) {
				// an invalid URL is ignored silently
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// When INIT was posted the handler clears preparing instead, so no new start can
				// slip in before the task exists.
				if (!sent) {
					preparing = false;
				}
				if (raf != null) {
					try {
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
