// Stand-in for Minecraft's CraftingRecipeInput: only the members this mod calls.
package net.minecraft;

public class class_9694 {

}
