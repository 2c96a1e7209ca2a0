// Stand-in for Fabric API's WorldRenderEvents: only the members this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_239;

public final class WorldRenderEvents {
    /** Before the world is drawn. */
    public static final Event<Start> START = new Event<>(ls -> context -> ls.forEach(l -> l.onStart(context)));

    /** Before the block outline is drawn; the first listener returning false cancels the vanilla outline. */
    public static final Event<BeforeBlockOutline> BEFORE_BLOCK_OUTLINE = new Event<>(ls -> (context, hit) -> {
        for (BeforeBlockOutline l : ls) {
            if (!l.beforeBlockOutline(context, hit)) return false;
        }
        return true;
    });

    private WorldRenderEvents() {
    }

    @FunctionalInterface
    public interface Start {
        void onStart(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface BeforeBlockOutline {
        boolean beforeBlockOutline(WorldRenderContext context, class_239 hitResult);
    }
}
