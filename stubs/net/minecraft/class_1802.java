// Stand-in for Minecraft's Items: only the members this mod calls.
package net.minecraft;

/** The vanilla items this stand-in knows: a block item for every known block, and glowstone dust. */
public final class class_1802 {
    private class_1802() {
    }

    /** AIR */
    public static final class_1792 field_8162 = register("air", new class_1747(class_2246.field_10124, new class_1792.class_1793()));
    /** GLOWSTONE_DUST */
    public static final class_1792 field_8601 = register("glowstone_dust", new class_1792(new class_1792.class_1793()));

    static {
        // Every other registered block gets its block item under the same id, as vanilla does.
        class_2370<class_2248> blocks = (class_2370<class_2248>) class_7923.field_41175;
        for (class_2960 id : blocks.ids()) {
            class_2248 block = blocks.method_10223(id);
            if (block != class_2246.field_10124) {
                class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
            }
        }
    }

    private static class_1792 register(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("minecraft", name), item);
    }
}
