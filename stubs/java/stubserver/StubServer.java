// Stand-in for the app's three servers, content-server.example, config-server.example and
// push-server.example, which can't be reached here. One small HTTP server answers every URL in
// settings/ApiService from the data files in stubs/data (or the folder named by -Dstub.data), and
// serves the images and files that the data names. Comments, likes and counts are kept while it
// runs. The app reaches it through the JVM's http and https proxy settings, so no URL in the code
// changes. The push and config servers answer only over TLS, with the self-signed certificate in
// stubs/data/tls.p12 (made by keytool for both host names, password "stubserver"), which the JVM
// that starts the stub trusts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    private final Path dataDir;
    private final JSONArray categories;
    private final JSONArray posts;
    private final JSONArray comments;
    private final JSONArray minions;
    private final JSONArray messages;
    private final JSONObject settings;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket tunnel;

    public StubServer(Path dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        categories = new JSONArray(read("categories.json"));
        posts = new JSONArray(read("posts.json"));
        comments = new JSONArray(read("comments.json"));
        minions = new JSONArray(read("minions.json"));
        messages = new JSONArray(read("messages.json"));
        settings = new JSONObject(read("settings.json"));
    }

    /** Starts a server on the data folder and points this JVM's http and https proxies at it. */
    public static StubServer startAsProxy() throws IOException, JSONException, GeneralSecurityException {
        StubServer stub = new StubServer(Paths.get(System.getProperty("stub.data", "stubs/data")));
        stub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        SSLContext tls = stub.startTls();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(stub.tunnel.getLocalPort()));
        // Replaces the default socket factory for the whole JVM, so later https connections trust
        // only the certificates in tls.p12.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return stub;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The TLS server, and the tunnel that an https proxy's CONNECT opens to it. */
    private SSLContext startTls() throws IOException, GeneralSecurityException {
        char[] password = "stubserver".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dataDir.resolve("tls.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(context));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    daemon(() -> join(client));
                }
            } catch (IOException e) {
                // the tunnel is closed
            }
        });
        return context;
    }

    /** Reads the CONNECT request up to its blank line, answers it and joins the client to TLS. */
    private void join(Socket client) {
        try (Socket in = client; Socket out = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
            // The shifts keep the four most recent bytes in last, so the loop stops right after
            // the CR LF CR LF that ends the CONNECT headers. The requested host and port are never
            // parsed, so every tunnel leads to the local TLS server, unlike a real https proxy.
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.getInputStream().read();
                if (b < 0) {
                    return;
                }
                last = (last << 8) | b;
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.getInputStream().transferTo(out.getOutputStream());
                } catch (IOException e) {
                    // either side closed
                }
            });
            out.getInputStream().transferTo(in.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    /** The ad settings served for an app id; a test may change them. */
    public JSONObject settings(String appId) {
        return settings.optJSONObject(appId);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestURI().getHost();
            // Plain http requests whose absolute URL names any other host get 404 rather than
            // being forwarded as a proxy would; over TLS the host is not checked at all.
            if (!(exchange instanceof HttpsExchange) && host != null && !host.equals("content-server.example")) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject json = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            }
            if (path.startsWith("/img/") || path.startsWith("/files/")) {
                Path file = dataDir.resolve(path.substring(1)).normalize();
                if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file), path.startsWith("/img/") ? "image/png" : "application/octet-stream");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
                return;
            }
            Object answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (JSONException e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/category.php":
                return params.containsKey("cat") ? page(postsOf(params.get("cat")), params) : categoryList();
            case "/setting/admob/get_adsid.php":
                return settings(params.get("app_id"));
            case "/api/notification":
                return nextMessage(params.get("last_message_id"));
            case "/api.php":
                if (params.containsKey("savecomment")) {
                    return saveComment(params);
                } else if (params.containsKey("comment")) {
                    return page(commentsOf(params.get("pid")), params);
                } else if (params.containsKey("reaction")) {
                    return count(params.get("pid"), "post_like", params.get("reaction").equals("unlike") ? -1 : 1);
                } else if (params.containsKey("postcount")) {
                    return count(params.get("pid"), params.get("postcount").equals("download") ? "download" : "views", 1);
                } else if ("minion".equals(params.get("s"))) {
                    return page(minions, params);
                }
                return null;
            default:
                return null;
        }
    }

    /** Each category with the number of its posts as its count; with none it has no count. */
    private JSONArray categoryList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = new JSONObject(categories.getJSONObject(i).toString());
            int count = postsOf(category.getString("id")).length();
            if (count > 0) {
                category.put("count", count);
            }
            list.put(category);
        }
        return list;
    }

    /** The posts of a category or of one of its menus. */
    private JSONArray postsOf(String cat) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getString("category").equals(cat) || post.getString("menu").equals(cat)) {
                list.put(post);
            }
        }
        return list;
    }

    /** The post's comments, each with its replies under "childs". */
    private JSONArray commentsOf(String postId) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (comment.getString("post_id").equals(postId) && comment.optString("parent_id").isEmpty()) {
                JSONObject withReplies = new JSONObject(comment.toString());
                JSONArray childs = new JSONArray();
                for (int j = 0; j < comments.length(); j++) {
                    if (comments.getJSONObject(j).optString("parent_id").equals(comment.getString("id"))) {
                        childs.put(comments.getJSONObject(j));
                    }
                }
                withReplies.put("childs", childs);
                list.put(withReplies);
            }
        }
        return list;
    }

    /** Page "page" (from 1) of "per_page" entries; all of them without per_page. */
    private JSONArray page(JSONArray list, Map<String, String> params) throws JSONException {
        int perPage = Integer.parseInt(params.getOrDefault("per_page", String.valueOf(Math.max(1, list.length()))));
        int from = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * perPage;
        JSONArray result = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(list.length(), from + perPage); i++) {
            result.put(list.get(i));
        }
        return result;
    }

    private JSONObject saveComment(Map<String, String> params) throws JSONException {
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty() || findPost(params.get("pid")) == null) {
            return new JSONObject().put("status", "error");
        }
        JSONObject comment = new JSONObject()
                .put("id", String.valueOf(comments.length() + 1))
                .put("post_id", params.get("pid"))
                .put("parent_id", params.getOrDefault("parent_id", ""))
                .put("client_id", params.getOrDefault("client_id", ""))
                .put("comment", content)
                .put("comment_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comments.put(comment);
        return new JSONObject().put("status", "ok").put("comment", comment);
    }

    /** Adds delta to one of a post's counts, never below zero, and answers the post. */
    private JSONObject count(String postId, String key, int delta) throws JSONException {
        JSONObject post = findPost(postId);
        if (post == null) {
            return new JSONObject().put("status", "error");
        }
        post.put(key, Math.max(0, post.getInt(key) + delta));
        return post;
    }

    private JSONObject findPost(String postId) throws JSONException {
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("post_id").equals(postId)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The message after the one last reported, or an empty answer when there is none. */
    private JSONObject nextMessage(String lastMessageId) throws JSONException {
        int next = 0;
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("message_id").equals(lastMessageId)) {
                next = i + 1;
            }
        }
        return next < messages.length() ? messages.getJSONObject(next) : new JSONObject();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
