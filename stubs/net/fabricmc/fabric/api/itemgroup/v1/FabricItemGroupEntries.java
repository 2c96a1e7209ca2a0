// Stand-in for Fabric API's FabricItemGroupEntries: only the members this mod calls.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;

/** The items shown in one creative tab. */
public class FabricItemGroupEntries {
    private final List<class_1792> items = new ArrayList<>();

    /** add(item) */
    public void method_45421(class_1792 item) {
        items.add(item);
    }

    public List<class_1792> items() {
        return items;
    }
}
