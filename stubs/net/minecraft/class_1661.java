// Stand-in for Minecraft's PlayerInventory: only the members this mod calls.
package net.minecraft;

public class class_1661 {

}
