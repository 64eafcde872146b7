/*
 * Fetches a URL with a plain HTTP GET and parses the body as one JSON object. Timeouts, non-200
 * codes, I/O errors and bad JSON all give a null result.
 */
package cn.com.jalrenia.lockscreen.utils;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FindYouHttpPost {

    /**
     * Synchronous GET of a JSON object; call it off the main thread. Null on any failure.
     */
    public static JSONObject get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // These limits bound the connect and each blocking read to ten seconds, so a stalled
            // server cannot hold the calling thread indefinitely on one step.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
