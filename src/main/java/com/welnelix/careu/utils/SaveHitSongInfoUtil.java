/*
 * Writes per-song brain data into a local cache directory and ships it to cloud storage.
 * saveRawData appends raw bytes to <name>.dat. saveBaseInfo then appends metadata and measurement
 * lines to <name>.csv, but only if that .dat already exists, and starts a background thread that
 * fetches an upload token. The .csv and then the .dat are uploaded one after another with the
 * Qiniu UploadManager, and each completion collects a host-prefixed key; once both are in, the two
 * URLs are posted to the server. Callers link the files by passing the same base name, usually
 * from getFileName.
 */
package com.welnelix.careu.utils;

import android.text.TextUtils;
import android.util.Log;

import com.welnelix.careu.CareU;
import com.welnelix.careu.Contants;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.Music;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存主打歌曲的信息
 * 需要保存的信息有：1、专注度、情绪度、波形数据等，形成csv文件；2、原始脑电数据，形成dat文件；3、文件上传至七牛；
 * 4、七牛地址存入服务器。
 */
public class SaveHitSongInfoUtil {

	// 本地缓存文件目录
	private final String DirPath = Contants.ROOT_PATH + "/dataCache";
	private static SaveHitSongInfoUtil instance = null;
	/**
	 * Tolerance used in saveBaseInfo when snapping the measured song time to the track duration.
	 */
	private static final int ONE_LEGHT = 3;
	/**
	 * Set to null when a token arrives and filled, along with datFileUrl, only after both files
	 * finish uploading.
	 */
	private String csvFileUrl;
	private String datFileUrl;

	private SaveHitSongInfoUtil() {

	}

	public static SaveHitSongInfoUtil getInstance() {
		if (instance == null) {
			synchronized (SaveHitSongInfoUtil.class) {
				if (instance == null) {
					instance = new SaveHitSongInfoUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 存储主打歌曲的脑数值
	 */
	public void saveBaseInfo(final String fileName, final Music music,
			long songTime, long collectTime, String att, String med, String ap,
			String eegPower, String len, int type) {
		File dir = new File(DirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// The .csv is written only when raw data was already saved under this name; otherwise the
		// method only ensures the directory exists.
		File datfile = new File(DirPath + File.separator + fileName + ".dat");
		if (datfile.exists()) {
			try {
				// Replaces songTime with the duration when the duration exceeds it by at most 3,
				// and also whenever songTime is larger, since the difference is then negative.
				// Example: duration 200 and songTime 198 give 2, so songTime becomes 200; songTime
				// 190 gives 10 and is kept. A duration that doesn't parse as an int is caught, and
				// songTime is kept.
				long time = Integer.parseInt(music.getDuration());
				if (time - songTime <= ONE_LEGHT) {
					songTime = time;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			String path = DirPath + File.separator + fileName + ".csv";
			FileWriter fw = null;
			BufferedWriter bw = null;
			try {
				// Append mode, so a second call with the same name adds another block of lines
				// below the first.
				fw = new FileWriter(path, true);
				bw = new BufferedWriter(fw);
				// 歌曲ID
				bw.append(music.getMusicID() + ",\n");
				// 歌曲名称
				bw.write(music.getName() + ",\n");
				// 本机用户的ID
				bw.write(AppConfig.getInstance().getUid() + ",\n");
				// 本机用户年龄
				bw.write(AppConfig.getInstance().getAge() + ",\n");
				// 本机用户性别
				bw.write(AppConfig.getInstance().getSex() + ",\n");
				// 测试时长
				bw.write(songTime + ",\n");
				// 专注度
				bw.write(att + "\n");
				// 情绪度
				bw.write(med + "\n");
				// 欣赏度
				bw.write(ap + "\n");
				// 脑波数据
				bw.write(eegPower + "\n");
				// 数据长度
				bw.write(len + ",\n");
				// 播放类型
				bw.write(type + ",\n");
				// 采集时间
				if (type > 2 && collectTime > 0) {
					// Collection time is written only for play types above 2 with a positive
					// value, so a block has 12 or 13 lines.
					bw.write(collectTime + ",\n");
				}
				bw.close();
				fw.close();

				// The upload runs on its own thread so this method doesn't wait on the network; an
				// exception while writing skips the upload.
				new Thread(new Runnable() {
					@Override
					public void run() {
						uploadFile(fileName, music.getMusicID());
					}
				}).start();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fw != null) {
						fw.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 存储脑电原始数据
	 */
	public void saveRawData(String fileName, byte[] realCache) {
		File dir = new File(DirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String fileName1 = fileName + ".dat";
		String path = DirPath + File.separator + fileName1;
		RandomAccessFile randomFile = null;
		try {
			// rw mode creates the file when it is absent, and seeking to the current length makes
			// each call append, so chunks for one name accumulate in order.
			randomFile = new RandomAccessFile(path, "rw");
			long fileLength = randomFile.length();
			randomFile.seek(fileLength);
			randomFile.write(realCache);
			randomFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getFileName(String musicId) {
		// Joins music ID, user ID and the current time with a minute-level pattern. Two recordings
		// of one song started in the same minute get the same name and so append into the same
		// files.
		String str = musicId + "-" + AppConfig.getInstance().getUid() + "-"
				+ Utils.long2Date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
		return str;
	}

	/**
	 * 获取脑波数据，每3字节转换为一个int
	 */
	public static String getEegPower(byte[] waveData) {
		// Reads exactly 8 values from the first 24 bytes, each as an unsigned big-endian 24-bit
		// number; fewer bytes throw ArrayIndexOutOfBoundsException. Example: 0x01 0x02 0x03 gives
		// 65536 + 512 + 3 = 66051. Every value, including the last, is followed by a comma.
		StringBuilder builder = new StringBuilder();
		int[] data = new int[8];
		for (int i = 0; i < data.length; i++) {
			int H = waveData[i * 3] & 0xff;
			int M = waveData[i * 3 + 1] & 0xff;
			int L = waveData[i * 3 + 2] & 0xff;
			data[i] = (int) ((H << 16) + (M << 8) + L);
			builder.append(data[i]).append(",");
		}
		return builder.toString();
	}

	/******************************** upload to qiniu cloud ***************************/
	private void uploadFile(final String fileName, final String musicId) {
		RequestCenter.getRequestCenter(CareU.getContext()).getQiNIuTokenOther(
				new HandlerCallBack() {

					@Override
					public void onHandlerResult(Object[] params,
							HandleStatus status, Object result) {

						try {
							JSONObject job = new JSONObject(result.toString());
							int code = job.optInt("http_status", 0);
							// Only an http_status of 1 starts the upload; any other code, or an
							// error callback, ends here and leaves the files in the cache.
							if (1 == code) {
								JSONObject tokenObj = job.optJSONObject("data");
								String token = tokenObj.optString(
										"upload_qiniu_token", "");
								final String qiNiuHost = tokenObj
										.optString("upload_qiniu_file_host");
								LinkedList<String> fileList = new LinkedList<String>();
								// The .csv must come before the .dat. The completion handler
								// stores the first returned key as the .csv URL of this upload,
								// and the next key as its .dat URL.
								fileList.add(fileName + ".csv");
								fileList.add(fileName + ".dat");
								datFileUrl = null;
								csvFileUrl = null;
								uploadToQiNiu(fileList, musicId, token,
										qiNiuHost);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHandlerFinish(Object[] params,
							HandleStatus status) {

					}

					@Override
					public void onHandlerError(Object[] params,
							HandleStatus status, ErrorException errorException) {

					}

				});
	}

	/**
	 * 依次上传文件到七牛云存储，全部上传后保存地址到服务器
	 */
	private void uploadToQiNiu(final LinkedList<String> fileList,
			final String musicId, final String token, final String qiNiuHost) {
		// A fresh two-slot array per upload collects the .csv URL in slot 0 and the .dat URL in
		// slot 1.
		uploadToQiNiu(fileList, musicId, token, qiNiuHost, new String[2]);
	}

	private void uploadToQiNiu(final LinkedList<String> fileList,
			final String musicId, final String token, final String qiNiuHost,
			final String[] urls) {
		// Uploads the head of the list with its file name as the storage key. The completion
		// handler drops that head and calls this again, so files go one at a time in list order,
		// and an empty list ends the chain.
		if (fileList != null && fileList.size() != 0) {
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(DirPath + File.separator + fileList.get(0),
					fileList.get(0), token, new UpCompletionHandler() {

						@Override
						public void complete(String arg0, ResponseInfo info, JSONObject obj) {
							if (obj != null) {
								String str = obj.optString("key");
								// The first key to arrive fills slot 0 because it is still empty,
								// and the next fills slot 1. Example: host h with keys a.csv then
								// a.dat gives h/a.csv and h/a.dat.
								if (TextUtils.isEmpty(urls[0])) {
									urls[0] = qiNiuHost + "/" + str.trim();
								} else {
									urls[1] = qiNiuHost + "/" + str.trim();
								}
								fileList.removeFirst();
								uploadToQiNiu(fileList, musicId, token,
										qiNiuHost, urls);
							} else {
								// A null response body stops the chain here, so later files are
								// not uploaded and the server is not told.
								Log.i(SaveHitSongInfoUtil.class.getSimpleName(), "-------------主打歌曲保存失败-------------");
							}
						}

					}, null);
		} else {
			csvFileUrl = urls[0];
			datFileUrl = urls[1];
			// Argument order matches saveOriginalEEG, which takes the .dat URL before the .csv
			// URL.
			saveOriginalEEG(musicId, urls[1], urls[0]);
		}
	}

	/**
	 * 保存文件地址到服务器
	 */
	private void saveOriginalEEG(String musicId, String datFileUrl,
			String csvFileUrl) {
		RequestCenter.getRequestCenter(CareU.getContext()).saveOriginalEEG(
				AppConfig.getInstance().getUid(), musicId, datFileUrl,
				csvFileUrl, new HandlerCallBack() {

					@Override
					public void onHandlerResult(Object[] params,
							HandleStatus status, Object result) {
						try {
							JSONObject job = new JSONObject(result.toString());
							int code = job.optInt("http_status", 0);
							if (1 == code) {
								// The outcome is only logged; nothing is retried.
								Log.i(SaveHitSongInfoUtil.class.getSimpleName(), "-------------主打歌曲保存成功-------------");
							} else {
								Log.i(SaveHitSongInfoUtil.class.getSimpleName(), "-------------主打歌曲保存失败-------------");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onHandlerFinish(Object[] params,
							HandleStatus status) {

					}

					@Override
					public void onHandlerError(Object[] params,
							HandleStatus status, ErrorException errorException) {

					}

				});
	}

	/*********************************************************************/

	public void clearCache() {
		// Acts on the same directory that saveBaseInfo and saveRawData write to and the uploader
		// reads from.
		File file = new File(DirPath);
		FileUtils.deleteAll(file);
	}
}
