// Stand-in for Minecraft's World: only the members this mod calls.
package net.minecraft;

public class class_1937 {

}
