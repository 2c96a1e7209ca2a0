// Stand-in for Minecraft's ActionResult: only the members this mod calls.
package net.minecraft;

public enum class_1269 {

}
