// Stand-in for Minecraft's ClientPlayerInteractionManager: only the members this mod and the stand-in client call.
package net.minecraft;

import java.util.function.BiConsumer;

import standin.Host;

/**
 * The client's side of player actions that the server must confirm: each runs on the client, then
 * on the server as its packet would be handled there.
 */
public class class_636 {
    private final class_310 client;
    /** Host: the block being broken (currentBreakingPos), or null. */
    public class_2338 breaking;
    private float progress;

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
        Host.clickSlot(client, syncId, slotId, button, actionType);
    }

    /** attackEntity */
    public void method_2918(class_1657 player, class_1297 target) {
        onServerEntity(target, (p, e) -> p.method_7324(e));
        player.method_7324(target);
    }

    /** interactEntity */
    public class_1269 method_2905(class_1657 player, class_1297 entity, class_1268 hand) {
        onServerEntity(entity, (p, e) -> e.method_5688(p, hand));
        return entity.method_5688(player, hand);
    }

    /** The action runs on the server with the server's entity of the same id, if it is still there. */
    private void onServerEntity(class_1297 entity, BiConsumer<class_3222, class_1297> action) {
        int id = entity.method_5628();
        Host.onServer(client, p -> {
            class_1297 e = p.method_37908().method_8469(id);
            if (e != null) action.accept(p, e);
        });
    }

    /** interactBlock: the held item is used on the block face. */
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        Host.onServer(client, p -> useOnBlock(p, hand, hit));
        return useOnBlock(player, hand, hit);
    }

    private static class_1269 useOnBlock(class_1657 player, class_1268 hand, class_3965 hit) {
        class_1799 stack = player.method_5998(hand);
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(player, hand, hit));
    }

    /** interactItem: the held item is used in the air. */
    public class_1269 method_2919(class_1657 player, class_1268 hand) {
        Host.onServer(client, p -> p.method_5998(hand).method_7909().method_7836(p.method_37908(), p, hand));
        return player.method_5998(hand).method_7909().method_7836(player.method_37908(), player, hand).method_5467();
    }

    /** clickCreativeStack: the stack goes into the slot of the player's own menu, here and on the server. */
    public void method_2909(class_1799 stack, int slotId) {
        class_1799 copy = stack.method_7972();
        Host.onServer(client, p -> p.field_7498.field_7761.get(slotId).method_7673(copy.method_7972()));
    }

    /** attackBlock: in creative the block breaks at once; otherwise breaking it starts. */
    public boolean method_2910(class_2338 pos, class_2350 side) {
        if (client.field_1724.method_7337()) {
            breakBlock(pos);
            return true;
        }
        breaking = pos;
        progress = 0;
        return method_2902(pos, side);
    }

    /**
     * updateBlockBreakingProgress: the player's breaking speed each tick; the block breaks at 1.
     * The stand-in's blocks have no hardness: each breaks as one of hardness 1 would.
     */
    public boolean method_2902(class_2338 pos, class_2350 side) {
        if (client.field_1724.method_7337() || !pos.equals(breaking)) return method_2910(pos, side);
        progress += client.field_1724.method_7351(client.field_1687.method_8320(pos)) / 30f;
        if (progress >= 1) {
            breakBlock(pos);
            method_2925();
        }
        return true;
    }

    /** cancelBlockBreaking */
    public void method_2925() {
        breaking = null;
        progress = 0;
    }

    private void breakBlock(class_2338 pos) {
        client.field_1687.method_8650(pos, false);
        Host.onServer(client, p -> p.method_37908().method_8650(pos, false));
    }
}
