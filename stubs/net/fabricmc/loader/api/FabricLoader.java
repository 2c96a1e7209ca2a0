// Stand-in for the Fabric loader's FabricLoader: only the members this mod calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

/** The loaded mods and the game's folders; filled by the stand-in loader. */
public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, ModContainer> mods;

    public FabricLoader(Path gameDir, Map<String, ModContainer> mods) {
        this.gameDir = gameDir;
        this.mods = mods;
    }

    public static FabricLoader getInstance() {
        if (instance == null) throw new IllegalStateException("The loader has not started");
        return instance;
    }

    /** Set by the stand-in loader before any entrypoint runs. */
    public static void setInstance(FabricLoader loader) {
        instance = loader;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
