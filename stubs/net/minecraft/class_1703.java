// Stand-in for Minecraft's ScreenHandler: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A menu: its slots, the stack on the cursor, and vanilla's slot clicks (pickup with left/right
 * button, quick move, hotbar swap, throw).
 */
public abstract class class_1703 {
    /** slots */
    public final List<class_1735> field_7761 = new ArrayList<>();
    /** syncId */
    public final int field_7763;

    private final class_3917<?> type;
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    /** getType */
    public class_3917<?> method_17358() {
        if (type == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return type;
    }

    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) {
        // Only the slot list is kept here; the game also adds a tracked copy of each slot's stack
        // for syncing to the client, which this stub does not keep.
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** onContentChanged: an inventory of this menu changed. */
    public void method_7609(class_1263 inventory) {
    }

    /** insertItem: merges into matching stacks of the slot range, then the first empty one; whether anything moved. */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
        boolean moved = false;
        if (stack.method_7914() > 1) {
            for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
                class_1735 slot = field_7761.get(i);
                class_1799 present = slot.method_7677();
                if (!present.method_7960() && class_1799.method_31577(stack, present)) {
                    int total = present.method_7947() + stack.method_7947();
                    int max = slot.method_7676(present);
                    if (total <= max) {
                        stack.method_7939(0);
                        present.method_7939(total);
                        slot.method_7668();
                        moved = true;
                    } else if (present.method_7947() < max) {
                        stack.method_7934(max - present.method_7947());
                        present.method_7939(max);
                        slot.method_7668();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.method_7960()) {
            for (int i = fromLast ? end - 1 : start; fromLast ? i >= start : i < end; i += fromLast ? -1 : 1) {
                class_1735 slot = field_7761.get(i);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    slot.method_7673(stack.method_7971(Math.min(stack.method_7947(), slot.method_7676(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /** quickMove: shift-click on a slot; returns what is left to move, empty when done. */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** canUse */
    public abstract boolean method_7597(class_1657 player);

    /** getCursorStack */
    public class_1799 method_34255() {
        return cursorStack;
    }

    /** setCursorStack */
    public void method_34254(class_1799 stack) {
        this.cursorStack = stack;
    }

    /** onClosed: on the server the cursor stack goes back to the player (or drops). */
    public void method_7595(class_1657 player) {
        if (player instanceof class_3222 && !cursorStack.method_7960()) {
            if (!player.method_31548().method_7394(cursorStack)) player.method_7328(cursorStack, false);
            cursorStack = class_1799.field_8037;
        }
    }

    /** onSlotClick */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        class_1661 inventory = player.method_31548();
        // No drag state is kept here, unlike the game, where any other click made while a drag is
        // under way only ends the drag.
        if ((actionType == class_1713.field_7790 || actionType == class_1713.field_7794) && (button == 0 || button == 1)) {
            boolean left = button == 0;
            if (slotIndex == -999) {
                // Outside the window: the cursor stack (or one of it) is thrown.
                if (!cursorStack.method_7960()) {
                    if (left) {
                        player.method_7328(cursorStack, true);
                        cursorStack = class_1799.field_8037;
                    } else {
                        player.method_7328(cursorStack.method_7971(1), true);
                    }
                }
            } else if (actionType == class_1713.field_7794) {
                if (slotIndex < 0) return;
                class_1735 slot = field_7761.get(slotIndex);
                if (!slot.method_7674(player)) return;
                class_1799 moved = method_7601(player, slotIndex);
                while (!moved.method_7960() && slot.method_7677().method_31574(moved.method_7909())) {
                    moved = method_7601(player, slotIndex);
                }
            } else {
                if (slotIndex < 0) return;
                class_1735 slot = field_7761.get(slotIndex);
                class_1799 inSlot = slot.method_7677();
                class_1799 cursor = cursorStack;
                // The stacks' own click handling, as for bundles in the game, is not asked first
                // here; the game lets it take the click before this plain pickup logic runs.
                if (inSlot.method_7960()) {
                    if (!cursor.method_7960()) {
                        cursorStack = slot.insert(cursor, left ? cursor.method_7947() : 1);
                    }
                } else if (slot.method_7674(player)) {
                    if (cursor.method_7960()) {
                        int take = left ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
                        Optional<class_1799> taken = slot.tryTake(take, Integer.MAX_VALUE, player);
                        taken.ifPresent(s -> {
                            cursorStack = s;
                            slot.method_7667(player, s);
                        });
                    } else if (slot.method_7680(cursor)) {
                        if (class_1799.method_31577(inSlot, cursor)) {
                            cursorStack = slot.insert(cursor, left ? cursor.method_7947() : 1);
                        } else if (cursor.method_7947() <= slot.method_7676(cursor)) {
                            cursorStack = inSlot;
                            slot.method_7673(cursor);
                        }
                    } else if (class_1799.method_31577(inSlot, cursor)) {
                        Optional<class_1799> taken = slot.tryTake(inSlot.method_7947(), cursor.method_7914() - cursor.method_7947(), player);
                        taken.ifPresent(s -> {
                            cursor.method_7933(s.method_7947());
                            slot.method_7667(player, s);
                        });
                    }
                }
                slot.method_7668();
            }
        } else if (actionType == class_1713.field_7795 && cursorStack.method_7960() && slotIndex >= 0) {
            class_1735 slot = field_7761.get(slotIndex);
            int amount = button == 0 ? 1 : slot.method_7677().method_7947();
            class_1799 thrown = slot.tryTake(amount, Integer.MAX_VALUE, player).orElse(class_1799.field_8037);
            if (!thrown.method_7960()) slot.method_7667(player, thrown);
            player.method_7328(thrown, true);
        } else if (actionType == class_1713.field_7791 && (button >= 0 && button < 9 || button == 40)) {
            class_1799 hotbar = inventory.method_5438(button);
            class_1735 slot = field_7761.get(slotIndex);
            class_1799 inSlot = slot.method_7677();
            if (hotbar.method_7960() && inSlot.method_7960()) return;
            if (hotbar.method_7960()) {
                if (slot.method_7674(player)) {
                    inventory.method_5447(button, inSlot);
                    slot.method_7673(class_1799.field_8037);
                    slot.method_7667(player, inSlot);
                }
            } else if (inSlot.method_7960()) {
                if (slot.method_7680(hotbar)) {
                    int max = slot.method_7676(hotbar);
                    if (hotbar.method_7947() > max) {
                        slot.method_7673(hotbar.method_7971(max));
                    } else {
                        inventory.method_5447(button, class_1799.field_8037);
                        slot.method_7673(hotbar);
                    }
                }
            } else if (slot.method_7674(player) && slot.method_7680(hotbar)) {
                int max = slot.method_7676(hotbar);
                if (hotbar.method_7947() > max) {
                    slot.method_7673(hotbar.method_7971(max));
                    slot.method_7667(player, inSlot);
                    if (!inventory.method_7394(inSlot)) player.method_7328(inSlot, true);
                } else {
                    inventory.method_5447(button, inSlot);
                    slot.method_7673(hotbar);
                    slot.method_7667(player, inSlot);
                }
            }
        }
    }
}
