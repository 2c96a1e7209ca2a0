// Stand-in for Minecraft's DrawContext: only the members this mod calls.
package net.minecraft;

public class class_332 {

}
