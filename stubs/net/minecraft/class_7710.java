// Stand-in for Minecraft's CraftingRecipeCategory: only the members this mod calls.
package net.minecraft;

public enum class_7710 {

}
