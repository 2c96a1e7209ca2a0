// Stand-in for Minecraft's MapColor: only the members this mod calls.
package net.minecraft;

public class class_3620 {

}
