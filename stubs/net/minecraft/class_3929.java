// Stand-in for Minecraft's HandledScreens: only the members this mod calls.
package net.minecraft;

public class class_3929 {

}
