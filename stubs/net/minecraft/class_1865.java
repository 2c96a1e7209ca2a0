// Stand-in for Minecraft's RecipeSerializer: only the members this mod calls.
package net.minecraft;

public interface class_1865<T> {

}
