// Stand-in for Minecraft's Random: only the members this mod calls.
package net.minecraft;

public interface class_5819 {

}
