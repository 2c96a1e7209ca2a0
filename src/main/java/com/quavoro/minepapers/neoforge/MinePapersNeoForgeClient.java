/*
 * Runs client-only setup. It registers the picture entity renderer, the frame menu screen, the
 * frame item's custom renderer and its "configured" item property. When the block atlas is
 * rebuilt, it clears the FrameSkin cache. Client tick, disconnect, interaction-key,
 * block-highlight and level-render events are passed to ModClient and its CONTROLS, and for input
 * and highlight events the result decides whether the vanilla behaviour is cancelled.
 */
package com.quavoro.minepapers.neoforge;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.client.FrameSkin;
import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.client.ModClient;
import com.quavoro.minepapers.client.RenderPicture;
import com.quavoro.minepapers.client.RenderPictureItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.inventory.InventoryMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.TextureAtlasStitchedEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "minepapers", dist = Dist.CLIENT)
public class MinePapersNeoForgeClient {

	public MinePapersNeoForgeClient(IEventBus bus) {
		ModClient.init();
		// The supplier defers the Minecraft.getInstance() lookup until the colours are first
		// needed.
		ModClient.itemColors = () -> Minecraft.getInstance().getItemColors();

		bus.addListener((EntityRenderersEvent.RegisterRenderers e) -> e.registerEntityRenderer(MinePapers.PICTURE.get(), RenderPicture::new));
		bus.addListener(MinePapersNeoForgeClient::registerItemRenderer);
		bus.addListener((RegisterMenuScreensEvent e) -> e.register(MinePapers.FRAME_MENU.get(), GuiPictureFrame::new));
		// Item property registration is queued with enqueueWork so it runs on the main thread
		// rather than during parallel setup. The property's value comes from ModClient.configured
		// for the stack.
		bus.addListener((FMLClientSetupEvent e) -> e.enqueueWork(() -> ItemProperties.register(MinePapers.FRAME.get(), MinePapers.id("configured"), (s, l, u, i) -> ModClient.configured(s))));
		bus.addListener((TextureAtlasStitchedEvent e) -> {
			// Only a rebuild of the block atlas clears the skin cache, and rebuilds of any other
			// atlas are ignored.
			if (e.getAtlas().location().equals(InventoryMenu.BLOCK_ATLAS)) FrameSkin.clearCache();
		});

		NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> ModClient.onClientTick());
		NeoForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> ModClient.onDisconnect());
		NeoForge.EVENT_BUS.addListener((InputEvent.InteractionKeyMappingTriggered e) -> {
			// When CONTROLS takes the click, cancelling stops the vanilla attack or use, and
			// disabling the swing keeps the arm still.
			if (ModClient.CONTROLS.onInteraction(e.isAttack())) {
				e.setCanceled(true);
				e.setSwingHand(false);
			}
		});
		NeoForge.EVENT_BUS.addListener((RenderHighlightEvent.Block e) -> {
			// Cancelling the event hides the vanilla block outline, leaving CONTROLS to draw its
			// own.
			if (ModClient.CONTROLS.onHighlightBlock(e.getPoseStack(), e.getMultiBufferSource(), e.getCamera().getPosition(), e.getTarget())) {
				e.setCanceled(true);
			}
		});
		NeoForge.EVENT_BUS.addListener((RenderLevelStageEvent e) -> {
			// This event fires once for each render stage, so the check limits the call to one per
			// frame. The argument is the partial tick of the game time.
			if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
				ModClient.CONTROLS.onRenderLevel(e.getPartialTick().getGameTimeDeltaPartialTick(true));
			}
		});
	}

	private static void registerItemRenderer(RegisterClientExtensionsEvent e) {
		e.registerItem(new IClientItemExtensions() {
			// The renderer is created on first request and then reused for every later frame-item
			// render.
			private RenderPictureItem renderer;
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				if (renderer == null) renderer = new RenderPictureItem();
				return renderer;
			}
		}, MinePapers.FRAME.get());
	}

}
