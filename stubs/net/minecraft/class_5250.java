// Stand-in for Minecraft's MutableText: only the members this mod calls.
package net.minecraft;

public class class_5250 {

}
