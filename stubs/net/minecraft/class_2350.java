// Stand-in for Minecraft's Direction: only the members this mod calls.
package net.minecraft;

public enum class_2350 {

}
