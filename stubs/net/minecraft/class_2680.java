// Stand-in for Minecraft's BlockState: only the members this mod calls.
package net.minecraft;

public class class_2680 {

}
