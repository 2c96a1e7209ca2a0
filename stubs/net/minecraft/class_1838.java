// Stand-in for Minecraft's ItemUsageContext: only the members this mod calls.
package net.minecraft;

/** An item used on a block face. */
public class class_1838 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1268 hand;
    private final class_1799 stack;
    private final class_3965 hit;

    /** The player's use of the stack in the hand on the hit block. */
    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this(player.method_37908(), player, hand, player.method_5998(hand), hit);
    }

    /** A use with an explicit world and stack; the player may be null (dispensers). */
    public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getPlayer: may be null. */
    public class_1657 method_8036() {
        return player;
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }

    /** getSide */
    public class_2350 method_8038() {
        return hit.method_17780();
    }

    /** getBlockPos */
    public class_2338 method_8037() {
        return hit.method_17777();
    }
}
