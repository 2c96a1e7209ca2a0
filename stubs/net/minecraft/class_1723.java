// Stand-in for Minecraft's PlayerScreenHandler: only the members this mod calls.
package net.minecraft;

/**
 * The menu a player has open when no other is: here without slots (its crafting grid and
 * inventory slots are not modelled), it only stands for "no menu open".
 */
public class class_1723 extends class_1703 {
    /** BLOCK_ATLAS_TEXTURE */
    public static final class_2960 field_21668 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }
}
