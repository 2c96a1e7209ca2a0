// Stand-in for Minecraft's Formatting: only the members this mod calls.
package net.minecraft;

public enum class_124 {

}
