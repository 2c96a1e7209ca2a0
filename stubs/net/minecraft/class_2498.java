// Stand-in for Minecraft's BlockSoundGroup: only the members this mod calls.
package net.minecraft;

public class class_2498 {

}
