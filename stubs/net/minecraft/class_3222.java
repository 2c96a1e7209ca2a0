// Stand-in for Minecraft's ServerPlayerEntity: only the members this mod calls.
package net.minecraft;

public class class_3222 {

}
