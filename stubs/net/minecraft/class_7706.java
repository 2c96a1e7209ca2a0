// Stand-in for Minecraft's ItemGroups: only the members this mod calls.
package net.minecraft;

public class class_7706 {

}
