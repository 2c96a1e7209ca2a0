// Stand-in for Minecraft's AbstractTexture: only the members this mod calls.
package net.minecraft;

/** A texture the texture manager keeps. */
public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {
    }
}
