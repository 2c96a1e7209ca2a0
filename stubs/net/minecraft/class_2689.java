// Stand-in for Minecraft's StateManager: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Every state of one block: one per combination of its property values. */
public class class_2689 {
    private final List<class_2680> states;

    class_2689(class_2248 block, List<class_2769<?>> properties) {
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        // Properties are combined in the order given, and getStates lists the states in that
        // order; the game sorts a block's properties by name first.
        for (class_2769<?> property : properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.values) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(combo);
                    m.put(property, value);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<class_2680> all = new ArrayList<>();
        for (Map<class_2769<?>, Comparable<?>> combo : combos) all.add(new class_2680(block, combo, this));
        this.states = Collections.unmodifiableList(all);
    }

    /** getStates */
    public List<class_2680> method_11662() {
        return states;
    }

    /** The state with exactly these values. */
    class_2680 find(Map<class_2769<?>, Comparable<?>> values) {
        for (class_2680 state : states) {
            if (state.values.equals(values)) return state;
        }
        throw new IllegalArgumentException("No state with " + values);
    }
}
