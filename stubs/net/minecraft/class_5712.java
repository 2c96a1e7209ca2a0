// Stand-in for Minecraft's GameEvent: only the members this mod calls.
package net.minecraft;

public class class_5712 {

}
