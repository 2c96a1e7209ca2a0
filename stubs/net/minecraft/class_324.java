// Stand-in for Minecraft's BlockColors: only the members this mod calls.
package net.minecraft;

/** Block tints; no providers are registered here, so every block is untinted. */
public class class_324 {
    /** getColor(state, world, pos, tintIndex): -1 without a provider */
    public int method_1697(class_2680 state, class_1937 world, class_2338 pos, int tintIndex) {
        return -1;
    }
}
