// Stand-in for Minecraft's HandledScreen: only the members this mod calls.
package net.minecraft;

public class class_465<T extends class_1703> {

}
