// Stand-in for Minecraft's MathHelper: only the members this mod calls.
package net.minecraft;

public class class_3532 {

}
