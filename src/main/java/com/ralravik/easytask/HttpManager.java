/*
 * Performs a blocking HTTP GET, packs the status and body into a Manager.MethodResult, and
 * disconnects in every case, including on an exception.
 */
package com.ralravik.easytask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpManager {

    /**
     * Blocking GET. Success means an HTTP 2xx answer; the status message is "code reason" and the
     * data is the response body (the error body for failures, "" when there is none).
     */
    public static Manager.MethodResult sendGET(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            // getInputStream throws for codes of 400 and up, so those read the error stream, which
            // can be null when the server sent no body. Bodies of 3xx responses are read too, but
            // they count as failure.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        body.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
            }
            // The body is decoded as UTF-8, whatever charset the server declares.
            return new Manager.MethodResult(code >= 200 && code < 300, code + " " + connection.getResponseMessage(), body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
