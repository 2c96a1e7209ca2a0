// Stand-in for Minecraft's SpecialRecipeSerializer: only the members this mod calls.
package net.minecraft;

public class class_1866<T> {

}
