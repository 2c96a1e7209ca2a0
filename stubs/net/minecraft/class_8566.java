// Stand-in for Minecraft's RecipeInputInventory: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** An inventory laid out as a crafting grid. */
public interface class_8566 extends class_1263 {
    /** getWidth */
    int method_17398();

    /** getHeight */
    int method_17397();

    /** getHeldStacks: row by row. */
    List<class_1799> method_51305();

    /** createRecipeInput */
    default class_9694 method_59961() {
        return class_9694.method_59986(method_17398(), method_17397(), method_51305());
    }
}
