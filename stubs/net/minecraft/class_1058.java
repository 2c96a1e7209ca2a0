// Stand-in for Minecraft's Sprite: only the members this mod calls.
package net.minecraft;

public class class_1058 {

}
