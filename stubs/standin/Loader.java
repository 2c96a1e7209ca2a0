// Stand-in host: the mod loader, reading fabric.mod.json from the classpath and running its entrypoints.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

/** Finds the mods on the classpath and calls their "main" and "client" entrypoints. */
public final class Loader {

    /** One mod's fabric.mod.json. */
    public record Mod(String id, String version, List<String> main, List<String> client) { }

    private static final List<Mod> mods = new ArrayList<>();
    private static final List<String> ran = new ArrayList<>();

    private Loader() {
    }

    /** The mods found, in classpath order. */
    public static List<Mod> mods() {
        return Collections.unmodifiableList(mods);
    }

    /** The entrypoint classes that ran, as "main: name" / "client: name". */
    public static List<String> entrypointsRun() {
        return Collections.unmodifiableList(ran);
    }

    /**
     * Reads every fabric.mod.json, makes FabricLoader answer for them with gameDir as the game
     * folder, initializes the vanilla content (as the game's Bootstrap) and runs the "main"
     * entrypoints.
     */
    public static void start(Path gameDir) {
        mods.clear();
        ran.clear();
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        for (Mod mod : readMods()) {
            if (containers.containsKey(mod.id)) throw new IllegalStateException("Duplicate mod id " + mod.id);
            mods.add(mod);
            containers.put(mod.id, new ModContainer(new ModMetadata(mod.id, new Version(mod.version))));
        }
        FabricLoader.setInstance(new FabricLoader(gameDir.toAbsolutePath().normalize(), containers));
        bootstrap();
        for (Mod mod : mods) {
            for (String name : mod.main) {
                ((ModInitializer) instantiate(name)).onInitialize();
                ran.add("main: " + name);
            }
        }
    }

    /** Runs the "client" entrypoints; only the client start calls this. */
    public static void startClient() {
        for (Mod mod : mods) {
            for (String name : mod.client) {
                ((ClientModInitializer) instantiate(name)).onInitializeClient();
                ran.add("client: " + name);
            }
        }
    }

    /** Vanilla blocks and items are registered before any mod runs. */
    private static void bootstrap() {
        // As the game's log4j setup: INFO and above reach the console (log4j's default is ERROR)
        org.apache.logging.log4j.core.config.Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO);
        try {
            Class.forName("net.minecraft.class_1802", true, Loader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Vanilla items are missing", e);
        }
    }

    private static Object instantiate(String name) {
        try {
            return Class.forName(name, true, Loader.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entrypoint " + name, e);
        }
    }

    private static List<Mod> readMods() {
        List<Mod> found = new ArrayList<>();
        try {
            Enumeration<URL> urls = Loader.class.getClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    found.add(parse(JsonParser.parseReader(in).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
        if (found.isEmpty()) throw new IllegalStateException("No fabric.mod.json on the classpath");
        return found;
    }

    private static Mod parse(JsonObject json) {
        JsonObject entrypoints = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
        return new Mod(json.get("id").getAsString(), json.get("version").getAsString(),
                entrypoints(entrypoints, "main"), entrypoints(entrypoints, "client"));
    }

    /** An entrypoint is a class name, or an object whose "value" is one. */
    private static List<String> entrypoints(JsonObject entrypoints, String key) {
        List<String> names = new ArrayList<>();
        if (!entrypoints.has(key)) return names;
        for (JsonElement e : entrypoints.getAsJsonArray(key)) {
            names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        return names;
    }
}
