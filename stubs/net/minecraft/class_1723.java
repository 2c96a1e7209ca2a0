// Stand-in for Minecraft's PlayerScreenHandler: only the members this mod calls.
package net.minecraft;

public class class_1723 {

}
