// Stand-in for Minecraft's Box: only the members this mod calls.
package net.minecraft;

public class class_238 {

}
