// Stand-in for Minecraft's GameVersion: only the members this mod calls.
package net.minecraft;

public interface class_6489 {
    /** getName */
    String method_48019();
}
