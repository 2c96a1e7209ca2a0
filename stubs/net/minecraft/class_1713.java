// Stand-in for Minecraft's SlotActionType: only the members this mod calls.
package net.minecraft;

public enum class_1713 {

}
