// Stand-in for Minecraft's ItemStack: only the members this mod calls.
package net.minecraft;

public class class_1799 {

}
