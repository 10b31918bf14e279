// Stand-in for the app's server (see stubs/server/README.md): the HTTP side. It parses the
// app's requests (query, form body, multipart uploads, raw jwt in Authorization), hands them to
// the Store and answers the app's envelope {"errno":0,"result":{...}} or a non-2xx {"errmsg":..}.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** App settings answered by v3/app/redirect; start from -Dstub.* or the seed, changeable at run time. */
    public volatile int rflag;
    public volatile int upgrade;
    public volatile String rurl;
    public volatile String qq;
    public volatile String wechat;
    /** Seconds added to the server's clock (lets a test move past a deadline). */
    public volatile long clockShift;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final Store store;

    private StubServer(int port, String seedPath) throws IOException {
        Map<String, Object> seed = Store.map(Json.parse(
                new String(Files.readAllBytes(new File(seedPath).toPath()), StandardCharsets.UTF_8)));
        Map<String, Object> app = Store.map(seed.get("app"));
        rflag = Integer.parseInt(System.getProperty("stub.rflag", String.valueOf(app.getOrDefault("rflag", 0L))));
        upgrade = Integer.parseInt(System.getProperty("stub.upgrade", String.valueOf(app.getOrDefault("upgrade", 0L))));
        rurl = System.getProperty("stub.rurl", "");
        qq = System.getProperty("stub.qq", String.valueOf(app.getOrDefault("qq", "")));
        wechat = System.getProperty("stub.wechat", String.valueOf(app.getOrDefault("wechat", "")));
        store = new Store(this, seed);
        http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh store from the seed; port 0 takes a free port. */
    public static StubServer start(int port) {
        return start(port, seedPath());
    }

    public static StubServer start(int port, String seedPath) {
        try {
            return new StubServer(port, seedPath);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot start with seed " + seedPath + ": " + e, e);
        }
    }

    /** -Dstub.seed, else stubs/server/seed.json or seed.json under the working directory. */
    static String seedPath() {
        String p = System.getProperty("stub.seed");
        if (p != null) return p;
        return new File("stubs/server/seed.json").exists() ? "stubs/server/seed.json" : "seed.json";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java -cp target/server stubserver.StubServer [port] [seed file] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
        StubServer s = start(port, args.length > 1 ? args[1] : seedPath());
        System.out.println("stand-in server on " + s.baseUrl());
    }

    /** One parsed request. */
    static final class Req {
        String method, path, token, base;
        int id;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        String str(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        boolean flag(String key) {
            return str(key).equals("1");
        }
    }

    /** An error answer: its status and errmsg. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        String host = ex.getRequestHeaders().getFirst("Host");
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery(), r);
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r);
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            r.token = auth == null ? "" : auth.replaceFirst("^Bearer ", "").trim();
            Store.Blob file;
            Object result = null;
            synchronized (store) {
                file = r.method.equals("GET") ? store.file(r) : null;
                if (file == null) result = store.handle(r);
            }
            if (file != null) {
                out = file.data;
                type = file.type;
            } else {
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("errno", 0);
                env.put("errmsg", "");
                env.put("result", result);
                out = Json.write(env).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = error(500, "服务器错误：" + e);
            e.printStackTrace();
        }
        System.out.println(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")) + " "
                + r.method + " " + ex.getRequestURI() + " -> " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] error(int status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errno", status);
        m.put("errmsg", msg);
        return Json.write(m).getBytes(StandardCharsets.UTF_8);
    }

    private static void form(String text, Req r) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int head = indexOf(body, blank, start);
            int next = head < 0 ? -1 : indexOf(body, delim, head + 4);
            if (next < 0) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(headers);
            Matcher f = FILENAME.matcher(headers);
            if (n.find()) {
                if (f.find()) {
                    r.files.put(n.group(1), content);
                    r.fileNames.put(n.group(1), f.group(1));
                } else {
                    r.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
