// Stand-in for Minecraft's CraftingResultInventory: only the members this mod calls.
package net.minecraft;

/** The one-slot inventory holding a crafting grid's result. */
public class class_1731 implements class_1263 {
    private class_1799 stack = class_1799.field_8037;

    @Override
    public int method_5439() {
        return 1;
    }

    @Override
    public boolean method_5442() {
        return stack.method_7960();
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot == 0 ? stack : class_1799.field_8037;
    }

    /** Taking from the result always takes all of it. */
    @Override
    public class_1799 method_5434(int slot, int amount) {
        return method_5441(slot);
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 taken = method_5438(slot);
        if (slot == 0) stack = class_1799.field_8037;
        return taken;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot == 0) this.stack = stack;
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        stack = class_1799.field_8037;
    }
}
