// Stand-in for Minecraft's NativeImageBackedTexture: only the members this mod calls.
package net.minecraft;

public class class_1043 {

}
