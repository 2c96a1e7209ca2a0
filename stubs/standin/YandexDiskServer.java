// Stand-in for Yandex Disk's public REST API: public resource listings and download links, served from a folder.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An HTTP server on 127.0.0.1 answering the calls PictureManager makes to
 * {@code cloud-api.yandex.net}. Every file or folder directly inside {@code root} is a published
 * resource; its public link is {@link #link}. Point the mod at it with
 * {@code -Dminepapers.yandexApi=} {@link #api()}.
 *
 * <ul>
 * <li>{@code GET /v1/disk/public/resources?public_key=&path=&limit=&offset=&sort=} — the
 *     resource's meta data; a folder lists its entries in {@code _embedded}.</li>
 * <li>{@code GET /v1/disk/public/resources/download?public_key=&path=} — {@code {"href": ...}}
 *     for a file.</li>
 * <li>{@code GET /download/<name>/<path>} — the file's bytes (the href's target).</li>
 * </ul>
 */
public final class YandexDiskServer implements AutoCloseable {

    private final File root;
    private final HttpServer server;

    public YandexDiskServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/disk/public/resources", this::resources);
        server.createContext("/download/", this::download);
        server.start();
    }

    /** The API base address, the value for {@code minepapers.yandexApi}. */
    public String api() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The public link of an entry directly inside the root. */
    public static String link(String name) {
        return "https://disk.yandex.ru/d/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void resources(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                error(ex, 405, "MethodNotAllowedError", "Method not allowed.");
                return;
            }
            Map<String, String> q = query(ex.getRequestURI());
            String name = resourceName(q.get("public_key"));
            File top = name == null ? null : child(root, name);
            String path = q.getOrDefault("path", "/");
            File target = top == null ? null : child(top, path);
            if (target == null || !target.exists()) {
                error(ex, 404, "DiskNotFoundError", "Resource not found.");
                return;
            }
            String p = ex.getRequestURI().getPath();
            if (p.endsWith("/download")) {
                if (!target.isFile()) {
                    error(ex, 404, "DiskNotFoundError", "Resource not found.");
                    return;
                }
                JsonObject o = new JsonObject();
                o.addProperty("href", fileUrl(name, relative(top, target)));
                o.addProperty("method", "GET");
                o.addProperty("templated", false);
                send(ex, 200, o);
            } else if (p.equals("/v1/disk/public/resources") || p.equals("/v1/disk/public/resources/")) {
                send(ex, 200, meta(name, top, target, q));
            } else {
                error(ex, 404, "NotFoundError", "Not found.");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "BadRequestError", String.valueOf(e));
        }
    }

    private void download(HttpExchange ex) throws IOException {
        // /download/<name>/<path...>
        String rest = ex.getRequestURI().getPath().substring("/download/".length());
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        File top = child(root, name);
        File file = top == null ? null : child(top, slash < 0 ? "/" : rest.substring(slash));
        if (file == null || !file.isFile()) {
            error(ex, 404, "DiskNotFoundError", "Resource not found.");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", mime(file.getName()));
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A resource's meta data; a folder's entries paged by limit/offset, sorted by name when asked. */
    private JsonObject meta(String name, File top, File target, Map<String, String> q) {
        JsonObject o = item(name, top, target);
        o.addProperty("public_key", link(name));
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            List<File> entries = new ArrayList<>();
            if (files != null) for (File f : files) entries.add(f);
            String sort = q.getOrDefault("sort", "");
            if (sort.equals("name") || sort.equals("-name")) {
                entries.sort((a, b) -> a.getName().compareTo(b.getName()));
                if (sort.startsWith("-")) java.util.Collections.reverse(entries);
            }
            int limit = Math.max(0, Integer.parseInt(q.getOrDefault("limit", "20")));
            int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
            JsonArray items = new JsonArray();
            for (int i = offset; i < Math.min(entries.size(), offset + limit); i++) {
                items.add(item(name, top, entries.get(i)));
            }
            JsonObject embedded = new JsonObject();
            embedded.add("items", items);
            embedded.addProperty("limit", limit);
            embedded.addProperty("offset", offset);
            embedded.addProperty("total", entries.size());
            embedded.addProperty("path", relative(top, target));
            embedded.addProperty("public_key", link(name));
            if (!sort.isEmpty()) embedded.addProperty("sort", sort);
            o.add("_embedded", embedded);
        }
        return o;
    }

    private JsonObject item(String name, File top, File f) {
        JsonObject o = new JsonObject();
        String path = relative(top, f);
        o.addProperty("name", f.getName());
        o.addProperty("path", path);
        o.addProperty("type", f.isDirectory() ? "dir" : "file");
        if (f.isFile()) {
            String mime = mime(f.getName());
            o.addProperty("mime_type", mime);
            o.addProperty("media_type", mime.startsWith("image/") ? "image" : "data");
            o.addProperty("size", f.length());
            o.addProperty("file", fileUrl(name, path));
        }
        return o;
    }

    private String fileUrl(String name, String path) {
        StringBuilder sb = new StringBuilder(api()).append("/download/").append(encode(name));
        for (String part : path.split("/")) {
            if (!part.isEmpty()) sb.append('/').append(encode(part));
        }
        return sb.toString();
    }

    /** Path of f inside the resource, "/" for the resource itself. */
    private static String relative(File top, File f) {
        String rel = top.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        return "/" + rel;
    }

    /** A child path, refused when it leaves {@code dir}. */
    private static File child(File dir, String path) {
        try {
            String rel = path.replaceFirst("^/+", "");
            File f = (rel.isEmpty() ? dir : new File(dir, rel)).getCanonicalFile();
            return f.toPath().startsWith(dir.getCanonicalFile().toPath()) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The entry name a public link or key names: the last segment of a /d/ or /i/ link, else the key. */
    private static String resourceName(String key) {
        if (key == null || key.isEmpty()) return null;
        String k = key;
        int q = k.indexOf('?');
        if (q >= 0) k = k.substring(0, q);
        while (k.endsWith("/")) k = k.substring(0, k.length() - 1);
        int cut = Math.max(k.lastIndexOf("/d/"), k.lastIndexOf("/i/"));
        String name = cut >= 0 ? k.substring(cut + 3) : k;
        return name.isEmpty() || name.contains("/") || name.startsWith(".") ? null : name;
    }

    private static String mime(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".webp")) return "image/webp";
        if (lower.endsWith(".bmp")) return "image/bmp";
        if (lower.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> out = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static void error(HttpExchange ex, int code, String error, String description) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("description", description);
        o.addProperty("message", description);
        send(ex, code, o);
    }

    private static void send(HttpExchange ex, int code, JsonObject o) throws IOException {
        byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
