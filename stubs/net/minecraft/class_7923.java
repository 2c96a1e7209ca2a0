// Stand-in for Minecraft's Registries: only the members this mod calls.
package net.minecraft;

public class class_7923 {

}
