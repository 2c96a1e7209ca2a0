// Stand-in for Minecraft's BlockEntityRenderDispatcher: only the members this mod calls.
package net.minecraft;

/** Renders block entities; nothing here has one. */
public class class_824 {
}
