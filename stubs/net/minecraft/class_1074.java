// Stand-in for Minecraft's I18n: only the members this mod calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Client translations. The language is en_us, read from {@code assets/<namespace>/lang/en_us.json}
 * on the classpath for minecraft and every mod id named by a {@code fabric.mod.json}.
 */
public class class_1074 {
    /**
     * Loaded once on first use and never replaced, unlike the game, where the current language is
     * set anew on each resource reload.
     */
    private static volatile Map<String, String> language;

    /** translate(key, args): the translation (or the key) run through String.format. */
    public static String method_4662(String key, Object... args) {
        String s = lookup(key);
        if (s == null) s = key;
        try {
            return String.format(s, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + s;
        }
    }

    /** The translation of a key, or null when no lang file has it. */
    static String lookup(String key) {
        return language().get(key);
    }

    private static Map<String, String> language() {
        Map<String, String> map = language;
        if (map == null) {
            synchronized (class_1074.class) {
                if (language == null) language = load();
                map = language;
            }
        }
        return map;
    }

    private static Map<String, String> load() {
        ClassLoader loader = class_1074.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>();
        namespaces.add("minecraft");
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> mods = loader.getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod = read(mods.nextElement());
                if (mod != null && mod.has("id")) namespaces.add(mod.get("id").getAsString());
            }
            for (String ns : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    JsonObject lang = read(files.nextElement());
                    if (lang == null) continue;
                    // Values are kept as written, while the game's loader turns %d and %f
                    // specifiers into %s and fails on values that are not strings rather than
                    // skipping them.
                    for (Map.Entry<String, JsonElement> e : lang.entrySet())
                        if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            System.err.println("[I18n] failed to load translations: " + e);
        }
        return map;
    }

    private static JsonObject read(URL url) {
        try (InputStream in = url.openStream()) {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            System.err.println("[I18n] bad lang file " + url + ": " + e);
            return null;
        }
    }
}
