// Stand-in for Minecraft's LightBlock: only the members this mod calls.
package net.minecraft;

public class class_6089 {

}
