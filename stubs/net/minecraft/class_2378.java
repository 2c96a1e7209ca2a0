// Stand-in for Minecraft's Registry: only the members this mod calls.
package net.minecraft;

import java.util.Optional;

public interface class_2378<T> {
    /** register: adds the entry under the id and returns it. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    /** get: null (or the default entry) when unknown. */
    T method_10223(class_2960 id);

    /** getId: null (or the default id) when not registered. */
    class_2960 method_10221(T entry);

    /** containsId */
    boolean method_10250(class_2960 id);

    /** getOrEmpty */
    Optional<T> method_17966(class_2960 id);
}
