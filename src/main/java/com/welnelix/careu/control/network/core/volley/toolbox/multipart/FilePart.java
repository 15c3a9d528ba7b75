/*
 * Streams a file's bytes as one part, naming the part by the file's name and typing it from that
 * name.
 */
package com.welnelix.careu.control.network.core.volley.toolbox.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;

/**
 * 文件域
 *
 * A file field of a multipart request; the content type is guessed from the file name.
 */
public class FilePart extends BasePart {

    private final File file;

    public FilePart(String name, File file, String charset) throws UnsupportedEncodingException {
        super(name, file.getName(), contentType(file), charset);
        this.file = file;
    }

    private static String contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // "photo.jpg" gives image/jpeg; a name the guess does not recognise falls back to
        // application/octet-stream.
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    protected long getContentLength() {
        // Read at call time, so the file must keep its size until it has been written, or the sent
        // bytes stop matching the computed length.
        return file.length();
    }

    @Override
    protected void writeContent(OutputStream os) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
