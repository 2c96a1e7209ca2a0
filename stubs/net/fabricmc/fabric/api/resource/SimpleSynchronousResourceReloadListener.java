// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: only the members this mod calls.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

/** A reload listener run on the game thread, named by an id. */
public interface SimpleSynchronousResourceReloadListener {
    class_2960 getFabricId();

    /** reload */
    void method_14491(class_3300 manager);
}
