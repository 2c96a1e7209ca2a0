// Stand-in for Minecraft's ItemColors: only the members this mod calls.
package net.minecraft;

public class class_325 {

}
