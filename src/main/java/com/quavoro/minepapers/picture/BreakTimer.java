package com.quavoro.minepapers.picture;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Server-side record of breaks in progress, keyed by the breaking player: picture entity id and the level tick
 * the break started at. Server-thread only. */
public final class BreakTimer {

    private static final Map<UUID, long[]> STARTED = new HashMap<>();

    private BreakTimer() {
    }

    public static void start(UUID player, int entityId, long tick) {
        // A new start replaces any earlier record for the same player.
        STARTED.put(player, new long[]{entityId, tick});
    }

    /** Whether enough ticks have passed since the recorded start for a break at the given speed, allowing
     * 70% of the full break time minus two ticks. Always consumes the recorded start, whatever the outcome. */
    public static boolean finish(UUID player, int entityId, long tick, float speed) {
        long[] started = STARTED.remove(player);
        if (started == null || started[0] != entityId) {
            return false;
        }
        // Full-break ticks at this per-tick speed, with speed floored so zero or negative can't
        // divide by zero. For example, 0.1 gives 10 ticks, so 5 elapsed ticks pass (10 * 0.7 - 2).
        int required = (int) Math.ceil(1.0F / Math.max(speed, 1.0e-4F));
        return tick - started[1] >= required * 0.7 - 2.0;
    }

    public static void cancel(UUID player) {
        STARTED.remove(player);
    }
}
