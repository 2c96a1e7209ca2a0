// Stand-in for Minecraft's CraftingInventory: only the members this mod calls.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

/** A crafting grid's stacks. */
public class class_1715 implements class_8566 {
    private final class_1703 handler;
    private final List<class_1799> stacks;
    private final int width;
    private final int height;

    /** A width by height grid of the given menu (null when it belongs to none). */
    public class_1715(class_1703 handler, int width, int height) {
        class_1799[] empty = new class_1799[width * height];
        Arrays.fill(empty, class_1799.field_8037);
        this.stacks = Arrays.asList(empty);
        this.handler = handler;
        this.width = width;
        this.height = height;
    }

    @Override
    public int method_17398() {
        return width;
    }

    @Override
    public int method_17397() {
        return height;
    }

    @Override
    public List<class_1799> method_51305() {
        return stacks;
    }

    @Override
    public int method_5439() {
        return stacks.size();
    }

    @Override
    public boolean method_5442() {
        return stacks.stream().allMatch(class_1799::method_7960);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 present = method_5438(slot);
        if (present.method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 taken = present.method_7971(amount);
        if (present.method_7960()) stacks.set(slot, class_1799.field_8037);
        changed();
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 present = method_5438(slot);
        if (slot >= 0 && slot < stacks.size()) stacks.set(slot, class_1799.field_8037);
        // The game's crafting grid does not notify its menu when a whole stack is removed; this
        // stub does.
        changed();
        return present;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        stacks.set(slot, stack);
        changed();
    }

    /** The menu recrafts its result when the grid changes. */
    @Override
    public void method_5431() {
        // The game's crafting grid does nothing on this call; here it notifies the menu, so a
        // slot's markDirty also recrafts the result.
        changed();
    }

    private void changed() {
        if (handler != null) handler.method_7609(this);
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        for (int i = 0; i < stacks.size(); i++) stacks.set(i, class_1799.field_8037);
    }
}
