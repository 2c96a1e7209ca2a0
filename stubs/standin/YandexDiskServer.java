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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP server on 127.0.0.1 answering the calls PictureManager makes to
 * {@code cloud-api.yandex.net}. Every file or folder directly inside {@code root} is a published
 * resource; its public link is {@link #link}. Point the mod at it with
 * {@code -Dminepapers.yandexApi=} {@link #api()}.
 * <ul>
 * <li>{@code GET /v1/disk/public/resources?public_key=&sort=name&limit=} — the resource's type; a
 *     folder lists its entries (name, path, type, media_type) in {@code _embedded.items}.</li>
 * <li>{@code GET /v1/disk/public/resources/download?public_key=&path=} — {@code {"href": ...}}.</li>
 * <li>{@code GET /file/<name>/<path>} — the file's bytes (the href's target).</li>
 * </ul>
 */
public final class YandexDiskServer implements AutoCloseable {

    private final File root;
    private final HttpServer server;

    public YandexDiskServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/disk/public/resources", this::resources);
        server.createContext("/file/", ex -> {
            File file = new File(root, URLDecoder.decode(ex.getRequestURI().getRawPath().substring(6), StandardCharsets.UTF_8));
            if (file.isFile()) send(ex, 200, Files.readAllBytes(file.toPath()));
            else error(ex, 404, "DiskNotFoundError");
        });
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
        Map<String, String> q = new HashMap<>();
        for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
        }
        String key = q.getOrDefault("public_key", "");
        String name = key.substring(key.lastIndexOf('/') + 1);
        // The entry inside root, or a file inside that folder
        String rel = name + q.getOrDefault("path", "");
        File target = new File(root, rel);
        if (name.isEmpty() || !target.exists()) {
            error(ex, 404, "DiskNotFoundError");
            return;
        }
        JsonObject o = new JsonObject();
        if (ex.getRequestURI().getPath().endsWith("/download")) {
            o.addProperty("href", api() + "/file/" + URLEncoder.encode(rel, StandardCharsets.UTF_8));
        } else {
            o.addProperty("type", target.isDirectory() ? "dir" : "file");
            if (target.isDirectory()) {
                // Entries sorted by name, as PictureManager asks.
                File[] files = target.listFiles();
                Arrays.sort(files);
                JsonArray items = new JsonArray();
                for (File f : files) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", f.getName());
                    item.addProperty("path", "/" + f.getName());
                    item.addProperty("type", f.isDirectory() ? "dir" : "file");
                    String mime = Files.probeContentType(f.toPath());
                    item.addProperty("media_type", mime != null && mime.startsWith("image/") ? "image" : "data");
                    items.add(item);
                }
                JsonObject embedded = new JsonObject();
                embedded.add("items", items);
                o.add("_embedded", embedded);
            }
        }
        send(ex, 200, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int code, String error) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        send(ex, code, o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
