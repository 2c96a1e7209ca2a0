// Stand-in for Minecraft's Identifier: only the members this mod calls.
package net.minecraft;

public class class_2960 {

}
