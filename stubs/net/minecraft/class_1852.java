// Stand-in for Minecraft's SpecialCraftingRecipe: only the members this mod calls.
package net.minecraft;

public class class_1852 {

}
