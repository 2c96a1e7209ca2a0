// Stand-in for Minecraft's Slot: only the members this mod calls.
package net.minecraft;

public class class_1735 {

}
