package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.item.ItemPictureFrame;

/**
 * Where a frame currently lives: in a player's inventory slot or as a placed {@link EntityPicture},
 * with {@link #target} encoding which via {@link PictureTarget}. Editing goes through this holder
 * the same way for both, and {@link #settingsChanged()} publishes the edited frame back to where it sits.
 */
public final class FrameHolder {

    /** The frame's location, encoded via {@link PictureTarget}: an inventory slot or an entity id. */
    public final int target;
    public final PictureFrame frame;
    /** The placed entity, or {@code null} while the frame is an item. */
    public final EntityPicture picture;
    public final net.minecraft.class_1657 player;

    private FrameHolder(int target, PictureFrame frame, EntityPicture picture, net.minecraft.class_1657 player) {
        this.target = target;
        this.frame = frame;
        this.picture = picture;
        this.player = player;
    }

    /** Resolves a target to its holder, or {@code null} if the picture or the frame item is gone. */
    public static FrameHolder of(net.minecraft.class_1657 player, int target) {
        if (!PictureTarget.isItem(target)) {
            // An entity id counts only while it still names a picture that isn't removed;
            // otherwise the result is null.
            return player.method_37908().method_8469(target) instanceof EntityPicture picture && !picture.method_31481() ? of(picture, player) : null;
        }
        net.minecraft.class_1799 stack = stack(player, target);
        // The frame is decoded from the stack. Edits reach the item only through settingsChanged.
        return stack != null ? new FrameHolder(target, ItemPictureFrame.read(stack), null, player) : null;
    }

    /** Holder for a placed picture. */
    public static FrameHolder of(EntityPicture picture, net.minecraft.class_1657 player) {
        return new FrameHolder(PictureTarget.ofEntity(picture.method_5628()), picture.frame, picture, player);
    }

    /** The editing target of an interaction: the frame in the given hand. */
    public static int targetOf(net.minecraft.class_1657 player, net.minecraft.class_1268 hand) {
        net.minecraft.class_1661 inventory = player.method_31548();
        // The main hand uses the selected hotbar slot, and the other hand uses slot 40.
        return PictureTarget.ofSlot(hand == net.minecraft.class_1268.field_5808 ? inventory.field_7545 : 40);
    }

    private static net.minecraft.class_1799 stack(net.minecraft.class_1657 player, int target) {
        int slot = PictureTarget.slot(target);
        net.minecraft.class_1661 inventory = player.method_31548();
        if (slot >= inventory.method_5439()) {
            return null;
        }
        net.minecraft.class_1799 stack = inventory.method_5438(slot);
        // If the slot no longer holds a frame item, the holder reports the frame as gone.
        return stack.method_31574(MinePapers.FRAME.get()) ? stack : null;
    }

    /** Whether the frame is an item rather than a placed picture. */
    public boolean isItem() {
        return picture == null;
    }

    /** The inventory slot index this frame occupies, or {@code -1}. */
    public int slot() {
        // -1 matches no inventory index, which is what lets the menu skip locking for placed
        // pictures.
        return isItem() ? PictureTarget.slot(target) : -1;
    }

    public boolean exists() {
        // This is re-checked on every call, since the item can be moved or replaced while the menu
        // is open.
        return picture != null ? !picture.method_31481() : stack(player, target) != null;
    }

    /** The frame's live stack while it is an item, else {@code null}. */
    public net.minecraft.class_1799 stack() {
        return isItem() ? stack(player, target) : null;
    }

    /** Stack size of an item frame (always one otherwise). */
    public int count() {
        net.minecraft.class_1799 stack = stack();
        // A placed picture, or an item whose slot no longer holds a frame, counts as 1.
        return stack != null ? stack.method_7947() : 1;
    }

    /** Overwrites the frame's settings from the item's current stored state. */
    public void reload() {
        net.minecraft.class_1799 stack = stack();
        if (stack == null) {
            return;
        }
        net.minecraft.class_2487 tag = new net.minecraft.class_2487();
        ItemPictureFrame.read(stack).writeSettings(tag);
        // Only settings are reloaded; the frame's placement is kept.
        frame.readSettings(tag);
    }

    /** Publishes the frame: an entity refreshes and syncs its own data, an item re-stores its NBT. */
    public void settingsChanged() {
        if (picture != null) {
            picture.settingsChanged();
            return;
        }
        // The stack is fetched again when publishing. If the frame item is gone, the edit is
        // silently not stored.
        net.minecraft.class_1799 stack = stack(player, target);
        if (stack != null) {
            ItemPictureFrame.store(stack, frame);
        }
    }
}
