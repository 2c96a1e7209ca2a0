/*
 * Client-side Fabric setup that routes client events and networking into ModClient and the shared
 * proxy. It replaces the common initializer's sender so sendToServer works, and registers
 * receivers on the two server-to-client payload types declared there. The entity renderer, screen,
 * item renderer and item property are attached to objects read from MinePapers suppliers, so this
 * relies on the common initializer having filled them first. Resource reloads clear the frame skin
 * cache, and tick, disconnect and world-render events are forwarded to ModClient and its controls.
 */
package com.quavoro.minepapers.fabric;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.client.FrameSkin;
import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.client.ModClient;
import com.quavoro.minepapers.client.RenderPicture;
import com.quavoro.minepapers.client.RenderPictureItem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3929;
import net.minecraft.class_3965;
import net.minecraft.class_5272;

public class MinePapersFabricClient implements ClientModInitializer
{
    /**
     * Shared by every frame item render once created; stays null until the first one.
     */
    private static RenderPictureItem itemRenderer;

    @Override
    public void onInitializeClient()
    {
        ModClient.init();
        // Kept as a supplier so the field is read from the running client instance whenever
        // ModClient asks for it, rather than captured at init.
        ModClient.itemColors = () -> class_310.method_1551().field_1760;

        // Installing this makes sendToServer deliver packets instead of throwing.
        MinePapersFabric.clientSender = ClientPlayNetworking::send;
        // Both receivers only unpack payload fields and pass them to the proxy; decoding has
        // already happened through the codecs registered in MinePapersFabric.
        ClientPlayNetworking.registerGlobalReceiver(MinePapersFabric.NEED, (payload, context) -> {
            MinePapers.proxy.onFilesNeeded(payload.hashes());
        });
        ClientPlayNetworking.registerGlobalReceiver(MinePapersFabric.FILE_CHUNK, (payload, context) -> {
            MinePapers.proxy.onFileChunk(payload.hash(), payload.total(), payload.offset(), payload.data());
        });

        EntityRendererRegistry.register(MinePapers.PICTURE.get(), RenderPicture::new);

        class_3929.method_17542(MinePapers.FRAME_MENU.get(),
            (menu, inventory, title) -> new GuiPictureFrame(menu, inventory, title)
        );

        BuiltinItemRendererRegistry.INSTANCE.register(MinePapers.FRAME.get(),
            (stack, mode, matrices, consumers, light, overlay) -> {
                // Built on first use rather than during init, then reused for later calls.
                if (itemRenderer == null) itemRenderer = new RenderPictureItem();
                itemRenderer.method_3166(stack, mode, matrices, consumers, light, overlay);
            }
        );

        // Registers ModClient.configured as a per-stack property under the mod's configured id for
        // the frame item.
        class_5272.method_27879(MinePapers.FRAME.get(), MinePapers.id("configured"),
            (stack, world, entity, seed) -> ModClient.configured(stack)
        );

        // Each resource reload empties the frame skin cache so later lookups do not reuse skins
        // loaded from the previous resources.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
            new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId()
                {
                    return MinePapers.id("frame_skins");
                }

                @Override
                public void method_14491(class_3300 manager)
                {
                    FrameSkin.clearCache();
                }
            }
        );

        ClientTickEvents.END_CLIENT_TICK.register(client -> ModClient.onClientTick());
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ModClient.onDisconnect());
        // Passes a value read from the render context's tick counter to the controls at the start
        // of every world render.
        WorldRenderEvents.START.register(context -> ModClient.CONTROLS.onRenderLevel(context.tickCounter().method_60637(true)));
        // Returning false suppresses the vanilla outline when the controls draw their own highlight
        WorldRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, hitResult) -> {
            // Hits that are not block hits, or not of the checked kind, keep the vanilla outline;
            // only the remaining hits reach the controls.
            if (!(hitResult instanceof class_3965 blockHit)) return true;
            if (blockHit.method_17783() != class_239.class_240.field_1332) return true;
            return !ModClient.CONTROLS.onHighlightBlock(context.matrixStack(), context.consumers(), context.camera().method_19326(), blockHit);
        });
    }
}
