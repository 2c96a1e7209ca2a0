// Stand-in for Minecraft's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7225;

/** The server: its save folder, worlds by dimension key and players. */
public class MinecraftServer {
    private final Path saveDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_7225.class_7874 registries = new class_7225.class_7874() { };

    /** A server saving into saveDir (the world folder). */
    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
    }

    /** getSavePath */
    public Path method_27050(class_5218 path) {
        return saveDir.resolve(path.method_27423()).normalize();
    }

    /** getWorld: null for an unknown dimension. */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getRegistryManager */
    public class_7225.class_7874 method_30611() {
        return registries;
    }

    /** Adds a world under its dimension key. */
    public void addWorld(class_5321<class_1937> key, class_3218 world) {
        worlds.put(key, world);
    }

    /** The worlds in the order they were added. */
    public Collection<class_3218> worlds() {
        return worlds.values();
    }
}
