// Stand-in for Minecraft's Slot: only the members this mod calls.
package net.minecraft;

import java.util.Optional;

/** One slot of a menu, showing one stack of an inventory. */
public class class_1735 {
    private final int index;
    /** inventory */
    public final class_1263 field_7871;
    /** id: the index in the menu, set when added. */
    public int field_7874;
    /** x */
    public final int field_7873;
    /** y */
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getStack */
    public class_1799 method_7677() {
        return field_7871.method_5438(index);
    }

    /** hasStack */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    /** setStack */
    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
        method_7668();
    }

    /** markDirty */
    public void method_7668() {
        field_7871.method_5431();
    }

    /** takeStack(amount) */
    public class_1799 method_7671(int amount) {
        return field_7871.method_5434(index, amount);
    }

    /** onQuickTransfer(newStack, original): the count that moved is reported as crafted. */
    public void method_7670(class_1799 newStack, class_1799 original) {
        int amount = original.method_7947() - newStack.method_7947();
        if (amount > 0) method_7678(original, amount);
    }

    /** onCrafted(stack, amount): nothing for a plain slot. */
    protected void method_7678(class_1799 stack, int amount) {
    }

    /** onTakeItem */
    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    /** canInsert */
    public boolean method_7680(class_1799 stack) {
        return true;
    }

    /** canTakeItems */
    public boolean method_7674(class_1657 player) {
        return true;
    }

    /** isEnabled */
    public boolean method_7682() {
        return true;
    }

    /** getMaxItemCount(stack) */
    public int method_7676(class_1799 stack) {
        return Math.min(field_7871.method_5444(), stack.method_7914());
    }

    /** insertStack(stack, count): moves up to count into the slot; returns what is left in stack. */
    class_1799 insert(class_1799 stack, int count) {
        if (stack.method_7960() || !method_7680(stack)) return stack;
        class_1799 present = method_7677();
        int moved = Math.min(Math.min(count, stack.method_7947()), method_7676(stack) - present.method_7947());
        if (moved <= 0) return stack;
        if (present.method_7960()) {
            method_7673(stack.method_7971(moved));
        } else if (class_1799.method_31577(present, stack)) {
            stack.method_7934(moved);
            present.method_7933(moved);
            method_7673(present);
        }
        return stack;
    }

    /** tryTakeStackRange(min, max, player) */
    Optional<class_1799> tryTake(int min, int max, class_1657 player) {
        if (!method_7674(player)) return Optional.empty();
        class_1799 taken = method_7671(Math.min(min, max));
        if (taken.method_7960()) return Optional.empty();
        if (method_7677().method_7960()) method_7673(class_1799.field_8037);
        return Optional.of(taken);
    }
}
