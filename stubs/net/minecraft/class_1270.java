// Stand-in for Minecraft's ScreenHandlerFactory: only the members this mod calls.
package net.minecraft;

/** Makes a menu for a player. */
@FunctionalInterface
public interface class_1270 {
    class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
}
