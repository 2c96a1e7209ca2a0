// Stand-in for Minecraft's Util: only the members this mod calls.
package net.minecraft;

public class class_156 {

}
