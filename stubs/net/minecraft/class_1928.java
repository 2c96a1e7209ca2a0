// Stand-in for Minecraft's GameRules: only the members this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A world's game rules; boolean rules only here. */
public class class_1928 {
    /** DO_ENTITY_DROPS */
    public static final class_4313<class_1929> field_19392 = new class_4313<>("doEntityDrops", true);

    private final Map<class_4313<class_1929>, Boolean> values = new HashMap<>();

    /** getBoolean */
    public boolean method_8355(class_4313<class_1929> key) {
        return values.getOrDefault(key, key.defaultValue);
    }

    /** Host: sets a rule, as /gamerule does. */
    public void set(class_4313<class_1929> key, boolean value) {
        values.put(key, value);
    }

    /** GameRules.Key */
    public static final class class_4313<T> {
        private final String name;
        final boolean defaultValue;

        class_4313(String name, boolean defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** GameRules.BooleanRule */
    public static final class class_1929 {
        private class_1929() {
        }
    }
}
