// Stand-in host: what the start command prints about the loaded mods.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2370;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import org.spongepowered.asm.mixin.transformer.Config;
import standin.launch.LaunchLoader;

/** Mods, registrations, mixins, payload types, files and worlds, as plain lines. */
final class Summary {

    private Summary() {
    }

    static void print(String side, Path gameDir, boolean creativeTabs) {
        System.out.println("== Stand-in " + side + " in " + gameDir);
        for (Loader.Mod mod : Loader.mods()) System.out.println("mod " + mod.id() + " " + mod.version());
        for (String e : Loader.entrypointsRun()) System.out.println("entrypoint " + e);
        List<String> namespaces = new ArrayList<>();
        for (Loader.Mod mod : Loader.mods()) namespaces.add(mod.id());
        registry("item", class_7923.field_41178, namespaces);
        registry("entity_type", class_7923.field_41177, namespaces);
        registry("recipe_serializer", class_7923.field_41189, namespaces);
        registry("menu", class_7923.field_41187, namespaces);
        registry("data_component_type", class_7923.field_49658, namespaces);
        for (Config config : LaunchLoader.configs()) {
            for (String target : config.getConfig().getTargets()) {
                System.out.println("mixin config " + config.getName() + " targets " + target
                        + (LaunchLoader.woven(target) ? ", woven as it loaded" : ", not loaded yet"));
            }
        }
        System.out.println("payloads client->server " + PayloadTypeRegistry.playC2S().ids());
        System.out.println("payloads server->client " + PayloadTypeRegistry.playS2C().ids());
        if (creativeTabs) {
            for (Map.Entry<class_5321<class_1761>, Event<ItemGroupEvents.ModifyEntries>> tab : ItemGroupEvents.events().entrySet()) {
                FabricItemGroupEntries entries = new FabricItemGroupEntries();
                tab.getValue().invoker().modifyEntries(entries);
                List<class_2960> ids = new ArrayList<>();
                for (class_1792 item : entries.items()) ids.add(class_7923.field_41178.method_10221(item));
                System.out.println("creative tab " + tab.getKey().method_29177() + " gets " + ids);
            }
        }
        Path config = FabricLoader.getInstance().getConfigDir();
        try (var files = Files.list(config)) {
            files.sorted().forEach(f -> System.out.println("config " + (Files.isDirectory(f) ? "folder " : "file ") + gameDir.relativize(f)));
        } catch (java.io.IOException e) {
            System.out.println("config folder " + gameDir.relativize(config) + " missing");
        }
        if (Host.server != null) {
            for (class_3218 world : Host.server.worlds()) {
                System.out.println("world " + world.method_27983().method_29177() + ": " + world.entities().size() + " entities");
            }
            System.out.println("players " + Host.server.method_3760().method_14571().size() + ", save folder "
                    + gameDir.relativize(Host.server.method_27050(net.minecraft.class_5218.field_24188)));
        }
        System.out.println("ticks " + Host.ticks() + ", dropped packets " + Host.dropped.size());
    }

    private static void registry(String name, class_2378<?> registry, List<String> namespaces) {
        List<class_2960> ids = new ArrayList<>();
        for (class_2960 id : ((class_2370<?>) registry).ids()) {
            if (namespaces.contains(id.method_12836())) ids.add(id);
        }
        System.out.println("registered " + name + " " + ids);
    }
}
