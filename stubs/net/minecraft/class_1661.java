// Stand-in for Minecraft's PlayerInventory: only the members this mod calls.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

/**
 * A player's inventory: 36 main slots (0-8 the hotbar), 4 armor slots (36-39) and the off hand (40),
 * with the selected hotbar slot.
 */
public class class_1661 implements class_1263 {
    /** main */
    public final List<class_1799> field_7547 = emptyList(36);
    /** armor */
    public final List<class_1799> field_7548 = emptyList(4);
    /** offHand */
    public final List<class_1799> field_7544 = emptyList(1);
    /** selectedSlot */
    public int field_7545;
    /** player */
    public final class_1657 field_7546;

    private final List<List<class_1799>> combined = List.of(field_7547, field_7548, field_7544);

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    // A fixed-size list of empty stacks, as DefaultedList.ofSize.
    private static List<class_1799> emptyList(int size) {
        class_1799[] stacks = new class_1799[size];
        Arrays.fill(stacks, class_1799.field_8037);
        return Arrays.asList(stacks);
    }

    /** getMainHandStack */
    public class_1799 method_7391() {
        return field_7545 >= 0 && field_7545 < 9 ? field_7547.get(field_7545) : class_1799.field_8037;
    }

    /** insertStack: merges into matching stacks, then empty main slots; what is left stays in the stack. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        int before;
        do {
            before = stack.method_7947();
            stack.method_7939(addStack(stack));
        } while (!stack.method_7960() && stack.method_7947() < before);
        // Creative players never lose an item that did not fit.
        if (stack.method_7947() == before && field_7546.method_31549().field_7477) {
            stack.method_7939(0);
            return true;
        }
        return stack.method_7947() < before;
    }

    // Puts what fits into one slot; returns the count left over.
    private int addStack(class_1799 stack) {
        int slot = slotWithRoomFor(stack);
        if (slot == -1) slot = emptySlot();
        if (slot == -1) return stack.method_7947();
        class_1799 present = method_5438(slot);
        int count = stack.method_7947();
        if (present.method_7960()) {
            present = stack.method_46651(0);
            method_5447(slot, present);
        }
        int room = Math.min(present.method_7914(), method_5444()) - present.method_7947();
        int moved = Math.min(count, room);
        if (moved <= 0) return count;
        present.method_7933(moved);
        return count - moved;
    }

    // The selected slot, then the off hand, then the main slots: one holding the same item with room.
    private int slotWithRoomFor(class_1799 stack) {
        if (canStackAddMore(method_7391(), stack)) return field_7545;
        if (canStackAddMore(field_7544.get(0), stack)) return 40;
        for (int i = 0; i < field_7547.size(); i++) {
            if (canStackAddMore(field_7547.get(i), stack)) return i;
        }
        return -1;
    }

    private boolean canStackAddMore(class_1799 present, class_1799 stack) {
        return !present.method_7960() && class_1799.method_31577(present, stack) && present.method_7914() > 1
                && present.method_7947() < Math.min(present.method_7914(), method_5444());
    }

    private int emptySlot() {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).method_7960()) return i;
        }
        return -1;
    }

    // The list holding a combined slot index, with the index inside it in at[0].
    private List<class_1799> listOf(int slot, int[] at) {
        for (List<class_1799> list : combined) {
            if (slot < list.size()) {
                at[0] = slot;
                return list;
            }
            slot -= list.size();
        }
        return null;
    }

    @Override
    public int method_5439() {
        return field_7547.size() + field_7548.size() + field_7544.size();
    }

    @Override
    public boolean method_5442() {
        for (List<class_1799> list : combined) {
            for (class_1799 s : list) {
                if (!s.method_7960()) return false;
            }
        }
        return true;
    }

    @Override
    public class_1799 method_5438(int slot) {
        int[] at = new int[1];
        List<class_1799> list = slot >= 0 ? listOf(slot, at) : null;
        return list != null ? list.get(at[0]) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        int[] at = new int[1];
        List<class_1799> list = slot >= 0 ? listOf(slot, at) : null;
        if (list == null || list.get(at[0]).method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 taken = list.get(at[0]).method_7971(amount);
        if (list.get(at[0]).method_7960()) list.set(at[0], class_1799.field_8037);
        return taken;
    }

    @Override
    public class_1799 method_5441(int slot) {
        int[] at = new int[1];
        List<class_1799> list = slot >= 0 ? listOf(slot, at) : null;
        if (list == null) return class_1799.field_8037;
        class_1799 taken = list.get(at[0]);
        list.set(at[0], class_1799.field_8037);
        return taken;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        int[] at = new int[1];
        List<class_1799> list = slot >= 0 ? listOf(slot, at) : null;
        if (list != null) list.set(at[0], stack);
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return !field_7546.method_31481() && player.method_5707(field_7546.method_19538()) <= 64.0;
    }

    @Override
    public void method_5448() {
        for (List<class_1799> list : combined) {
            for (int i = 0; i < list.size(); i++) list.set(i, class_1799.field_8037);
        }
    }
}
