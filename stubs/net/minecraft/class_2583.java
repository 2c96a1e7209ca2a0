// Stand-in for Minecraft's Style: only the members this mod calls.
package net.minecraft;

public class class_2583 {

}
