// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft;

public class class_2246 {

}
