// Stand-in for Minecraft's ClientPlayerInteractionManager: only the members this mod calls.
package net.minecraft;

/** The client's side of player actions that the server must confirm. */
public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    /** clickSlot: runs the click on the open client menu, then sends it to the server. */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 menu = player.field_7512;
        if (menu == null || menu.field_7763 != syncId) {
            System.err.println("[Interaction] Ignoring click in mismatching container. Click in " + syncId
                + ", player has " + (menu == null ? "none" : menu.field_7763) + ".");
            return;
        }
        menu.method_7593(slotId, button, actionType, player);
        standin.Host.clickSlot(client, syncId, slotId, button, actionType);
    }
}
