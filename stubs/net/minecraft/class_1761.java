// Stand-in for Minecraft's ItemGroup: only the members this mod calls.
package net.minecraft;

/** A creative inventory tab; here only the type its registry keys name. */
public class class_1761 {
    private class_1761() {
    }
}
