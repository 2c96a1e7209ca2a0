/*
 * Binds the generic material-slot logic in MaterialSlots to the game's item stacks. Stack
 * questions (empty, count, copy, shrink, sameness) go to the stack type, and frame state goes to
 * the FrameHolder. Cursor moves go to the menu, and inventory scans, removals and hand-outs go to
 * the player. When a held stack is present, MaterialSlots.change routes edits through
 * storeMaterial and then reload. Otherwise it uses setMaterial and then settingsChanged.
 */
package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.item.ItemPictureFrame;

import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * {@link MaterialSlots} over a {@link FrameHolder}, a player's inventory and a menu's cursor.
 */
public final class HolderMaterials extends MaterialSlots<class_1799> {
    private final FrameHolder holder;
    private final class_1657 player;
    private final class_1703 menu;

    public HolderMaterials(FrameHolder holder, class_1657 player, class_1703 menu) {
        this.holder = holder;
        this.player = player;
        this.menu = menu;
    }

    public HolderMaterials(FrameHolder holder, class_1657 player) {
        // Takes the menu from the player's own field, so cursor reads and writes go to whatever
        // menu that field refers to.
        this(holder, player, player.field_7512);
    }

    @Override protected class_1799 empty() { return class_1799.field_8037; }
    @Override protected boolean isEmpty(class_1799 stack) { return stack.method_7960(); }
    @Override protected int count(class_1799 stack) { return stack.method_7947(); }
    @Override protected int maxStack(class_1799 stack) { return stack.method_7914(); }
    @Override protected class_1799 copy(class_1799 stack, int count) { return stack.method_46651(count); }
    @Override protected void shrink(class_1799 stack, int count) { stack.method_7934(count); }
    @Override protected boolean same(class_1799 a, class_1799 b) { return class_1799.method_31577(a, b); }

    @Override
    protected boolean matches(class_1799 stack, PictureConfig.Item item) {
        // Exact string equality between the item's registry key text and the configured id, with
        // no other normalisation on this side.
        return class_7923.field_41178.method_10221(stack.method_7909()).toString().equals(item.id);
    }

    @Override
    protected class_1799 create(PictureConfig.Item item) {
        class_1792 found = item(item.id);
        // An unknown or unparsable id yields the empty stack, which paste reports as missing
        // instead of placing.
        return found != null ? new class_1799(found) : class_1799.field_8037;
    }

    /** The registered item with this id, or null when the id is invalid or unknown. */
    public static class_1792 item(String id) {
        class_2960 key = class_2960.method_12829(id);
        // An unparsable id gives a null key and stops here; a well-formed but unregistered id ends
        // at orElse(null).
        return key != null ? class_7923.field_41178.method_17966(key).orElse(null) : null;
    }

    @Override protected PictureSettings frame() { return holder.frame; }
    @Override protected int pictures() { return holder.count(); }
    /**
     * The slot indexes the frame's materials array directly; callers loop only up to
     * PictureConfig.MATERIALS.length.
     */
    @Override protected class_1799 material(int slot) { return holder.frame.materials()[slot].stack(); }
    @Override protected void setMaterial(int slot, class_1799 stack) { holder.frame.materials()[slot].set(stack); }
    @Override protected boolean accepts(int slot, class_1799 stack) {
        // Frame items are refused in every slot before the slot's own acceptance rule is asked.
        return !stack.method_31574(MinePapers.FRAME.get()) && holder.frame.materials()[slot].accepts(stack);
    }
    @Override protected void settingsChanged() { holder.settingsChanged(); }

    /**
     * When this is null, change edits holder.frame directly; otherwise the stored frame of the
     * returned stack is rewritten.
     */
    @Override protected class_1799 held() { return holder.stack(); }
    @Override protected void storeMaterial(class_1799 held, int slot, class_1799 material) {
        // Works on the stack passed in, which may be a split-off piece rather than the holder's
        // stack, so the frame is read from it, changed and written back to it.
        PictureFrame frame = ItemPictureFrame.read(held);
        frame.materials()[slot].set(material);
        ItemPictureFrame.store(held, frame);
    }
    @Override protected void reload() { holder.reload(); }

    @Override protected class_1799 carried() { return menu.method_34255(); }
    @Override protected void setCarried(class_1799 stack) { menu.method_34254(stack); }

    @Override
    protected void addToInventory(class_1799 stack) {
        // Whatever the inventory does not take is dropped by the player.
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    @Override protected int inventorySize() { return player.method_31548().field_7547.size(); }
    /**
     * Indices run over the same list that inventorySize measures, which is the range take scans.
     */
    @Override protected class_1799 inventoryItem(int slot) { return player.method_31548().field_7547.get(slot); }
    @Override protected class_1799 removeFromInventory(int slot, int amount) {
        return player.method_31548().method_5434(slot, amount);
    }
    /**
     * In creative, paste may create a missing material instead of taking it from the inventory.
     */
    @Override protected boolean creative() { return player.method_7337(); }
}
