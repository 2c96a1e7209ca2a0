// Stand-in for Minecraft's Items: only the members this mod calls.
package net.minecraft;

public class class_1802 {

}
