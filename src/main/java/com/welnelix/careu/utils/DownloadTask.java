package com.welnelix.careu.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welnelix.careu.Contants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Downloads a music file into DirPath. Progress reaches the Handler once per second from a Timer,
 * not once per chunk.
 */
public class DownloadTask extends AsyncTask<String, Integer, Long> {
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int DOWNLOAD_ERROR = 3;
    /**
     * Files are saved as DirPath/<name>.mp3.
     */
    public static final String DirPath = Contants.ROOT_PATH + "/music";
    private Handler mHandler = null;
    /**
     * what value for progress messages. Completion and failure use DOWNLOADED and DOWNLOAD_ERROR
     * instead.
     */
    private int mWhat = 0;
    private String mUrl = null;
    /**
     * Percentage from 0 to 100. It is written on the UI thread by onProgressUpdate and read by the
     * timer thread.
     */
    private volatile int completeRate = 0;
    private Timer mTimer;

    public DownloadTask(Handler handler, int what, String url) {
        mHandler = handler;
        mUrl = url;
        mWhat = what;
        mTimer = new Timer();
        // Starts at construction with no delay and a 1000 ms period. It sends progress until
        // completeRate reaches 100, then sends one DOWNLOADED and stops.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (completeRate >= 100) {
                    sendMessage(DOWNLOADED, completeRate);
                    mTimer.cancel();
                } else {
                    sendMessage(mWhat, completeRate);
                }
            }
        }, 0, 1000);
    }

    /**
     * 下载音乐
     *
     * @param handler  Handler实例
     * @param what     进度消息的what值
     * @param url      音乐链接
     * @param savePath 保存的文件名（不含扩展名）
     */
    public static void startDownloadTask(Handler handler, int what, String url, String savePath) {
        DownloadTask task = new DownloadTask(handler, what, url);
        task.execute(savePath);
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Long doInBackground(String... params) {
        String tempPath = null;
        HttpURLConnection urlConn = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(Utils.convertMusicUrl(mUrl));
            urlConn = (HttpURLConnection) url.openConnection();
            // identity asks the server not to compress, so Content-Length matches the bytes read
            // and the percentage comes out right.
            urlConn.setRequestProperty("Accept-Encoding", "identity");
            urlConn.setRequestMethod("GET");
            urlConn.setUseCaches(false);
            urlConn.connect();
            int lengthOfFile = urlConn.getContentLength();
            input = urlConn.getInputStream();
            File musicDir = new File(DirPath);
            // mkdir creates only the last directory level, so Contants.ROOT_PATH must already
            // exist.
            if (!musicDir.exists())
                musicDir.mkdir();
            tempPath = (DirPath + File.separator + params[0] + ".mp3");
            File saveFile = new File(tempPath);
            // A file that already has this name is kept as is, and the stream is not read.
            if (!saveFile.exists()) {
                saveFile.createNewFile();
                output = new FileOutputStream(saveFile);
                byte data[] = new byte[512];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage is total * 100 / length; for example, 51,200 of 204,800 bytes
                    // gives 25. total is a long, so the product does not overflow int.
                    if (lengthOfFile > 0)
                        publishProgress((int) (total * 100 / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
            publishProgress(100);
        } catch (MalformedURLException e) {
            // The timer is stopped first so that no progress message follows the error message.
            mTimer.cancel();
            sendMessage(DOWNLOAD_ERROR, 0);
        } catch (IOException e) {
            mTimer.cancel();
            // A partly written file is removed so the existence check above does not treat it as
            // finished.
            deleteFile(tempPath);
            sendMessage(DOWNLOAD_ERROR, 0);
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            if (urlConn != null)
                urlConn.disconnect();
        }
        return null;
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // 删除文件
    void deleteFile(String path) {
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked.
     * The specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // Only stores the value. The timer does the sending.
        completeRate = values[0];
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     * <p/>
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param aLong The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled(Object)
     */
    @Override
    protected void onPostExecute(Long aLong) {
    }

    /**
     * arg1 carries the percentage. Nothing is sent when no Handler was given.
     */
    private void sendMessage(int what, int obj) {
        if (mHandler != null) {
            Message m = mHandler.obtainMessage();
            m.what = what;
            m.arg1 = obj;//传进度
            m.sendToTarget();
        }
    }
}
