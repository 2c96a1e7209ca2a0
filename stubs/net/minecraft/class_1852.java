// Stand-in for Minecraft's SpecialCraftingRecipe: only the members this mod calls.
package net.minecraft;

/** A crafting recipe written in code rather than as a pattern. */
public abstract class class_1852 {
    private final class_7710 category;

    public class_1852(class_7710 category) {
        this.category = category;
    }

    /** matches */
    public abstract boolean method_8115(class_9694 input, class_1937 world);

    /** craft */
    public abstract class_1799 method_8116(class_9694 input, class_7225.class_7874 registries);

    /** fits(width, height) */
    public abstract boolean method_8113(int width, int height);

    /** getSerializer */
    public abstract class_1865<?> method_8119();
}
