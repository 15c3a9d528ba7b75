/*
 * Downloads the whole body at a URL and returns it as hex text, also storing that text in CareU's
 * buffer string; when external storage is not mounted it returns "" without any request.
 */
package com.welnelix.careu.upgrade;

import android.os.Environment;

import com.welnelix.careu.CareU;
import com.welnelix.careu.utils.Utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
    public static String getBufferFromServer(String urlString) throws Exception {

        // Only the storage state is checked; nothing is written to storage here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(5 * 1000);
                InputStream inputStream = conn.getInputStream();//获得的InputStream
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                try {
                    byte[] buffer = new byte[1024];
                    StringBuffer sb = new StringBuffer();
                    int len = -1;
                    while ((len = bis.read(buffer)) != -1) {
                        // Passing len converts only the bytes filled by this read, so a short
                        // final read adds no leftover bytes from the previous one.
                        sb.append(Utils.bytesToHex(buffer, len));
                    }
                    CareU.getInstance().setBufferString(sb.toString());
                    return sb.toString();
                } finally {
                    bis.close();
                    inputStream.close();
                }
            } finally {
                // Runs after the inner finally has closed both streams, so the connection is
                // dropped last.
                conn.disconnect();
            }

        } else {
            return "";
        }
    }


}
