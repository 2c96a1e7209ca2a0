// Stand-in for Minecraft's CraftingResultSlot: only the members this mod calls.
package net.minecraft;

/** The output slot of a crafting grid: taking the result uses up one of each input. */
public class class_1734 extends class_1735 {
    /** player */
    private final class_1657 field_7868;
    /** input */
    private final class_8566 field_7870;

    public class_1734(class_1657 player, class_8566 input, class_1263 inventory, int index, int x, int y) {
        super(inventory, index, x, y);
        this.field_7868 = player;
        this.field_7870 = input;
    }

    /** Nothing can be put into the result. */
    @Override
    public boolean method_7680(class_1799 stack) {
        return false;
    }

    /** onCrafted(stack, amount): a shift-click's craft. */
    @Override
    protected void method_7678(class_1799 stack, int amount) {
        method_7669(stack);
    }

    /** onCrafted: statistics and advancements in the game; nothing here. */
    protected void method_7669(class_1799 stack) {
    }

    /** onTakeItem: the craft happens, and each input stack loses one item. */
    @Override
    public void method_7667(class_1657 player, class_1799 stack) {
        method_7669(stack);
        for (int i = 0; i < field_7870.method_5439(); i++) {
            if (!field_7870.method_5438(i).method_7960()) field_7870.method_5434(i, 1);
        }
        super.method_7667(player, stack);
    }
}
