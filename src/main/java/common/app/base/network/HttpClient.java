/*
 * A shared singleton that sends a GET, or a POST when a body is given, and returns the response
 * body as UTF-8 text. The Content-Type of a POST comes from the RequestConfig set on the instance,
 * which defaults to form encoding.
 */
package common.app.base.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP and HTTPS over HttpURLConnection. Every failure, an error status included, answers null.
 */
public class HttpClient {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;
    private static HttpClient instance;
    private RequestConfig config = new RequestConfig.Builder().build();

    /**
     * Synchronized, so threads that race on first use still get one instance.
     */
    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void setConfig(RequestConfig config) {
        this.config = config;
    }

    public String get(String url) {
        return send(url, null);
    }

    public String post(String url, String body) {
        return send(url, body);
    }

    private String send(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // A null body means GET, the HttpURLConnection default. An empty string still sends a
            // POST with no bytes.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", config.getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Integer division keeps only 200 to 299: 204 gives 2 and passes, while 304 gives 3
            // and returns null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            // Collects the stream in 4096-byte chunks and decodes everything at the end, so a
            // multibyte character split across two chunks stays intact.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after every return above, including the null returns, and releases the
            // connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
