// Stand-in for Minecraft's ScreenHandlerType: only the members this mod calls.
package net.minecraft;

public class class_3917<T extends class_1703> {

}
