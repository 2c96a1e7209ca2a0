// Stand-in for Minecraft's MovementType: only the members this mod calls.
package net.minecraft;

public enum class_1313 {

}
