/*
 * A small working replacement of the app's backend, NOT the real server: a plain Java HTTP server
 * (the JDK's com.sun.net.httpserver) that keeps records per kind in memory, starts from a seed
 * file, and answers each endpoint the app calls by the row that Routes holds for its path
 * (see Routes for the row format and how a part adds rows).
 *
 * Command line:  java -cp <classes:deps> backend.StubBackend stubs/backend/seed.json 8080
 * In-process:    StubBackend b = StubBackend.start("stubs/backend/seed.json", 0); HostMap.install(b.getPort());
 *                b.put("member", record) / b.load(seedJson) / b.all("member") / b.stop()
 * Uploaded files are kept in a temporary folder and served at http://127.0.0.1:<port>/files/<name>.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers HTTP requests on the loopback address from records kept in memory per kind. handle reads
 * the query string and the form, JSON or multipart body into a Req, finds the row Routes holds for
 * the path, and lets that row build the answer while holding the backend's lock; a Fail becomes a
 * status and error object. Paths under /files/ serve the files saved from multipart uploads. load
 * and put add records before or between requests, under the same lock that answers use.
 */
public final class StubBackend {

    /** One request: its path and its parameters (query string, form or multipart; files as URLs). */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        Req(String path) {
            this.path = path;
        }

        /** The parameter's value, "" when absent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        void put(String name, String value) {
            String old = params.get(name);
            params.put(name, old == null ? value : old + "," + value);
        }
    }

    /** An error answer: {"status":status,"error":{"errorMsg":msg}}. */
    public static final class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        public Fail(String msg) {
            this(400, msg);
        }
    }

    private final Map<String, List<JSONObject>> data = new LinkedHashMap<>();
    private final HttpServer server;
    private final File files;
    private int fileCount;

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        files = Files.createTempDirectory("stub-backend").toFile();
        files.deleteOnExit();
    }

    /** Starts on port (0: a free one) with the seed: a path to a seed file, or the seed JSON itself. */
    public static StubBackend start(String seed, int port) throws IOException {
        StubBackend b = new StubBackend(port);
        if (seed != null) b.load(seed);
        b.server.start();
        return b;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds records in the seed format: {"kind":[{record},...],...}; a path to such a file or its text. */
    public synchronized void load(String seed) throws IOException {
        String text = seed.trim().startsWith("{") ? seed
                : new String(Files.readAllBytes(new File(seed).toPath()), StandardCharsets.UTF_8);
        JSONObject all = JSON.parseObject(text, Feature.OrderedField);
        for (String kind : all.keySet()) {
            JSONArray rows = all.getJSONArray(kind);
            for (int i = 0; i < rows.size(); i++) put(kind, rows.getJSONObject(i));
        }
    }

    /** Stores a record of a kind and returns it (the stored object: later edits show in it). */
    public synchronized JSONObject put(String kind, Map<String, ?> record) {
        JSONObject r = new JSONObject(true);
        r.putAll(record);
        kind(kind).add(r);
        return r;
    }

    /** The stored records of a kind, live (callers outside a request hold the backend's lock). */
    public synchronized List<JSONObject> all(String kind) {
        return kind(kind);
    }

    /** The first record of a kind whose field equals value, or null. */
    public synchronized JSONObject first(String kind, String field, String value) {
        for (JSONObject r : kind(kind)) if (value != null && value.equals(Route.str(r.get(field)))) return r;
        return null;
    }

    /** The next free numeric value of a kind's id field. */
    synchronized String nextId(String kind, String field) {
        long max = 0;
        for (JSONObject r : kind(kind)) {
            try {
                max = Math.max(max, Long.parseLong(Route.str(r.get(field))));
            } catch (NumberFormatException e) {
                max = Math.max(max, 0);
            }
        }
        return String.valueOf(Math.max(max, kind(kind).size()) + 1);
    }

    private List<JSONObject> kind(String kind) {
        List<JSONObject> l = data.get(kind);
        if (l == null) data.put(kind, l = new ArrayList<>());
        return l;
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    synchronized String saveFile(String name, byte[] bytes) throws IOException {
        String safe = (++fileCount) + "_" + new File(name).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(files, safe).toPath(), bytes);
        return "http://127.0.0.1:" + getPort() + "/files/" + safe;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        try {
            String path = ex.getRequestURI().getPath();
            File f = path.startsWith("/files/") ? new File(files, new File(path).getName()) : null;
            if (f != null) {
                code = f.isFile() ? 200 : 404;
                out = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
                String guess = URLConnection.guessContentTypeFromName(f.getName());
                type = guess == null ? "application/octet-stream" : guess;
            } else {
                Req q = read(ex, path);
                Route route = Routes.find(path);
                Object answer;
                if (route == null) {
                    code = 404;
                    System.err.println("stub backend: no row for " + path);
                    answer = error(404, "no row for " + path);
                } else {
                    try {
                        synchronized (this) {
                            answer = route.answer(q, this);
                        }
                    } catch (Fail e) {
                        answer = error(e.status, e.getMessage());
                    }
                }
                if (Boolean.getBoolean("backend.log")) System.err.println("stub backend: " + path + " " + q.params + " -> " + JSON.toJSONString(answer));
                out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            out = JSON.toJSONString(error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static JSONObject error(int status, String msg) {
        JSONObject e = new JSONObject(true);
        e.put("status", status);
        JSONObject m = new JSONObject(true);
        m.put("errorMsg", msg);
        e.put("error", m);
        return e;
    }

    private Req read(HttpExchange ex, String path) throws IOException {
        Req q = new Req(path);
        form(ex.getRequestURI().getRawQuery(), q);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.toLowerCase().startsWith("multipart/")) {
            multipart(body, ct, q);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (text.trim().startsWith("{")) {
                JSONObject o = JSON.parseObject(text);
                for (String k : o.keySet()) q.put(k, Route.str(o.get(k)));
            } else {
                form(text, q);
            }
        }
        return q;
    }

    private static void form(String s, Req q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE);

    private void multipart(byte[] body, String ct, Req q) throws IOException {
        String boundary = ct.replaceFirst("(?i).*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, gap, start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] part = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher n = NAME.matcher(h), fn = FILENAME.matcher(h), cs = CHARSET.matcher(h);
            if (n.find()) {
                if (fn.find()) q.put(n.group(1), saveFile(fn.group(1), part));
                else q.put(n.group(1), new String(part, cs.find() ? cs.group(1) : "UTF-8"));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        String seed = args.length > 0 ? args[0] : "stubs/backend/seed.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        StubBackend b = start(seed, port);
        System.out.println("stub backend on http://127.0.0.1:" + b.getPort() + "/ (seed " + seed + ")");
    }
}
