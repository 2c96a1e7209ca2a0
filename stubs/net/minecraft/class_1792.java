// Stand-in for Minecraft's Item: only the members this mod calls.
package net.minecraft;

import java.util.List;

/** An item kind; the default behaviours are vanilla's for a plain item. */
public class class_1792 {
    final int maxCount;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
    }

    /** hasGlint: vanilla glints for enchantments, which this stand-in has none of. */
    public boolean method_7886(class_1799 stack) {
        return false;
    }

    /** use: passes with the stack in hand. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    /** useOnBlock: passes. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** appendTooltip: nothing by default. */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 type) {
    }

    /** getTranslationKey: item.namespace.path */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    /** Item.Settings: stacks of 64 unless told otherwise. */
    public static class class_1793 {
        int maxCount = 64;
    }

    /** Item.TooltipContext */
    public interface class_9635 {
        /** create(world): the tooltip context of a world (null for none). */
        static class_9635 method_59528(class_1937 world) {
            return new class_9635() {
            };
        }
    }
}
