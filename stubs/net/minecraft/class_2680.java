// Stand-in for Minecraft's BlockState: only the members this mod calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** One state of a block; states are shared, so == compares them. */
public class class_2680 {
    private final class_2248 block;
    final Map<class_2769<?>, Comparable<?>> values;
    private final class_2689 manager;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values, class_2689 manager) {
        this.block = block;
        this.values = values;
        this.manager = manager;
    }

    /** getBlock */
    public class_2248 method_26204() {
        return block;
    }

    /** isOf(Block) */
    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    /** get(Property) */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    /** with(Property, value) */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.values.contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<class_2769<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return manager.find(next);
    }

    /** getLuminance */
    public int method_26213() {
        return block.luminance.applyAsInt(this);
    }

    /** isAir */
    public boolean method_26215() {
        return block == class_2246.field_10124;
    }

    /** getOutlineShape(world, pos) */
    public class_265 method_26218(class_1937 world, class_2338 pos) {
        // World, position and state are ignored: every state of a block gives the block's one
        // shape. The game asks the block for this state at this place.
        return block.shape;
    }

    /** isOpaqueFullCube(world, pos) */
    public boolean method_26216(class_1937 world, class_2338 pos) {
        return block.opaque;
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
