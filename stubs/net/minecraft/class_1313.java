// Stand-in for Minecraft's MovementType: only the members this mod calls.
package net.minecraft;

/** What moves an entity. */
public enum class_1313 {
}
