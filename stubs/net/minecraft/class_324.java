// Stand-in for Minecraft's BlockColors: only the members this mod calls.
package net.minecraft;

/** Block tints: oak leaves have vanilla's foliage provider (there are no biomes here); other blocks none. */
public class class_324 {
    /** getColor(state, world, pos, tintIndex): the default foliage color for oak leaves, -1 without a provider */
    public int method_1697(class_2680 state, class_1937 world, class_2338 pos, int tintIndex) {
        return state.method_26204() == class_7923.field_41175.method_10223(class_2960.method_60655("minecraft", "oak_leaves")) ? 0x48B518 : -1;
    }
}
