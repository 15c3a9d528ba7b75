package com.welnelix.careu.control.network.core.volley.toolbox.multipart;

import java.util.Random;

/**
 * multipart请求中分隔各部分的边界
 *
 * The boundary between the parts of a multipart/form-data body: a random token, written as
 * "--token" before each part and "--token--" after the last one.
 */
public final class Boundary {

    private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final String boundary;

    public Boundary() {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        this.boundary = builder.toString();
    }

    /** The token, as named in the Content-Type header. */
    public String getBoundary() {
        return boundary;
    }

    /** "--boundary\r\n", written before each part. */
    byte[] getStartingBoundary() {
        return ("--" + boundary + "\r\n").getBytes();
    }

    /** "--boundary--\r\n", written after the last part. */
    public byte[] getClosingBoundary() {
        return ("--" + boundary + "--\r\n").getBytes();
    }
}
