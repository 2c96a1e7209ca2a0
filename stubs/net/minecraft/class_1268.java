// Stand-in for Minecraft's Hand: only the members this mod calls.
package net.minecraft;

public enum class_1268 {

}
