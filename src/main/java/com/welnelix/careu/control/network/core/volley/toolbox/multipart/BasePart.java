/*
 * Lays out one multipart part as starting boundary, header block, content and trailing CRLF, with
 * each subclass supplying its content and that content's length. getContentLength(Boundary) adds
 * up exactly the bytes writeTo emits, so a request's total length is known before anything is
 * sent.
 */
package com.welnelix.careu.control.network.core.volley.toolbox.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 一个部分：边界、头（Content-Disposition、Content-Type）、空行、内容、换行
 *
 * A part written as its starting boundary, its headers, an empty line, its content and CRLF.
 */
abstract class BasePart implements Part {

    private static final byte[] CRLF = "\r\n".getBytes();

    private final byte[] header;

    /**
     * @param fileName null for a plain field
     */
    protected BasePart(String name, String fileName, String contentType, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            builder.append("; filename=\"").append(fileName).append('"');
        }
        builder.append("\r\nContent-Type: ").append(contentType).append("\r\n\r\n");
        // Encoded once in the given charset; for name "a", no file name and type text/plain, it
        // holds the disposition line, the Content-Type line and an empty line.
        header = builder.toString().getBytes(charset);
    }

    /** Length of the content alone. */
    protected abstract long getContentLength();

    protected abstract void writeContent(OutputStream os) throws IOException;

    @Override
    public void writeTo(OutputStream os, Boundary boundary) throws IOException {
        os.write(boundary.getStartingBoundary());
        os.write(header);
        writeContent(os);
        os.write(CRLF);
    }

    @Override
    public long getContentLength(Boundary boundary) {
        return boundary.getStartingBoundary().length + header.length + getContentLength() + CRLF.length;
    }
}
