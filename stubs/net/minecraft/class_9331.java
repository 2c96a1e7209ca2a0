// Stand-in for Minecraft's ComponentType: only the members this mod calls.
package net.minecraft;

public class class_9331<T> {

}
