/*
 * Sends a Volley request over HttpURLConnection and wraps the reply as an Apache HttpResponse for
 * BasicNetwork. performRequest merges headers, applies the request timeout to connecting and
 * reading, lets setConnectionParametersForRequest pick the method and write any body, then reads
 * the status, body stream and headers. Bodies take one of three routes: the legacy GET-or-POST
 * post body, a multipart/form-data body built from Part objects for a MultiPartRequest, or the
 * plain byte body. For multipart uploads the total length is computed from the parts up front, and
 * progress is reported after each file.
 */
package com.welnelix.careu.control.network.core.volley.toolbox;

import com.welnelix.careu.control.network.core.volley.AuthFailureError;
import com.welnelix.careu.control.network.core.volley.Request;
import com.welnelix.careu.control.network.core.volley.Request.Method;
import com.welnelix.careu.control.network.core.volley.toolbox.multipart.Boundary;
import com.welnelix.careu.control.network.core.volley.toolbox.multipart.FilePart;
import com.welnelix.careu.control.network.core.volley.toolbox.multipart.Part;
import com.welnelix.careu.control.network.core.volley.toolbox.multipart.StringPart;
import com.welnelix.careu.control.network.request.MultiPartRequest;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于HttpURLConnection的HttpStack；MultiPartRequest的请求体在这里按multipart/form-data写出
 *
 * An {@link HttpStack} based on {@link HttpURLConnection}. It also writes the
 * multipart/form-data body of a {@link MultiPartRequest}.
 */
public class HurlStack implements HttpStack {

    /** Request.Method的值对应的HTTP方法名 */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The additional headers are copied last, so on a duplicate name they replace the
        // request's own value.
        HashMap<String, String> map = new HashMap<String, String>();
        map.putAll(request.getHeaders());
        map.putAll(additionalHeaders);
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (String headerName : map.keySet()) {
            connection.addRequestProperty(headerName, map.get(headerName));
        }
        setConnectionParametersForRequest(connection, request);

        // getResponseCode sends the request and waits for the reply, so all setup and body writing
        // above must already be done.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1),
                responseCode, connection.getResponseMessage()));
        // The entity holds the live stream; BasicNetwork's entityToBytes later reads and closes
        // it.
        response.setEntity(entityFromConnection(connection));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // the status line comes with a null name
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(header.getKey(), value);
                }
            }
        }
        return response;
    }

    /**
     * Initializes an {@link BasicHttpEntity} from the given {@link HttpURLConnection}.
     */
    private static BasicHttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // HttpURLConnection throws here for error statuses such as 404, so the body is taken
            // from the error stream instead and callers still see the server's reply.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // HttpURLConnection reports -1 when the length is unknown.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    /**
     * 设置请求方法并写出请求体
     */
    @SuppressWarnings("deprecation")
    static void setConnectionParametersForRequest(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        if (request.getMethod() == Method.DEPRECATED_GET_OR_POST) {
            // This is the deprecated way that needs to be handled for backwards compatibility:
            // a POST if there is a post body, a GET otherwise.
            byte[] postBody = request.getPostBody();
            // With no post body the method is never set, and the connection keeps its default of
            // GET.
            if (postBody != null) {
                connection.setRequestMethod("POST");
                writeBody(connection, request.getPostBodyContentType(), postBody);
            }
            return;
        }
        // The Method value indexes METHODS directly, so it must lie within the array's eight
        // entries.
        connection.setRequestMethod(METHODS[request.getMethod()]);
        if (request instanceof MultiPartRequest) {
            writeMultipartBody(connection, (MultiPartRequest) request);
        } else {
            byte[] body = request.getBody();
            if (body != null) {
                writeBody(connection, request.getBodyContentType(), body);
            }
        }
    }

    private static void writeBody(HttpURLConnection connection, String contentType, byte[] body) throws IOException {
        // Output has to be enabled before getOutputStream is called.
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", contentType);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * 写出multipart/form-data请求体：先是文本域，再是文件域；每写完一个文件就回调一次上传进度
     */
    private static void writeMultipartBody(HttpURLConnection connection, MultiPartRequest request) throws IOException {
        String charset = request.getProtocolCharset();
        Boundary boundary = new Boundary();
        List<Part> parts = new ArrayList<Part>();
        for (Map.Entry<String, MultiPartRequest.MultiPartParam> param : request.getMultipartParams().entrySet()) {
            parts.add(new StringPart(param.getKey(), param.getValue().value, param.getValue().contentType, charset));
        }
        // Text fields fill parts first and files follow, so file i sits at parts index textParts +
        // i.
        int textParts = parts.size();
        List<File> files = new ArrayList<File>();
        long allFileSize = 0;
        for (Map.Entry<String, String> file : request.getFilesToUpload().entrySet()) {
            files.add(new File(file.getValue()));
            parts.add(new FilePart(file.getKey(), files.get(files.size() - 1), charset));
            allFileSize += files.get(files.size() - 1).length();
        }
        // The closing boundary plus each part's boundary, headers, content and CRLF; this must
        // equal the bytes written below exactly, or fixed-length streaming rejects the body.
        long length = boundary.getClosingBoundary().length;
        for (Part part : parts) {
            length += part.getContentLength(boundary);
        }

        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary.getBoundary());
        if (request.isFixedStreamingMode()) {
            connection.setFixedLengthStreamingMode(length);
        } else {
            // Passing 0 lets the connection choose its default chunk size.
            connection.setChunkedStreamingMode(0);
        }
        OutputStream out = connection.getOutputStream();
        try {
            long allSent = 0;
            for (int i = 0; i < parts.size(); i++) {
                parts.get(i).writeTo(out, boundary);
                // Progress is reported per whole file: files of 100 and 300 bytes give callbacks
                // (index 0, 100, 100, sent 100, total 400) and then (index 1, 300, 300, 400, 400).
                if (i >= textParts) {
                    File file = files.get(i - textParts);
                    allSent += file.length();
                    request.fileProgress(file.getPath(), i - textParts, file.length(), file.length(), allSent, allFileSize);
                }
            }
            out.write(boundary.getClosingBoundary());
        } finally {
            out.close();
        }
    }
}
