package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend: the API (api.example), the billing server (billing.example) and
 * the CDN (cdn.vendor.example), which stubs/hosts maps to 127.0.0.1. One HTTP server on port 80
 * computes every answer from the data files in stubs/server/data and the request's params (query,
 * form, JSON or multipart body); other paths are files under data/files, served with
 * Content-Length and Range. Envelope: {"code":0,"msg":"..","result":..}.
 */
public final class BackendServer {

    private static final File DATA = new File("stubs/server/data");
    /** Entries per page when a request sends a page number (the first page is 1). */
    private static final int PAGE_SIZE = 2;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();
    private static final Map<String, String> FCM_TOKENS = new ConcurrentHashMap<>();
    private static HttpServer server;

    private BackendServer() {
    }

    /**
     * Starts the server once per JVM; later calls do nothing. Robolectric loads this class again in
     * each sandbox, so every copy hands over to the one the system class loader holds.
     */
    public static synchronized void start() {
        if (!isShared()) {
            shared("start");
            return;
        }
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The feedback forms received so far, one map of part name to value (files as "name (n bytes)"). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> feedback() {
        return isShared() ? new ArrayList<>(FEEDBACK) : (List<Map<String, String>>) shared("feedback");
    }

    private static boolean isShared() {
        return BackendServer.class.getClassLoader() == ClassLoader.getSystemClassLoader();
    }

    private static Object shared(String method) {
        try {
            return Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader())
                    .getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/v1/")) {
                serveFile(ex, path);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = params(ex, body);
            String pkg = p.getOrDefault("pkgName", "");
            String type = p.get("type");
            switch (path) {
                case "/v1/wallpaper/list":
                    List<JsonObject> walls = list("wallpapers.json", e -> inCategory(e, type)
                            && !(num(e, "wallpaperType") == 2 && pkg.equals(str(e, "pkgName"))));
                    walls.sort(Comparator.comparing((JsonObject e) -> !pkg.equals(str(e, "pkgName")))
                            .thenComparing(e -> -num(e, "weight")));
                    reply(ex, 0, "ok", page(walls, p));
                    break;
                case "/v1/icon/list":
                    reply(ex, 0, "ok", page(list("icons.json", e -> true), p));
                    break;
                case "/v1/theme/detail":
                    List<JsonObject> found = list("themes.json", e -> pkg.equals(str(e, "pkgName")));
                    if (found.isEmpty()) {
                        reply(ex, 404, "no theme for " + pkg, null);
                    } else {
                        reply(ex, 0, "ok", theme(found.get(0)));
                    }
                    break;
                case "/v1/theme/recommend":
                case "/v1/theme/more":
                    boolean recommend = path.endsWith("recommend");
                    JsonArray themes = new JsonArray();
                    for (JsonElement t : page(list("themes.json", e -> !pkg.equals(str(e, "pkgName"))
                            && (!recommend || e.get("recommend").getAsBoolean() && inCategory(e, type))), p)) {
                        themes.add(theme(t.getAsJsonObject()));
                    }
                    reply(ex, 0, "ok", themes);
                    break;
                case "/v1/classify/list":
                    reply(ex, 0, "ok", page(list("classify.json", e -> inCategory(e, type)
                            && !pkg.equals(str(e, "pkgName"))), p));
                    break;
                case "/v1/recommend/exit":
                    reply(ex, 0, "ok", page(list("recommend.json", e -> inCategory(e, type)
                            && !pkg.equals(str(e, "pkgName"))), p));
                    break;
                case "/v1/version/check":
                    JsonObject latest = read("versions.json").getAsJsonObject().getAsJsonObject(pkg);
                    JsonObject version = latest == null ? new JsonObject() : latest.deepCopy();
                    version.addProperty("hasNew", latest != null
                            && num(latest, "versionCode") > Long.parseLong(p.getOrDefault("versionCode", "0")));
                    reply(ex, 200, "ok", version);
                    break;
                case "/v1/feedback/submit":
                    if (p.isEmpty()) {
                        reply(ex, 1, "empty feedback", null);
                    } else {
                        FEEDBACK.add(p);
                        reply(ex, 0, "feedback " + FEEDBACK.size() + " stored", null);
                    }
                    break;
                case "/v1/fcm/relation/":
                    if (p.getOrDefault("uuId", "").isEmpty() || p.getOrDefault("fcmToken", "").isEmpty()) {
                        reply(ex, 1, "uuId and fcmToken are required", null);
                    } else {
                        FCM_TOKENS.put(p.get("uuId"), p.get("fcmToken"));
                        reply(ex, 0, "bound " + FCM_TOKENS.size() + " devices", null);
                    }
                    break;
                case "/v1/order/subscribe":
                    JsonElement plans = read("billing.json").getAsJsonObject().get(pkg);
                    if (plans == null) {
                        reply(ex, 404, "no subscription plans for " + pkg, null);
                    } else {
                        reply(ex, 0, "ok", plans);
                    }
                    break;
                default:
                    send(ex, 404, envelope(404, "unknown endpoint " + path, null));
            }
        } catch (RuntimeException e) {
            send(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    /** A theme with its icon series (by iconId) and its wallpaper (by pkgName) filled in. */
    private static JsonObject theme(JsonObject theme) {
        JsonObject t = theme.deepCopy();
        long iconId = num(t, "iconId");
        String wallpaper = str(t, "wallpaper");
        List<JsonObject> icons = list("icons.json", e -> num(e, "iconId") == iconId);
        List<JsonObject> walls = list("wallpapers.json", e -> wallpaper.equals(str(e, "pkgName")));
        t.add("icon", icons.isEmpty() ? null : icons.get(0));
        t.add("wallpaper", walls.isEmpty() ? null : walls.get(0));
        return t;
    }

    private static boolean inCategory(JsonObject e, String type) {
        return type == null || type.isEmpty() || type.equals(str(e, "category"));
    }

    private static JsonArray page(List<JsonObject> entries, Map<String, String> p) {
        int from = 0;
        int to = entries.size();
        if (p.containsKey("page")) {
            from = Math.min(to, (Math.max(1, Integer.parseInt(p.get("page"))) - 1) * PAGE_SIZE);
            to = Math.min(to, from + PAGE_SIZE);
        }
        JsonArray out = new JsonArray();
        entries.subList(from, to).forEach(out::add);
        return out;
    }

    private static List<JsonObject> list(String file, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : read(file).getAsJsonArray()) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonElement read(String file) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String str(JsonObject e, String name) {
        JsonElement v = e.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonObject e, String name) {
        JsonElement v = e.get(name);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    /** The query string's params, then the body's: form fields, a JSON object's members or multipart parts. */
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (boundary.find()) {
                decodeMultipart(new String(body, StandardCharsets.ISO_8859_1), boundary.group(1), p);
            }
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            decodeForm(text, p);
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Parts of a multipart body read as ISO-8859-1 (byte for byte); text values are turned back into UTF-8. */
    private static void decodeMultipart(String body, String boundary, Map<String, String> p) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher n = name.matcher(headers);
            Matcher f = fileName.matcher(headers);
            if (!n.find()) {
                continue;
            }
            p.put(n.group(1), f.find() ? f.group(1) + " (" + value.length() + " bytes)"
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int code, String msg, JsonElement result) throws IOException {
        send(ex, 200, envelope(code, msg, result));
    }

    private static String envelope(int code, String msg, JsonElement result) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        out.put("result", result);
        return GSON.toJson(out);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file under data/files; "Range: bytes=a-" or "bytes=a-b" gets 206 with that part. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        File root = new File(DATA, "files").getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            send(ex, 404, envelope(404, "no file " + path, null));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        // Only bytes=a- and bytes=a-b match. A suffix range (bytes=-n) or a list of ranges gets
        // the whole file with 200, which RFC 7233 allows because a server may ignore Range.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            from = Long.parseLong(range.group(1));
            if (!range.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(range.group(2)));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", file.getName().endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(bytes);
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
