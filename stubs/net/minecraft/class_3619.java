// Stand-in for Minecraft's PistonBehavior: only the members this mod calls.
package net.minecraft;

public enum class_3619 {

}
