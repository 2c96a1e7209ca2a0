// Stand-in for Minecraft's RenderTickCounter: only the members this mod calls.
package net.minecraft;

/** The part of a tick elapsed at this frame. */
@FunctionalInterface
public interface class_9779 {

    /** getTickDelta(ignoreFreeze) */
    float method_60637(boolean ignoreFreeze);
}
