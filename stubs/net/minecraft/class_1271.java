// Stand-in for Minecraft's TypedActionResult: only the members this mod calls.
package net.minecraft;

public class class_1271<T> {

}
