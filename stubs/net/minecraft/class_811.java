// Stand-in for Minecraft's ModelTransformationMode: only the members this mod calls.
package net.minecraft;

public enum class_811 {

}
