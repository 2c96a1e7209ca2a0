// Stand-in for Minecraft's PistonBehavior: only the members this mod calls.
package net.minecraft;

/** How pistons treat a block or entity. */
public enum class_3619 {
    /** NORMAL: pushed. */
    field_15974,
    /** BLOCK: stops the piston. */
    field_15975
}
