// Stand-in for Minecraft's RecipeInputInventory: only the members this mod calls.
package net.minecraft;

public interface class_8566 {

}
