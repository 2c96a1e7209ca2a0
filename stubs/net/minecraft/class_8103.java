// Stand-in for Minecraft's DamageTypeTags: only the members this mod calls.
package net.minecraft;

public class class_8103 {

}
