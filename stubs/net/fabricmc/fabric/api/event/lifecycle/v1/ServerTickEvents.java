// Stand-in for Fabric API's ServerTickEvents: only the members this mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    /** Fired at the start of each server tick. */
    public static final Event<StartTick> START_SERVER_TICK = new Event<>(ls -> server -> ls.forEach(l -> l.onStartTick(server)));

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }
}
