/*
 * Connects the shared mod code to NeoForge. Deferred registers create the item, entity type,
 * recipe serializer, menu type and data component, and their holders are copied into static fields
 * of MinePapers. Server tick, logout, stop and crafting events from the game bus are forwarded to
 * ServerImages and RecipePictureFrame, and every network payload is registered with its codec and
 * handler. The class also implements Platform, so shared code can send packets, open menus and
 * reach the running server through NeoForge calls.
 */
package com.quavoro.minepapers.neoforge;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.Platform;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.item.RecipePictureFrame;
import com.quavoro.minepapers.network.ModPacket;
import com.quavoro.minepapers.network.PacketBreakPicture;
import com.quavoro.minepapers.network.PacketFileChunk;
import com.quavoro.minepapers.network.PacketHashes;
import com.quavoro.minepapers.network.PacketOfferFiles;
import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.network.PacketPasteMaterials;
import com.quavoro.minepapers.network.PacketSaveFrame;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.server.ServerImages;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@Mod("minepapers")
public class MinePapersNeoForge implements Platform {

	/**
	 * All five registers share the "minepapers" namespace, and their entries only come into being
	 * once the constructor hands each register to the mod bus.
	 */
	private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("minepapers");
	private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "minepapers");
	private static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(Registries.RECIPE_SERIALIZER, "minepapers");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "minepapers");
	private static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "minepapers");

	/**
	 * The holders are created here, but the MinePapers factory suppliers only run when NeoForge
	 * fires the matching registry event, so the values inside are not available during class
	 * loading.
	 */
	private static final DeferredHolder<DataComponentType<?>, DataComponentType<CompoundTag>> FRAME_SETTINGS = COMPONENTS.register("frame", MinePapers::makeFrameSettings);
	private static final DeferredItem<ItemPictureFrame> FRAME = ITEMS.register("picture_frame", MinePapers::makeFrame);
	private static final DeferredHolder<EntityType<?>, EntityType<EntityPicture>> PICTURE = ENTITIES.register("picture", MinePapers::makePicture);
	private static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<RecipePictureFrame>> FRAME_COPY = RECIPES.register("frame_copy", MinePapers::makeFrameCopy);
	/**
	 * On the client, the menu is rebuilt from the extra buffer by OpenData.read. That buffer is
	 * filled by openMenu through OpenData.write, so the read and write sides must keep the same
	 * field order.
	 */
	private static final DeferredHolder<MenuType<?>, MenuType<ContainerPictureFrame>> FRAME_MENU = MENUS.register("picture_frame", () -> IMenuTypeExtension.create((id, inv, data) -> ContainerPictureFrame.fromData(id, inv, ContainerPictureFrame.OpenData.read(data))));

	public MinePapersNeoForge(IEventBus bus, ModContainer c) {
		// init receives the config folder, this mod's version string and this instance as the
		// Platform. It runs before the holder fields below are assigned, so init cannot use their
		// new values.
		MinePapers.init(FMLPaths.CONFIGDIR.get(), c.getModInfo().getVersion().toString(), this);

		MinePapers.FRAME_SETTINGS = FRAME_SETTINGS;
		MinePapers.FRAME = FRAME;
		MinePapers.PICTURE = PICTURE;
		MinePapers.FRAME_COPY = FRAME_COPY;
		MinePapers.FRAME_MENU = FRAME_MENU;

		// Without these calls the registers never fire, and every holder above would stay unbound.
		ITEMS.register(bus);
		ENTITIES.register(bus);
		RECIPES.register(bus);
		MENUS.register(bus);
		COMPONENTS.register(bus);

		// Payload and creative-tab events come on the mod bus, while the tick, logout, stop and
		// craft events below come on the global NeoForge bus.
		bus.addListener(MinePapersNeoForge::registerPackets);
		bus.addListener(MinePapersNeoForge::fillCreativeTab);
		NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre e) -> ServerImages.onServerTick());
		// Only the logged-out player's UUID is passed on, not the player entity.
		NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> ServerImages.onLogout(e.getEntity().getUUID()));
		NeoForge.EVENT_BUS.addListener((ServerStoppedEvent e) -> ServerImages.onServerStopped());
		NeoForge.EVENT_BUS.addListener((PlayerEvent.ItemCraftedEvent e) -> RecipePictureFrame.onCrafted(e.getEntity(), e.getInventory()));
	}

	private static void fillCreativeTab(BuildCreativeModeTabContentsEvent event) {
		// The frame item is added only to the functional-blocks tab, and every other tab is left
		// untouched.
		if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) event.accept(FRAME);
	}

	private static void registerPackets(RegisterPayloadHandlersEvent event) {
		// Client and server compare this version string when they connect, so a change to any
		// packet's wire format needs a new value here.
		var r = event.registrar("1");
		// These seven payloads travel from client to server. Each one is decoded with its read
		// method and then handled by its apply method together with the sending player.
		toServer(r, PacketSaveFrame.ID, PacketSaveFrame::read, PacketSaveFrame::apply);
		toServer(r, PacketOfferFiles.ID, PacketOfferFiles::read, PacketOfferFiles::apply);
		toServer(r, PacketFileChunk.Upload.ID, PacketFileChunk.Upload::read, PacketFileChunk.Upload::apply);
		toServer(r, PacketHashes.Request.ID, PacketHashes.Request::read, PacketHashes.Request::apply);
		toServer(r, PacketBreakPicture.ID, PacketBreakPicture::read, PacketBreakPicture::apply);
		toServer(r, PacketOpenFrame.ID, PacketOpenFrame::read, PacketOpenFrame::apply);
		toServer(r, PacketPasteMaterials.ID, PacketPasteMaterials::read, PacketPasteMaterials::apply);
		// These two payloads travel from server to client. Their decoded fields go straight to the
		// client proxy, which handles requests for needed hashes and incoming file chunks.
		r.playToClient(new CustomPacketPayload.Type<>(PacketHashes.Need.ID), codec(PacketHashes.Need::read), (p, c) -> MinePapers.proxy.onFilesNeeded(p.hashes()));
		r.playToClient(new CustomPacketPayload.Type<>(PacketFileChunk.ID), codec(PacketFileChunk::read), (p, c) -> MinePapers.proxy.onFileChunk(p.hash(), p.total(), p.offset(), p.data()));
	}

	private static <T extends ModPacket> void toServer(PayloadRegistrar r, ResourceLocation id, Function<FriendlyByteBuf, T> dec, BiConsumer<ServerPlayer, T> consumer) {
		// The cast holds because handlers registered with playToServer run on the server, where
		// the sender is a ServerPlayer.
		r.playToServer(new CustomPacketPayload.Type<>(id), codec(dec), (p, c) -> consumer.accept((ServerPlayer) c.player(), p));
	}

	private static <T extends ModPacket> StreamCodec<FriendlyByteBuf, T> codec(Function<FriendlyByteBuf, T> dec) {
		// Encoding calls the packet's own write method, and decoding calls the supplied read
		// function. Both casts treat the buffer as a FriendlyByteBuf so that packet code can use
		// its helper methods.
		return StreamCodec.ofMember((p, b) -> p.write((FriendlyByteBuf) b), b -> dec.apply((FriendlyByteBuf) b));
	}

	@Override
	public void sendToServer(ModPacket p) {
		PacketDistributor.sendToServer(p);
	}

	@Override
	public void sendToPlayer(ServerPlayer player, ModPacket p) {
		PacketDistributor.sendToPlayer(player, p);
	}

	@Override
	public void openMenu(ServerPlayer player, MenuProvider provider, ContainerPictureFrame.OpenData data) {
		// data::write serializes the OpenData into the extra buffer that the FRAME_MENU factory
		// reads back on the client.
		player.openMenu(provider, data::write);
	}

	@Override
	public MinecraftServer server() {
		// ServerLifecycleHooks returns null when no server is running, so callers get null in that
		// case.
		return ServerLifecycleHooks.getCurrentServer();
	}

}
