// Stand-in for Minecraft's TrackedDataHandlerRegistry: only the members this mod calls.
package net.minecraft;

public class class_2943 {
    /** NBT_COMPOUND: copied deeply. */
    public static final class_2941<class_2487> field_13318 = new class_2941<>(class_2487::method_10553);
}
