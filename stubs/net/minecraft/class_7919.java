// Stand-in for Minecraft's Tooltip: only the members this mod calls.
package net.minecraft;

public class class_7919 {

}
