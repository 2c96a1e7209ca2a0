// Stand-in for Minecraft's SpawnGroup: only the members this mod calls.
package net.minecraft;

public enum class_1311 {
    /** MISC */
    field_17715
}
