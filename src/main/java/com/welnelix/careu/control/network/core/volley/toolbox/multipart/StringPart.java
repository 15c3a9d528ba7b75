/*
 * Holds a text field's value, encoded once in the request charset.
 */
package com.welnelix.careu.control.network.core.volley.toolbox.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 文本域
 *
 * A text field of a multipart request.
 */
public class StringPart extends BasePart {

    private final byte[] content;

    public StringPart(String name, String value, String contentType, String charset) throws UnsupportedEncodingException {
        super(name, null, contentType, charset);
        // The length is counted in bytes, not characters: in UTF-8 "é" takes two. The value must
        // be non-null.
        content = value.getBytes(charset);
    }

    @Override
    protected long getContentLength() {
        return content.length;
    }

    @Override
    protected void writeContent(OutputStream os) throws IOException {
        os.write(content);
    }
}
