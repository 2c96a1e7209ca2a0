// Stand-in for Minecraft's SoundInstance: only the members this mod calls.
package net.minecraft;

/** A sound to be played. */
public interface class_1113 {
}
