// Stand-in for Minecraft's ProjectileUtil: only the members this mod calls.
package net.minecraft;

public class class_1675 {

}
