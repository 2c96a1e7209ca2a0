// Stand-in for Minecraft's IntProperty: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** An integer property from min to max. */
public final class class_2758 extends class_2769<Integer> {
    private class_2758(String name, List<Integer> values) {
        super(name, values);
    }

    /** of(name, min, max) */
    public static class_2758 method_11867(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        return new class_2758(name, values);
    }
}
