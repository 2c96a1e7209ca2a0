// Stand-in for Minecraft's WorldSavePath: only the members this mod calls.
package net.minecraft;

public class class_5218 {

}
