// Stand-in for Fabric API's ClientTickEvents: only the members this mod calls.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    /** Fired at the end of each client tick. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(ls -> client -> ls.forEach(l -> l.onEndTick(client)));

    private ClientTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
