// Stand-in for Minecraft's Element: only the members this mod calls.
package net.minecraft;

public interface class_364 {

}
