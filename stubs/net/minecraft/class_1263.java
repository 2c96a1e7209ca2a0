// Stand-in for Minecraft's Inventory: only the members this mod calls.
package net.minecraft;

/** Numbered item stack slots. */
public interface class_1263 {
    /** size */
    int method_5439();

    /** isEmpty */
    boolean method_5442();

    /** getStack */
    class_1799 method_5438(int slot);

    /** removeStack(slot, amount): split off up to amount. */
    class_1799 method_5434(int slot, int amount);

    /** removeStack(slot): the whole stack. */
    class_1799 method_5441(int slot);

    /** setStack */
    void method_5447(int slot, class_1799 stack);

    /** getMaxCountPerStack */
    default int method_5444() {
        return 99;
    }

    /** markDirty */
    void method_5431();

    /** canPlayerUse */
    boolean method_5443(class_1657 player);

    /** clear */
    void method_5448();
}
