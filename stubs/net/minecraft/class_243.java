// Stand-in for Minecraft's Vec3d: only the members this mod calls.
package net.minecraft;

public class class_243 {

}
