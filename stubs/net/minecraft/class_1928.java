// Stand-in for Minecraft's GameRules: only the members this mod calls.
package net.minecraft;

public class class_1928 {

}
