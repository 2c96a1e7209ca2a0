// Stand-in for Minecraft's RecipeManager: only the members this mod calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The recipes of the data packs on the classpath: every data/&lt;namespace&gt;/recipe/*.json whose
 * "type" names a registered serializer (only special crafting recipes are modelled).
 */
public class class_1863 {
    private final Map<class_2960, class_1852> recipes = new LinkedHashMap<>();

    /** Host: reads the recipe files found through the class loader. */
    public class_1863(ClassLoader loader) {
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) scanFolder(Paths.get(root.toURI()));
                else if (root.getProtocol().equals("jar")) scanJar(((JarURLConnection) root.openConnection()).getJarFile());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void scanFolder(Path data) throws IOException {
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String rel = data.relativize(file).toString().replace('\\', '/');
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        read(rel, in);
                    }
                }
            }
        }
    }

    private void scanJar(JarFile jar) throws IOException {
        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
            JarEntry entry = entries.nextElement();
            if (!entry.isDirectory() && entry.getName().startsWith("data/")) {
                try (InputStream in = jar.getInputStream(entry)) {
                    read(entry.getName().substring("data/".length()), in);
                }
            }
        }
    }

    // One file at namespace/recipe/path.json: a recipe when its type is a known special serializer.
    private void read(String rel, InputStream in) {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.startsWith("recipe/", slash + 1) || !rel.endsWith(".json")) return;
        class_2960 id = class_2960.method_60655(rel.substring(0, slash),
                rel.substring(slash + 1 + "recipe/".length(), rel.length() - ".json".length()));
        // A file that is not valid JSON throws here and escapes the constructor, while Minecraft's
        // recipe loader logs a parse error and skips only that recipe.
        JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!json.isJsonObject()) return;
        JsonObject object = json.getAsJsonObject();
        class_2960 type = object.has("type") ? class_2960.method_12829(object.get("type").getAsString()) : null;
        class_1865<?> serializer = type != null ? class_7923.field_41189.method_10223(type) : null;
        // A file with any other type, or with no type, is passed over without a message; Minecraft
        // loads every recipe type and logs an error for a type it does not know.
        if (serializer instanceof class_1866<?> special) {
            String category = object.has("category") ? object.get("category").getAsString() : "misc";
            recipes.put(id, special.read(class_7710.byName(category)));
        }
    }

    /** Host: the first recipe matching the crafting grid (as getFirstMatch for the crafting type). */
    public Optional<class_1852> firstMatch(class_9694 input, class_1937 world) {
        for (class_1852 recipe : recipes.values()) {
            if (recipe.method_8115(input, world)) return Optional.of(recipe);
        }
        return Optional.empty();
    }

    /** Host: the recipe with this id. */
    public Optional<class_1852> get(class_2960 id) {
        return Optional.ofNullable(recipes.get(id));
    }
}
