// Stand-in for Minecraft's OverlayTexture: only the members this mod calls.
package net.minecraft;

public class class_4608 {

}
