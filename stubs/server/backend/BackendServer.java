/*
 * A small replacement of the app's backend for local runs and tests: one HTTP server on
 * com.sun.net.httpserver that answers every request the app's SDK sends (account, coins,
 * news, comments, posts, tribes, matches, config) with real logic over in-memory state seeded
 * from seed.json, and serves the pictures it hands out (seeded PNGs under img/, uploads kept in
 * memory). The app keeps its own URLs and reaches this server through the JVM proxy setting
 * (http.proxyHost/http.proxyPort), so requests arrive in absolute form and are routed by path
 * whatever the host. SMS codes and reset passwords it "sends" are printed to System.out.
 *
 * Run: java -cp <classes>:<fastjson jar> backend.BackendServer <port>   (0 = a free port)
 * In-process: BackendServer.start(0), getPort(), lastSmsCode(mobile), lastResetPassword(name), stop().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each exchange by path alone. Paths under /img/ and /upload/ go to serveImage, which loads
 * a seeded picture from resources on first request and caches it, or looks up an uploaded picture
 * in the store. For other paths, the query string and any POST body (urlencoded, or multipart with
 * file parts collected as Upload bytes) are merged into one parameter map, where body values
 * replace query values of the same name, and that map is passed to Api.call. The call holds the
 * store's monitor, the same lock the SMS and reset lookups and upload reads take, so API calls
 * from the pool's threads run one at a time. A RuntimeException from the API becomes an error JSON
 * reply that is still sent with status 200. The image helpers guess the type from the leading
 * bytes and read the pixel size from PNG, GIF or JPEG headers.
 */
public final class BackendServer {

    /** A file part of a multipart request. */
    static final class Upload {
        final byte[] data;

        Upload(byte[] data) {
            this.data = data;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Api api;
    private final Map<String, byte[]> seededImages = new HashMap<String, byte[]>();

    private BackendServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.api = new Api(store);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = start(port);
        System.out.println("backend listening on port " + server.getPort());
        Thread.currentThread().join();
    }

    /** Starts a server on the loopback interface; port 0 picks a free one. */
    public static BackendServer start(int port) {
        try {
            InputStream seed = BackendServer.class.getResourceAsStream("seed.json");
            if (seed == null) throw new IllegalStateException("seed.json not found next to backend.BackendServer");
            Store store = new Store(new String(readAll(seed), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            });
            final BackendServer server = new BackendServer(http, pool, store);
            http.createContext("/", server::handle);
            http.setExecutor(pool);
            http.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException("backend server failed to start", e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to this mobile (registration or phone binding), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** The last new password "sent" by forgot-password for this username, or null. */
    public String lastResetPassword(String username) {
        synchronized (store) {
            return store.lastReset.get(username);
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "/";
            if (path.startsWith("/img/") || path.startsWith("/upload/")) {
                serveImage(ex, path);
                return;
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            List<Upload> files = new ArrayList<Upload>();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    parseMultipart(body, boundary(type), params, files);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            String json;
            synchronized (store) {
                try {
                    json = api.call(path, params, files);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    json = Api.err("服务器错误");
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveImage(HttpExchange ex, String path) throws IOException {
        byte[] data;
        if (path.startsWith("/img/")) {
            String name = path.substring(5);
            synchronized (seededImages) {
                data = seededImages.get(name);
                if (data == null && name.matches("[A-Za-z0-9_.-]+")) {
                    InputStream in = BackendServer.class.getResourceAsStream("img/" + name);
                    if (in != null) {
                        data = readAll(in);
                        seededImages.put(name, data);
                    }
                }
            }
        } else {
            synchronized (store) {
                data = store.uploads.get(path.substring(8));
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, imageType(data), data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Decodes a query or urlencoded body the form way (+ is a space, UTF-8). */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(contentType);
        return m.find() ? m.group(2) : "";
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Text parts go to params (UTF-8); parts with a filename go to files. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int headEnd = indexOf(body, blank, start);
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(headEnd + 4, end), end);
                Matcher n = NAME.matcher(head);
                Matcher f = FILENAME.matcher(head);
                String name = n.find() ? n.group(1) : "";
                if (f.find()) {
                    files.add(new Upload(content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ images

    static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/jpeg";
    }

    static String imageExt(byte[] b) {
        String t = imageType(b);
        return t.endsWith("png") ? "png" : t.endsWith("gif") ? "gif" : "jpg";
    }

    /** "W*H" from a PNG, GIF or JPEG header; "0*0" when it cannot be read. */
    static String pixel(byte[] b) {
        try {
            String type = imageType(b);
            if (type.endsWith("png") && b.length >= 24) {
                return be(b, 16, 4) + "*" + be(b, 20, 4);
            }
            if (type.endsWith("gif") && b.length >= 10) {
                return ((b[6] & 0xff) | (b[7] & 0xff) << 8) + "*" + ((b[8] & 0xff) | (b[9] & 0xff) << 8);
            }
            int i = 2;
            while (i + 9 < b.length) {
                if ((b[i] & 0xff) != 0xff) {
                    i++;
                    continue;
                }
                int marker = b[i + 1] & 0xff;
                if (marker >= 0xc0 && marker <= 0xcf && marker != 0xc4 && marker != 0xc8 && marker != 0xcc) {
                    return be(b, i + 7, 2) + "*" + be(b, i + 5, 2);
                }
                i += 2 + be(b, i + 2, 2);
            }
        } catch (RuntimeException ignored) {
            // fall through
        }
        return "0*0";
    }

    private static int be(byte[] b, int off, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (b[off + i] & 0xff);
        return v;
    }
}
