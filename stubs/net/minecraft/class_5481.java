// Stand-in for Minecraft's OrderedText: only the members this mod calls.
package net.minecraft;

public interface class_5481 {

}
