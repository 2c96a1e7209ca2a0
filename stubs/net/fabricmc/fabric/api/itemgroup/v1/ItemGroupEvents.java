// Stand-in for Fabric API's ItemGroupEvents: only the members this mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() {
    }

    /** The event that fills one creative tab. */
    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> group) {
        return EVENTS.computeIfAbsent(group, k -> new Event<>(ls -> entries -> ls.forEach(l -> l.modifyEntries(entries))));
    }

    /** Every tab with listeners, for the host to fill. */
    public static Map<class_5321<class_1761>, Event<ModifyEntries>> events() {
        return EVENTS;
    }

    @FunctionalInterface
    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
