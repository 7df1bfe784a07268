/*
 * Sends one request over HttpURLConnection with an optional raw byte body and returns the response
 * body as UTF-8 text. Both public methods delegate to send, so the URL's scheme, not the method
 * name, decides between HTTP and HTTPS. A status of 400 or above becomes an UncheckedIOException
 * carrying the code, the URL and the error body.
 */
package com.garralin.onemap.core.support;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 以字节体发送请求（如向临时存储地址PUT文件），返回响应文本
 */
public class HttpsUtil {

    public static String httpsRequestPost(String requestUrl, String method, byte[] body) {
        return send(requestUrl, method, body);
    }

    public static String httpRequestPost(String requestUrl, String method, byte[] body) {
        return send(requestUrl, method, body);
    }

    private static String send(String requestUrl, String method, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod(method);
            // The connect timeout is 30 s; the read timeout is 300 s, to allow slow responses to
            // large uploads.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(300000);
            conn.setUseCaches(false);
            // With a null body nothing is written and no Content-Type header is set.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                // Declares the exact length up front, so the body streams out without being
                // buffered by the connection.
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // getInputStream throws on error statuses, so the error stream is read instead. It can
            // be null, which is why in is checked before reading.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (in != null) {
                try (InputStream is = in; ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                    is.transferTo(bos);
                    text = bos.toString(StandardCharsets.UTF_8);
                }
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + requestUrl + ": " + text);
            }
            return text;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Runs on success and on failure, releasing the connection in every case.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
