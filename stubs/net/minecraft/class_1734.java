// Stand-in for Minecraft's CraftingResultInventory: only the members this mod calls.
package net.minecraft;

public class class_1734 {

}
