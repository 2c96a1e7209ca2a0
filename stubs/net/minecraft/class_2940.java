// Stand-in for Minecraft's TrackedData: only the members this mod calls.
package net.minecraft;

public class class_2940<T> {

}
