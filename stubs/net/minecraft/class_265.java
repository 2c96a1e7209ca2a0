// Stand-in for Minecraft's VoxelShape: only the members this mod calls.
package net.minecraft;

public class class_265 {

}
