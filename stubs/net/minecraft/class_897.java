// Stand-in for Minecraft's EntityRenderer: only the members this mod calls.
package net.minecraft;

public class class_897<T extends class_1297> {

}
