// Stand-in for Minecraft's ClientWorld: only the members this mod calls.
package net.minecraft;

public class class_638 extends class_1937 {
}
