// Stand-in for Minecraft's RecipeSerializer: only the members this mod calls.
package net.minecraft;

/** Reads a kind of recipe from its data file. */
public interface class_1865<T> {
}
