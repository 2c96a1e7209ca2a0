// Stand-in for Minecraft's BakedQuad: only the members this mod calls.
package net.minecraft;

public class class_777 {
}
