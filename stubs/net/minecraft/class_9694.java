// Stand-in for Minecraft's CraftingRecipeInput: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** The stacks of a crafting grid, row by row. */
public class class_9694 {
    private final int width;
    private final int height;
    private final List<class_1799> stacks;

    private class_9694(int width, int height, List<class_1799> stacks) {
        this.width = width;
        this.height = height;
        this.stacks = stacks;
    }

    /** create(width, height, stacks) */
    public static class_9694 method_59986(int width, int height, List<class_1799> stacks) {
        if (stacks.size() != width * height) throw new IllegalArgumentException("Grid size does not match its stacks");
        return new class_9694(width, height, List.copyOf(stacks));
    }

    /** getSize */
    public int method_59983() {
        return stacks.size();
    }

    /** getStackInSlot */
    public class_1799 method_59984(int slot) {
        return stacks.get(slot);
    }
}
