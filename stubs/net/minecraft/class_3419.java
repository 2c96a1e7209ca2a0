// Stand-in for Minecraft's SoundCategory: only the members this mod calls.
package net.minecraft;

public enum class_3419 {

}
