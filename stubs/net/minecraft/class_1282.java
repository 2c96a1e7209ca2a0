// Stand-in for Minecraft's DamageSource: only the members this mod calls.
package net.minecraft;

public class class_1282 {

}
