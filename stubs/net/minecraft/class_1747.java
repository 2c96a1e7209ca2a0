// Stand-in for Minecraft's BlockItem: only the members this mod calls.
package net.minecraft;

public class class_1747 {

}
