package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The material slots of a frame, written against an abstract stack type so the
 * logic does not depend on the container behind it.
 *
 * Every slot change goes through {@link #change}: without a held stack the
 * frame's own settings change, otherwise the held stack's stored frame does.
 *
 * @param <S> the platform item stack type.
 */
public abstract class MaterialSlots<S> {
    public static final int BORDER = 0;
    public static final int CANVAS = 1;
    public static final int GLOW = 2;

    protected abstract S empty();

    // Item identity, counts, and merging.
    protected abstract boolean isEmpty(S stack);

    protected abstract int count(S stack);

    protected abstract int maxStack(S stack);

    protected abstract S copy(S stack, int amount);

    protected abstract void shrink(S stack, int amount);

    protected abstract boolean same(S a, S b);

    protected abstract boolean matches(S stack, PictureConfig.Item item);

    protected abstract S create(PictureConfig.Item item);

    // The frame being edited and its material slots.
    protected abstract PictureSettings frame();

    protected abstract int pictures();

    protected abstract S material(int slot);

    protected abstract void setMaterial(int slot, S stack);

    protected abstract boolean accepts(int slot, S stack);

    protected abstract void settingsChanged();

    // The held frame stack, if any, and storing a change into it.
    protected abstract S held();

    protected abstract void storeMaterial(S held, int slot, S stack);

    protected abstract void reload();

    // Where the items end up: on the cursor or with the player.
    protected abstract S carried();

    protected abstract void setCarried(S stack);

    protected abstract void addToInventory(S stack);

    // The player's inventory, for paste to take materials from.
    protected abstract int inventorySize();

    protected abstract S inventoryItem(int slot);

    protected abstract S removeFromInventory(int slot, int amount);

    protected abstract boolean creative();

    /**
     * With an empty cursor, lifts one item per picture (about half with pick) out of the slot.
     * Otherwise puts cursor items in and swaps out what was there.
     */
    public final void click(int slot, boolean pick) {
        S stack = material(slot);
        S carried = carried();
        int pictures = pictures();

        if (isEmpty(carried)) {
            if (isEmpty(stack)) {
                return;
            }

            int take = MaterialStack.takeCount(pictures, pick, maxStack(stack));
            setCarried(change(slot, empty(), take));
            return;
        }

        // No merging: a carried stack the slot refuses, or one that is the same as what is already
        // there, leaves everything as it was.
        if (!accepts(slot, carried) || (!isEmpty(stack) && same(stack, carried))) {
            return;
        }

        int put = MaterialStack.putCount(pictures, count(carried), pick);
        S left = change(slot, carried, put);
        shrink(carried, put);

        // Items still on the cursor stay there, so the swapped-out material goes to the inventory.
        // An emptied cursor takes the old material unless it exceeds one stack, e.g. 80 items with
        // a max of 64 go out as 64 and 16.
        if (count(carried) > 0) {
            give(left);
        } else if (!isEmpty(left) && count(left) > maxStack(left)) {
            setCarried(empty());
            give(left);
        } else {
            setCarried(left);
        }
    }

    /**
     * Empty a slot into the player's inventory.
     */
    public final void takeToInventory(int slot) {
        if (isEmpty(material(slot))) {
            return;
        }

        // Gives back one item per picture, whatever count the slot stack itself has.
        give(change(slot, empty(), pictures()));
    }

    /**
     * Puts up to one item per picture into the first empty slot that accepts
     * the stack.
     *
     * @return whether the stack was accepted.
     */
    public final boolean quickMove(S stack) {
        for (int slot = BORDER; slot < PictureConfig.MATERIALS.length; slot++) {
            if (isEmpty(material(slot)) && accepts(slot, stack)) {
                // At most one per picture and never more than the stack holds.
                int put = MaterialStack.putCount(pictures(), count(stack), false);
                change(slot, stack, put);
                shrink(stack, put);
                return true;
            }
        }
        return false;
    }

    /**
     * Put {@code put} into a slot and hand back what was there, copied at
     * {@code pictures} items.
     */
    private S change(int slot, S put, int pictures) {
        S taken = material(slot);
        S held = held();

        // Without a held stack the frame's settings change directly. A held
        // stack larger than the amount is split, and only the split-off piece
        // gets the new material.
        if (held == null) {
            setMaterial(slot, put);
            settingsChanged();
        } else {
            // E.g. held 5 and pictures 2: a piece of 2 gets the new material and goes to the
            // player, and the 3 left keep the old one.
            if (pictures >= count(held)) {
                storeMaterial(held, slot, put);
            } else {
                S piece = copy(held, pictures);
                storeMaterial(piece, slot, put);
                // The changed piece goes to the player.
                shrink(held, pictures);
                give(piece);
            }
            // Called in both held branches, after the stack has been written.
            reload();
        }

        // The old material comes back at the requested count, not at its own count. An empty slot
        // gives the empty stack.
        return isEmpty(taken) ? empty() : copy(taken, pictures);
    }

    /**
     * Hands a stack to the player in pieces no larger than its max stack size.
     */
    private void give(S stack) {
        if (isEmpty(stack)) {
            return;
        }

        int left = count(stack);
        while (left > 0) {
            // E.g. 150 items with a max of 64 go out as 64, 64 and 22.
            int chunk = Math.min(left, maxStack(stack));
            addToInventory(copy(stack, chunk));
            left -= chunk;
        }
    }

    /**
     * Applies the pasted material types to the slots marked in {@code drawn},
     * taking them from the player's inventory (or creating them in creative)
     * and returning what was there before.
     *
     * @return the types that could not be found.
     */
    public final List<PictureConfig.Item> paste(boolean[] drawn, PictureConfig.Item[] types) {
        List<PictureConfig.Item> missing = new ArrayList<>();
        int pictures = pictures();
        // With several pictures and stacked materials off, nothing is changed and nothing is
        // reported missing.
        if (!MaterialStack.editable(ModConfig.stackMaterials, pictures)) {
            return missing;
        }

        // A drawn array shorter than the slot list leaves the later slots alone. types must be at
        // least as long as the slots drawn.
        for (int slot = BORDER; slot < PictureConfig.MATERIALS.length && slot < drawn.length; slot++) {
            if (!drawn[slot]) {
                continue;
            }

            PictureConfig.Item type = types[slot];
            S stack = material(slot);

            // A null type clears the slot and gives its material back.
            if (type == null) {
                returnMaterial(slot);
                continue;
            }

            if (!isEmpty(stack) && matches(stack, type)) {
                continue;
            }

            // Needs one matching item per picture. In creative, a type that cannot be taken is
            // created instead, with nothing removed, as long as the slot accepts it.
            S from = take(slot, type, pictures);
            if (isEmpty(from) && creative()) {
                from = create(type);
                if (!isEmpty(from) && !accepts(slot, from)) {
                    from = empty();
                }
            }

            if (isEmpty(from)) {
                missing.add(type);
            } else {
                // The old material goes back only once a replacement is in hand, so a missing type
                // leaves the slot untouched.
                returnMaterial(slot);
                // Unlike click, paste writes through setMaterial directly and never through
                // change, so held() is not consulted.
                setMaterial(slot, from);
            }
        }

        // Runs once after all slots, even when no slot changed.
        settingsChanged();
        return missing;
    }

    /**
     * Removes {@code amount} matching items from the player's inventory, or
     * nothing if there are fewer, and returns a single one of them.
     */
    private S take(int slot, PictureConfig.Item type, int amount) {
        // The first pass only counts, so the inventory is untouched unless the whole amount is
        // there, e.g. 3 needed and 2 present removes nothing.
        int available = 0;
        for (int i = 0; i < inventorySize(); i++) {
            S check = inventoryItem(i);
            if (fits(check, slot, type)) {
                available += count(check);
            }
        }

        if (available < amount) {
            return empty();
        }

        S taken = empty();
        int left = amount;
        for (int i = 0; i < inventorySize() && left > 0; i++) {
            S check = inventoryItem(i);
            if (fits(check, slot, type)) {
                // Uses count(found) rather than the requested amount, so a smaller removal is
                // still accounted for.
                S found = removeFromInventory(i, Math.min(left, count(check)));
                if (isEmpty(taken)) {
                    // Only a single item becomes the slot's material. The other removed items are
                    // not kept anywhere.
                    taken = copy(found, 1);
                }
                left -= count(found);
            }
        }
        return taken;
    }

    private boolean fits(S stack, int slot, PictureConfig.Item type) {
        return !isEmpty(stack) && matches(stack, type) && accepts(slot, stack);
    }

    private void returnMaterial(int slot) {
        S stack = material(slot);
        if (isEmpty(stack)) {
            return;
        }

        // Handed back at one item per picture.
        give(copy(stack, pictures()));
        setMaterial(slot, empty());
    }

    /**
     * Runs {@code apply}, then restores the server-kept fields (origin key,
     * files, owner and signer) together with the editor. A stack of several
     * pictures that had no signer stays unsigned. When the editor may edit the
     * materials, those the settings no longer use go back to the player.
     *
     * @param apply applies the edited values to the frame.
     */
    public final void save(Runnable apply, UUID editor, String editorName) {
        PictureSettings settings = frame();
        // Captured before apply runs, since apply may overwrite these fields.
        String key = settings.getOriginKey();
        byte[] files = settings.files;
        UUID owner = settings.owner;
        String ownerName = settings.ownerName;
        UUID signer = settings.signer;
        String signerName = settings.signerName;

        apply.run();
        settings.keepServerFields(key, files, owner, ownerName, signer, signerName, editor, editorName);

        // Tests the signer captured before apply, not the one keepServerFields restored.
        if (signer == null && pictures() > 1) {
            settings.signer = null;
            settings.signerName = "";
        }

        // Unused materials are returned only when the editor may edit and the slots are editable
        // for this many pictures. Otherwise they stay in place.
        if (settings.mayEdit(editor) && MaterialStack.editable(ModConfig.stackMaterials, pictures())) {
            if (!settings.usesBorder()) {
                returnMaterial(BORDER);
            }
            if (!settings.usesCanvas()) {
                returnMaterial(CANVAS);
            }
        }

        settingsChanged();
    }
}
