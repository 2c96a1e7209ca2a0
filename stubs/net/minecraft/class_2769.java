// Stand-in for Minecraft's Property: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** A named block state property with its possible values. */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        return name;
    }
}
