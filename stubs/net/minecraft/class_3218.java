// Stand-in for Minecraft's ServerWorld: only the members this mod calls.
package net.minecraft;

public class class_3218 {

}
