// Stand-in for Minecraft's TrackedDataHandler: only the members this mod calls.
package net.minecraft;

import java.util.function.UnaryOperator;

/** How a tracked value type is copied when it goes to a client. */
public final class class_2941<T> {
    private final UnaryOperator<T> copier;

    public class_2941(UnaryOperator<T> copier) {
        this.copier = copier;
    }

    /** copy */
    public T copy(T value) {
        return value == null ? null : copier.apply(value);
    }
}
