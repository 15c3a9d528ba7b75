package com.welnelix.careu.control.network.core.volley.toolbox.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 简洁分类一个部分域的一个接口和发送内容
 *
 * A abstract class representing a single part of a multipart request.
 */
public interface Part {

    public void writeTo(OutputStream os, Boundary boundary) throws IOException;

    /**
     * Takes the boundary because the length depends on it, matching what writeTo writes with the
     * same boundary.
     */
    public long getContentLength(Boundary boundary);
}
