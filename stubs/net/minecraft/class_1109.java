// Stand-in for Minecraft's PositionedSoundInstance: only the members this mod calls.
package net.minecraft;

public class class_1109 {

}
