/*
 * Handles the client side of Forge setup and is called only when the mod runs on the client
 * distribution. It registers the picture renderer, the frame menu screen and the frame item's
 * model property, and clears the FrameSkin cache when the matching atlas is restitched. It then
 * forwards client ticks, disconnects, interaction keys, block highlighting and level rendering to
 * ModClient, letting ModClient.CONTROLS cancel the default handling.
 */
package com.quavoro.minepapers.forge;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.client.FrameSkin;
import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.client.ModClient;
import com.quavoro.minepapers.client.RenderPicture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

final class MinePapersForgeClient {

	private MinePapersForgeClient() {}

	static void init(IEventBus bus) {
		ModClient.init();
		// The supplier defers the item-colour lookup until ModClient calls it rather than reading
		// it during init.
		ModClient.itemColors = () -> Minecraft.m_91087_().getItemColors();

		bus.addListener((EntityRenderersEvent.RegisterRenderers event) -> event.registerEntityRenderer(MinePapers.PICTURE.get(), RenderPicture::new));

		// The registration work is queued with enqueueWork so it runs on the main thread instead
		// of the parallel setup thread.
		bus.addListener((FMLClientSetupEvent event) -> event.enqueueWork(() -> {
			MenuScreens.m_96206_(MinePapers.FRAME_MENU.get(), (menu, playerInventory, title) -> new GuiPictureFrame(menu, playerInventory, title));
			// The "configured" property value comes from ModClient.configured for each rendered
			// stack, and item models can switch on it.
			ItemProperties.register(MinePapers.FRAME.get(), MinePapers.id("configured"), (stack, level, entity, seed) -> ModClient.configured(stack));
		}));

		// The cache is cleared only when the stitched atlas has the location held by that
		// InventoryMenu constant, and restitches of other atlases leave it intact.
		bus.addListener((TextureStitchEvent.Post post) -> { if(post.getAtlas().m_118330_().equals(InventoryMenu.f_39692_)) FrameSkin.clearCache(); });

		// The client tick work runs once per tick, in the END phase.
		MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent event) -> { if(event.phase == TickEvent.Phase.END) ModClient.onClientTick(); });
		MinecraftForge.EVENT_BUS.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> ModClient.onDisconnect());
		MinecraftForge.EVENT_BUS.addListener((InputEvent.InteractionKeyMappingTriggered triggered) -> {
			// When CONTROLS takes the interaction, the default handling is cancelled and the hand
			// swing is suppressed.
			if(ModClient.CONTROLS.onInteraction(triggered.isAttack())) {
				triggered.setCanceled(true);
				triggered.setSwingHand(false);
			}
		});
		MinecraftForge.EVENT_BUS.addListener((RenderHighlightEvent.Block block) -> {
			// The block outline is cancelled whenever CONTROLS reports that it drew the highlight
			// itself.
			if(ModClient.CONTROLS.onHighlightBlock(block.getPoseStack(), block.getMultiBufferSource(), block.getCamera().m_90583_(), block.getTarget())) {
				block.setCanceled(true);
			}
		});
		MinecraftForge.EVENT_BUS.addListener((RenderLevelStageEvent event) -> {
			// The render event fires for many stages, and the level rendering is done only once
			// per frame, at AFTER_SKY.
			if(event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
				ModClient.CONTROLS.onRenderLevel(event.getPartialTick());
			}
		});
	}

}
