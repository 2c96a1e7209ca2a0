// Stand-in for Minecraft's BooleanProperty: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** A true/false property. */
public final class class_2746 extends class_2769<Boolean> {
    private class_2746(String name) {
        super(name, List.of(true, false));
    }

    /** of(name) */
    public static class_2746 method_11825(String name) {
        return new class_2746(name);
    }
}
