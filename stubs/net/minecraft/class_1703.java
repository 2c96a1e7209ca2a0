// Stand-in for Minecraft's ScreenHandler: only the members this mod calls.
package net.minecraft;

public class class_1703 {

}
