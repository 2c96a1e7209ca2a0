// Stand-in for Minecraft's Screen: only the members this mod calls.
package net.minecraft;

public class class_437 {

}
