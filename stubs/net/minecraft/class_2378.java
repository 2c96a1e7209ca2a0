// Stand-in for Minecraft's Registry: only the members this mod calls.
package net.minecraft;

public interface class_2378<T> {

}
