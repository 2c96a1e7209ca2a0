// Stand-in for Minecraft's ItemColors: only the members this mod calls.
package net.minecraft;

/** Item tints; no providers are registered here, so every item is untinted. */
public class class_325 {
    /** getColor(stack, tintIndex): -1 without a provider */
    public int method_1704(class_1799 stack, int tintIndex) {
        return -1;
    }
}
