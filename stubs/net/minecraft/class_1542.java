// Stand-in for Minecraft's ItemEntity: only the members this mod calls.
package net.minecraft;

/** A dropped item stack lying in the world. */
public class class_1542 extends class_1297 {
    private class_1799 stack = class_1799.field_8037;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {
        super(type, world);
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        this(class_1299.field_6052, world);
        method_5814(x, y, z);
        method_6979(stack);
    }

    /**
     * The game's ItemEntity tracks its stack as tracked data; this stub registers none and keeps a
     * plain field.
     */
    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    /** getStack */
    public class_1799 method_6983() {
        return stack;
    }

    /** setStack */
    public void method_6979(class_1799 stack) {
        this.stack = stack;
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        stack = nbt.method_10545("Item")
                ? class_1799.method_57359(method_37908().method_30349(), nbt.method_10562("Item")) : class_1799.field_8037;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (!stack.method_7960()) nbt.method_10566("Item", stack.method_57358(method_37908().method_30349()));
    }
}
