// Stand-in of the app's backend for running on this machine: one local HTTP server for the API, live and training-plan hosts.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every endpoint the app calls (see Backend for the routes) from the data in stubs/server/seed.json.
 * The seed file is read from the working directory (the project root, /work/main): stubs/server/seed.json,
 * or from the path in system property "stubserver.seed". The event configuration is read, at each request,
 * from src/main/assets/jsoncache/event_configuration_1001 (seed key "configFile", relative to the same directory).
 */
public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Backend backend;

    private StubServer(int port, Path seed) throws IOException {
        System.setProperty("java.awt.headless", "true"); // placeholder images are drawn off-screen
        backend = new Backend(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("Stub server listening on http://localhost:" + s.port() + "/ (seed " + seedPath() + ")");
    }

    /** Starts on localhost; port 0 picks a free port (see port()). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, seedPath());
        } catch (IOException e) {
            throw new IllegalStateException("Stub server could not start: " + e.getMessage(), e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    static Path seedPath() {
        String p = System.getProperty("stubserver.seed");
        return Paths.get(p != null ? p : "stubs/server/seed.json").toAbsolutePath();
    }

    // ------------------------------------------------------------------ request / response

    /** One request as the handlers see it. */
    static final class Req {
        String method;
        String path;
        final List<String> segs = new ArrayList<>();
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        String contentType = "";
        byte[] body = new byte[0];
        String base;
        long now = System.currentTimeMillis();

        String q(String name) {
            for (Map.Entry<String, List<String>> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }

        List<String> qAll(String name) {
            List<String> out = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name)) out.addAll(e.getValue());
            return out;
        }

        String p(String name) {
            return params.get(name);
        }

        int pInt(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return -1;
            }
        }

        JsonElement json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return JsonNull.INSTANCE;
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                return new JsonPrimitive(text);
            }
        }

        /** Who is calling: the user guid, else the device id, else null. */
        String caller() {
            String g = q("userguid");
            if (g != null && !g.isEmpty()) return g;
            String d = q("uniqueDeviceId");
            return d != null && !d.isEmpty() ? "device:" + d : null;
        }
    }

    /** A non-JSON answer (media, pages) or a JSON answer with a status other than 200. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        static Raw json(int status, JsonElement e) {
            return new Raw(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Raw out;
        try {
            Req r = read(ex);
            Object result;
            synchronized (backend) {
                result = backend.dispatch(r);
            }
            out = result instanceof Raw ? (Raw) result : Raw.json(200, (JsonElement) result);
        } catch (Exception e) {
            e.printStackTrace();
            out = Raw.json(500, J.o("IsOk", false, "Message", "Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.bytes.length == 0 ? -1 : out.bytes.length);
        if (out.bytes.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
        ex.close();
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = ex.getRequestURI().getRawPath();
        r.path = rawPath;
        for (String s : rawPath.split("/")) if (!s.isEmpty()) r.segs.add(decode(s));
        parseForm(ex.getRequestURI().getRawQuery(), r.query);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
            r.body = bo.toByteArray();
        }
        if (r.contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.query);
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "localhost:" + port());
        return r;
    }

    static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = decode(i < 0 ? pair : pair.substring(0, i));
            String v = i < 0 ? "" : decode(pair.substring(i + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Multipart/form-data parts: name -> {filename, contentType, bytes}. */
    static Map<String, Object[]> multipart(Req r) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        int bi = r.contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = r.contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(b, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(b, delim, headerEnd + 4);
            if (next < 0) break;
            int end = next - 2; // strip CRLF before the delimiter
            byte[] content = java.util.Arrays.copyOfRange(b, headerEnd + 4, Math.max(headerEnd + 4, end));
            String name = attr(headers, "name"), file = attr(headers, "filename"), type = null;
            for (String line : headers.split("\r\n"))
                if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) type = line.substring(13).trim();
            if (name != null) parts.put(name, new Object[]{file, type, content});
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ JSON and time helpers

    static final class J {
        /** Builds an object from key/value pairs; values may be JSON elements, strings, numbers, booleans, Instants or null. */
        static JsonObject o(Object... kv) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
            return o;
        }

        static JsonElement v(Object x) {
            if (x == null) return JsonNull.INSTANCE;
            if (x instanceof JsonElement) return (JsonElement) x;
            if (x instanceof String) return new JsonPrimitive((String) x);
            if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
            if (x instanceof Number) return new JsonPrimitive((Number) x);
            if (x instanceof Instant) return new JsonPrimitive(iso(((Instant) x).toEpochMilli()));
            if (x instanceof List) {
                JsonArray a = new JsonArray();
                for (Object e : (List<?>) x) a.add(v(e));
                return a;
            }
            return new JsonPrimitive(String.valueOf(x));
        }

        static JsonArray arr(List<? extends JsonElement> items) {
            JsonArray a = new JsonArray();
            for (JsonElement e : items) a.add(e);
            return a;
        }

        /** A member read case-insensitively under any of the names; null when absent or JSON null. */
        static JsonElement f(JsonElement e, String... names) {
            if (e == null || !e.isJsonObject()) return null;
            for (String n : names)
                for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                    if (m.getKey().equalsIgnoreCase(n) && !m.getValue().isJsonNull()) return m.getValue();
            return null;
        }

        static String s(JsonElement e, String... names) {
            JsonElement x = f(e, names);
            return x == null ? null : x.isJsonPrimitive() ? x.getAsString() : x.toString();
        }

        static double d(JsonElement e, double def, String... names) {
            try {
                JsonElement x = f(e, names);
                return x == null ? def : x.getAsDouble();
            } catch (RuntimeException ex) {
                return def;
            }
        }

        static int i(JsonElement e, int def, String... names) {
            return (int) Math.round(d(e, def, names));
        }

        static boolean b(JsonElement e, boolean def, String... names) {
            JsonElement x = f(e, names);
            if (x == null) return def;
            String t = x.getAsString();
            return t.equalsIgnoreCase("true") || t.equals("1");
        }
    }

    static String iso(long ms) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.ofEpochMilli(ms));
    }

    /** Reads the time formats a client may send: ISO 8601 (with or without offset, UTC assumed), epoch s/ms, yyyyMMddHHmmss. */
    static Long parseTime(String t) {
        if (t == null || t.trim().isEmpty()) return null;
        String s = t.trim();
        try {
            if (s.matches("\\d{14}"))
                return LocalDateTime.parse(s, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")).toInstant(ZoneOffset.UTC).toEpochMilli();
            if (s.matches("-?\\d{1,11}")) return Long.parseLong(s) * 1000L;
            if (s.matches("\\d{12,13}")) return Long.parseLong(s);
            s = s.replace(' ', 'T');
            if (s.matches("\\d{4}-\\d{2}-\\d{2}")) s += "T00:00:00";
            if (s.matches(".*(Z|[+-]\\d{2}:?\\d{2})$")) {
                if (s.matches(".*[+-]\\d{4}$")) s = s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
                return OffsetDateTime.parse(s).toInstant().toEpochMilli();
            }
            return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String hms(double seconds) {
        long s = Math.round(Math.max(0, seconds));
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    static String pace(double secPerKm) {
        long s = Math.round(secPerKm);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    static String readFile(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }
}
