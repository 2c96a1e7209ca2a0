// Stand-in for Minecraft's ModelTransformationMode: only the members this mod calls.
package net.minecraft;

/** Where an item model is being drawn. */
public enum class_811 {
    /** GUI (inventory slots) */
    field_4317,
    /** FIXED (item frames and the like) */
    field_4319
}
