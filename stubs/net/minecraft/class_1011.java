// Stand-in for Minecraft's NativeImage: only the members this mod calls.
package net.minecraft;

public class class_1011 {

}
