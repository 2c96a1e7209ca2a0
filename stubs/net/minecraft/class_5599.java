// Stand-in for Minecraft's EntityModelLoader: only the members this mod calls.
package net.minecraft;

/** Entity model parts; nothing here asks for one. */
public class class_5599 {
}
