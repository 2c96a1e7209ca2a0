// Stand-in for Minecraft's Block: only the members this mod calls.
package net.minecraft;

import java.util.List;
import java.util.function.ToIntFunction;

/** A block kind: its states, light, outline shape and opacity. */
public class class_2248 {
    final ToIntFunction<class_2680> luminance;
    final class_265 shape;
    final boolean opaque;
    private final class_2689 stateManager;
    private class_2680 defaultState;

    /** A block with the given light per state, outline shape (full cube when null) and opacity. */
    class_2248(ToIntFunction<class_2680> luminance, class_265 shape, boolean opaque, class_2769<?>... properties) {
        this.luminance = luminance;
        this.shape = shape != null ? shape : class_265.FULL_CUBE;
        this.opaque = opaque;
        this.stateManager = new class_2689(this, List.of(properties));
        this.defaultState = stateManager.method_11662().get(0);
    }

    /** setDefaultState */
    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** getStateManager */
    public class_2689 method_9595() {
        return stateManager;
    }

    /** getTranslationKey: block.namespace.path */
    public String method_9539() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "block." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
