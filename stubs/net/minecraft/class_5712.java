// Stand-in for Minecraft's GameEvent: only the members this mod calls.
package net.minecraft;

/** A vibration-causing game event. */
public final class class_5712 {
    /** ENTITY_PLACE */
    public static final class_5712 field_28738 = new class_5712("entity_place");

    private final String name;

    private class_5712(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
