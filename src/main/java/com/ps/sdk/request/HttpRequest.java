/*
 * Runs an HTTP request on HttpThread and reports the result to the callback from that thread. GET
 * carries caller headers and no body, while POST carries a JSON body and no extra headers.
 */
package com.ps.sdk.request;

import com.ps.sdk.base.PSSDKErrors;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends requests with HttpURLConnection on HttpThread. A 2xx answer's body goes to
 * onResponseSuccess; any other HTTP status goes to onResponedFail with that status as the code, and
 * a connection that fails or times out with PSSDKErrors.PSSDK_ERROR_RESPONSE_HTTP_EXCEPTION.
 */
public class HttpRequest {

    /**
     * Applies to both connecting and reading, so a silent server fails after 15 s at each stage.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public static void requestHttpByGet(String url, Map<String, String> headers, HttpCallback<String> callback) {
        request("GET", url, headers, null, callback);
    }

    public static void requestHttpByPost(String url, String jsonBody, HttpCallback<String> callback) {
        request("POST", url, null, jsonBody, callback);
    }

    private static void request(final String method, final String url, final Map<String, String> headers,
                                final String body, final HttpCallback<String> callback) {
        // Runs off the caller's thread, so callers must post UI work from the callbacks
        // themselves.
        HttpThread.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(TIMEOUT_MILLIS);
                    connection.setReadTimeout(TIMEOUT_MILLIS);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Only POST gives a body; doOutput must be set before getOutputStream, and the
                    // JSON content type is added after the caller's headers.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    // Sends the request if the body has not sent it already, and blocks until the
                    // status line arrives.
                    int code = connection.getResponseCode();
                    // For example, a 404 gives onResponedFail(IOException("http status 404"),
                    // 404), and the body is not read.
                    if (code < 200 || code >= 300) {
                        callback.onResponedFail(new IOException("http status " + code), code);
                        // The finally block still disconnects after this return.
                        return;
                    }
                    result = read(connection.getInputStream());
                } catch (IOException e) {
                    // Covers a refused or timed-out connection and errors while writing or
                    // reading; the code is always the SDK's HTTP-exception constant, not a status.
                    callback.onResponedFail(e, PSSDKErrors.PSSDK_ERROR_RESPONSE_HTTP_EXCEPTION);
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Runs after disconnect, because the whole body has been read into result by then.
                callback.onResponseSuccess(result);
            }
        });
    }

    /**
     * Reads the stream to its end in 4 KB chunks, closes it, and decodes all the bytes as UTF-8 at
     * once, so a multi-byte character split across chunks still decodes intact.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
