// Stand-in for Minecraft's ResourceManager: only the members this mod calls.
package net.minecraft;

public interface class_3300 {

}
