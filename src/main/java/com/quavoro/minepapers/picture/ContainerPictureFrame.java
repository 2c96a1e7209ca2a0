package com.quavoro.minepapers.picture;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.ModConfig;
import com.quavoro.minepapers.server.ServerImages;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;

/**
 * Container menu for a frame: the player inventory (with the target frame slot locked) and one
 * display slot per material. Material slots refuse direct movement; clicks on them are handled
 * on the server.
 */
public class ContainerPictureFrame extends class_1703 {

    /** Y of the player inventory block. */
    public static final int INVENTORY_Y = 164;
    /** Menu slot index where material slots begin (the three inventory rows plus the hotbar row). */
    public static final int FIRST_MATERIAL_SLOT = 9 * 4;
    public static final int MATERIAL_X = 9;
    public static final int MATERIAL_Y = 8;
    public static final int MATERIAL_STEP = 22;

    public final FrameHolder holder;
    private final boolean stackMaterials;

    public ContainerPictureFrame(int id, class_1661 inventory, FrameHolder holder, boolean stackMaterials) {
        super(MinePapers.FRAME_MENU.get(), id);
        this.holder = holder;
        this.stackMaterials = stackMaterials;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                method_7621(inventorySlot(inventory, x + y * 9 + 9, 8 + x * 18, INVENTORY_Y + y * 18));
            }
        }
        // The hotbar comes after the three rows so that material slots start at menu index 36.
        // FIRST_MATERIAL_SLOT and isMaterialSlot rely on that.
        for (int x = 0; x < 9; x++) {
            method_7621(inventorySlot(inventory, x, 8 + x * 18, INVENTORY_Y + 58));
        }
        // one display slot per material
        PictureFrame.Material[] materials = holder.frame.materials();
        // Material i becomes menu slot 36 + i. method_7593 maps clicks back by subtracting
        // FIRST_MATERIAL_SLOT, so this order must match materials().
        for (int i = 0; i < materials.length; i++) {
            method_7621(new MaterialSlot(new MaterialContainer(holder, materials[i]), MATERIAL_X, MATERIAL_Y + i * MATERIAL_STEP));
        }
    }

    /** What the client needs to build the menu: which frame, and whether materials stack (config). */
    public record OpenData(int target, boolean stackMaterials) {
        public void write(class_2540 buf) {
            buf.method_10804(target);
            buf.method_52964(stackMaterials);
        }

        public static OpenData read(class_2540 buf) {
            // Fields are read in the same order write puts them.
            return new OpenData(buf.method_10816(), buf.readBoolean());
        }
    }

    public static void open(class_3222 player, FrameHolder holder) {
        // The config value is captured once and sent in OpenData, so the server and client menus
        // use the same setting even if the config changes while the menu is open.
        boolean stackMaterials = ModConfig.stackMaterials;
        MinePapers.platform.openMenu(player,
                new class_747((id, inventory, entity) -> new ContainerPictureFrame(id, inventory, holder, stackMaterials),
                        class_2561.method_43471("minepapers.gui.title")),
                new OpenData(holder.target, stackMaterials));
    }

    public static ContainerPictureFrame fromData(int id, class_1661 inventory, OpenData data) {
        return new ContainerPictureFrame(id, inventory, FrameHolder.of(inventory.field_7546, data.target), data.stackMaterials);
    }

    /** Whether materials may be changed for the holder's current stack size. */
    public boolean materialsEditable() {
        return MaterialStack.editable(stackMaterials, holder.count());
    }

    /** A slot for an inventory index; the target frame's own slot can't be taken from or placed into. */
    private class_1735 inventorySlot(class_1661 inventory, int index, int x, int y) {
        // A placed picture has slot() == -1, so no inventory slot gets locked.
        if (index != holder.slot()) {
            return new class_1735(inventory, index, x, y);
        }
        return new class_1735(inventory, index, x, y) {
            public boolean method_7674(class_1657 player) {
                return false;
            }

            public boolean method_7680(class_1799 stack) {
                return false;
            }
        };
    }

    /** @return whether a menu slot index is a material slot (as opposed to a player inventory/hotbar slot) */
    public static boolean isMaterialSlot(int slot) {
        return slot >= FIRST_MATERIAL_SLOT;
    }

    /** Hides or shows the whole material column at once (see {@link MaterialSlot#shown}). */
    public void showMaterials(boolean shown) {
        for (int i = FIRST_MATERIAL_SLOT; i < field_7761.size(); i++) {
            ((MaterialSlot) field_7761.get(i)).shown = shown;
        }
    }

    /** Swapping the held frame out via a hotbar key is refused. Clicks on material slots are handled on
     * the server by the editing player: a pickup click edits the material (button 1 for the secondary
     * action), a quick move takes it into the inventory. */
    @Override
    public void method_7593(int slot, int button, class_1713 clickType, class_1657 player) {
        // For this click type button is compared with the frame's inventory slot. Only item
        // holders can match, since placed pictures report -1.
        if (clickType == class_1713.field_7791 && holder.isItem() && button == holder.slot()) {
            return;
        }
        // The range check comes first because click slots can be negative or past the end. Those
        // fall through to super.
        if (slot >= 0 && slot < field_7761.size() && isMaterialSlot(slot)) {
            // Edits happen only on the server, and the client sees the result when it syncs. A
            // material click always returns here, so super never moves a material stack, even
            // without permission.
            if (!player.method_37908().field_9236 && holder.frame.mayEdit(player.method_5667()) && materialsEditable()) {
                int material = slot - FIRST_MATERIAL_SLOT;
                if (clickType == class_1713.field_7790) {
                    new HolderMaterials(holder, player, this).click(material, button == 1);
                }
                if (clickType == class_1713.field_7794) {
                    new HolderMaterials(holder, player, this).takeToInventory(material);
                }
            }
            return;
        }
        super.method_7593(slot, button, clickType, player);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // The client checks only existence. The server also requires edit rights, so a player who
        // loses them is dropped from the menu.
        return holder.exists() && (!(player instanceof class_3222 server) || ServerImages.canEdit(server, holder));
    }

    /** Shift-clicking a player inventory stack moves it into the materials on the server; material slots
     * take no shift-clicks at all. */
    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        class_1735 source = field_7761.get(slot);
        // Every path returns the empty stack, whether or not anything moved.
        if (isMaterialSlot(slot) || !source.method_7681()
                || player.method_37908().field_9236 || !holder.frame.mayEdit(player.method_5667()) || !materialsEditable()) {
            return class_1799.field_8037;
        }
        // The source slot's method_7668 is called only when quickMove returns true.
        if (new HolderMaterials(holder, player, this).quickMove(source.method_7677())) {
            source.method_7668();
        }
        return class_1799.field_8037;
    }

    /** The display slot of one material, refusing all direct movement. A hidden slot is inactive. */
    private static class MaterialSlot extends class_1735 {

        /** Toggled by the owning menu, see {@link #showMaterials}. */
        boolean shown = true;

        MaterialSlot(class_1263 container, int x, int y) {
            // Index 0 because MaterialContainer holds exactly one slot.
            super(container, 0, x, y);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return false;
        }

        @Override
        public boolean method_7674(class_1657 player) {
            return false;
        }

        @Override
        public boolean method_7682() {
            return shown;
        }
    }

    /** Display-slot container: shows the material's stack with its count set to the holder's stack
     * size, and relays any write to the material. */
    private static class MaterialContainer implements class_1263 {

        private final FrameHolder holder;
        private final PictureFrame.Material material;

        MaterialContainer(FrameHolder holder, PictureFrame.Material material) {
            this.holder = holder;
            this.material = material;
        }

        public int method_5439() {
            return 1;
        }

        public boolean method_5442() {
            return material.stack().method_7960();
        }

        public class_1799 method_5438(int i) {
            class_1799 stack = material.stack();
            // The shown count follows the holder, so with 5 frames in the stack a one-item
            // material displays as 5.
            return stack.method_7960() ? class_1799.field_8037 : stack.method_46651(holder.count());
        }

        public class_1799 method_5434(int i, int amount) {
            // Both removal paths return empty, so nothing can be pulled out through this
            // container.
            return class_1799.field_8037;
        }

        public class_1799 method_5441(int i) {
            return class_1799.field_8037;
        }

        public void method_5447(int i, class_1799 stack) {
            // Writes bypass any checks here and go straight to the material.
            material.set(stack);
        }

        public int method_5444() {
            return 64;
        }

        public void method_5431() {
        }

        public boolean method_5443(class_1657 player) {
            return holder.exists();
        }

        public void method_5448() {
        }
    }
}
