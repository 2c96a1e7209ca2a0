// Stand-in for Minecraft's PlayerScreenHandler: only the members this mod calls.
package net.minecraft;

/**
 * The menu a player has open when no other is, with the game's slot layout: 0 the crafting result,
 * 1-4 the 2x2 crafting grid, 5-8 armor, 9-35 the main inventory, 36-44 the hotbar, 45 the off hand.
 * On the server the result follows the grid through the recipe manager.
 */
public class class_1723 extends class_1703 {
    /** BLOCK_ATLAS_TEXTURE */
    public static final class_2960 field_21668 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");

    private final class_1715 craftingInput = new class_1715(this, 2, 2);
    private final class_1731 craftingResult = new class_1731();
    private final boolean onServer;
    private final class_1657 owner;

    public class_1723(class_1661 inventory, boolean onServer, class_1657 owner) {
        super(null, 0);
        this.onServer = onServer;
        this.owner = owner;
        method_7621(new class_1734(owner, craftingInput, craftingResult, 0, 154, 28));
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) method_7621(new class_1735(craftingInput, j + i * 2, 98 + j * 18, 18 + i * 18));
        }
        for (int i = 0; i < 4; i++) method_7621(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) method_7621(new class_1735(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
        }
        for (int i = 0; i < 9; i++) method_7621(new class_1735(inventory, i, 8 + i * 18, 142));
        method_7621(new class_1735(inventory, 40, 77, 62));
    }

    /** onContentChanged: on the server the grid's result is crafted anew. */
    @Override
    public void method_7609(class_1263 inventory) {
        if (!onServer || inventory != craftingInput) return;
        class_1937 world = owner.method_37908();
        class_9694 input = craftingInput.method_59961();
        class_1799 result = world.method_8433().firstMatch(input, world)
                .map(r -> r.method_8116(input, world.method_30349())).orElse(class_1799.field_8037);
        craftingResult.method_5447(0, result);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 before = stack.method_7972();
        boolean moved;
        if (index == 0) moved = method_7616(stack, 9, 45, true);
        else if (index < 9) moved = method_7616(stack, 9, 45, false);
        else if (index < 36) moved = method_7616(stack, 36, 45, false);
        else if (index < 45) moved = method_7616(stack, 9, 36, false);
        else moved = method_7616(stack, 9, 45, false);
        if (!moved) return class_1799.field_8037;
        if (index == 0) slot.method_7670(stack, before);
        if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();
        if (stack.method_7947() == before.method_7947()) return class_1799.field_8037;
        slot.method_7667(player, stack);
        if (index == 0) player.method_7328(stack, false);
        return before;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    /** onClosed: the crafting grid's items go back to the player. */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        craftingResult.method_5448();
        if (onServer) {
            for (int i = 0; i < craftingInput.method_5439(); i++) {
                class_1799 stack = craftingInput.method_5441(i);
                if (!stack.method_7960() && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
            }
        }
    }
}
