// Stand-in for Minecraft's PlayerEntity: only the members this mod calls.
package net.minecraft;

public class class_1657 {

}
