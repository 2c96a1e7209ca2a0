// Stand-in for Minecraft's ResourceManager: only the members this mod calls.
package net.minecraft;

/** Handed to reload listeners; the mod reads nothing from it. */
public interface class_3300 {
}
