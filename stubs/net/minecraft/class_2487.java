// Stand-in for Minecraft's NbtCompound: only the members this mod calls.
package net.minecraft;

public class class_2487 {

}
