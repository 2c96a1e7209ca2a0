// Stand-in for Minecraft's MinecraftClient: only the members this mod calls.
package net.minecraft;

public class class_310 {

}
