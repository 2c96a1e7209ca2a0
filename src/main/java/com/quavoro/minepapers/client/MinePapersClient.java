/*
 * Client-side entry point that wires rendering, screens and periodic picture work into NeoForge.
 * The constructor installs the client proxy and host first, then adds static listeners to the mod
 * bus for the entity renderer, the frame item renderer, the frame menu screen, item properties and
 * atlas restitching. It also puts this instance and a PictureControls object on the game bus. Once
 * on that bus, the instance's tick handler drives ImageSync and PictureManager, and its logout
 * handler resets ImageSync.
 */
package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.picture.ContainerPictureFrame;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "minepapers", dist = Dist.CLIENT)
public class MinePapersClient {
    /**
     * Counts post-tick events since construction and is used only to space out PictureManager
     * calls.
     */
    private int tickCounter;

    public MinePapersClient(IEventBus bus) {
        // Set here so the clientbound handlers in Network, which call MinePapers.proxy, reach the
        // client implementation on this side.
        MinePapers.proxy = new ClientProxy();
        ClientHost.install(new MinePapersClientHost());
        bus.addListener(MinePapersClient::registerRenderers);
        bus.addListener(MinePapersClient::registerItemRenderer);
        bus.addListener(MinePapersClient::setup);
        bus.addListener(MinePapersClient::onAtlasStitched);
        bus.addListener(MinePapersClient::registerScreens);
        // Registering the instance is what activates the non-static @SubscribeEvent methods below;
        // the static listeners above go on the mod bus instead.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(new PictureControls());
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerEntityRenderer(MinePapers.PICTURE.get(), RenderPicture::new);
    }

    private static void registerItemRenderer(RegisterClientExtensionsEvent e) {
        e.registerItem(new IClientItemExtensions() {
            private RenderPictureItem renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built on first request and then reused, so one renderer instance serves every
                // frame item render.
                if (renderer == null) renderer = new RenderPictureItem();
                return renderer;
            }
        }, MinePapers.FRAME.get());
    }

    private static void registerScreens(RegisterMenuScreensEvent e) {
        // The screen factory receives the registered menu type generically, so it is cast to the
        // frame container the GUI expects.
        e.register(MinePapers.FRAME_MENU.get(), (menu, inv, title) -> new GuiPictureFrame((ContainerPictureFrame) menu, inv, title));
    }

    private static void setup(FMLClientSetupEvent e) {
        // Item property "configured": 1 when the frame stack carries settings, else 0.
        e.enqueueWork(() -> ItemProperties.register(
                MinePapers.FRAME.get(), MinePapers.id("configured"),
                (stack, level, entity, seed) -> stack.has(MinePapers.FRAME_SETTINGS.get()) ? 1f : 0f));
    }

    private static void onAtlasStitched(TextureAtlasStitchedEvent e) {
        // Other atlases are ignored; only a restitch of the block atlas can leave cached frame
        // skins stale.
        if (e.getAtlas().location().equals(InventoryMenu.BLOCK_ATLAS)) FrameSkin.clearCache();
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post e) {
        ImageSync.tick();
        // Picture manager runs every 40 ticks.
        if (++tickCounter % 40 == 0) PictureManager.tick();
    }

    @SubscribeEvent
    public void onDisconnect(ClientPlayerNetworkEvent.LoggingOut e) {
        // Lets ImageSync drop its per-connection state when the player leaves a server.
        ImageSync.onDisconnect();
    }
}
