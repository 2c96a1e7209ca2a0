// Stand-in for Minecraft's RenderLayer: only the members this mod calls.
package net.minecraft;

public class class_1921 {

}
