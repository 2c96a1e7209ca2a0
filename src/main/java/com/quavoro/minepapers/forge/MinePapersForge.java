/*
 * Connects the loader-independent MinePapers code to Forge. Deferred registers hold the item,
 * entity type, recipe serializer and menu type, and the constructor hands their registry objects,
 * plus this object as the Platform, to MinePapers. It then registers packets on one channel and
 * forwards server tick, logout, shutdown and crafting events to ServerImages and
 * RecipePictureFrame. On the client distribution it also runs the client wiring. The Platform
 * methods send packets and open menus through the same channel and hooks.
 */
package com.quavoro.minepapers.forge;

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

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod("minepapers")
public class MinePapersForge implements Platform {

	/**
	 * Entries added to these registers take effect only after each register is attached to the mod
	 * event bus in the constructor, so the RegistryObject fields below cannot be resolved with
	 * get() before the registry events run.
	 */
	private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "minepapers");
	private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "minepapers");
	private static final DeferredRegister<RecipeSerializer<?>> RECIPES = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "minepapers");
	private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "minepapers");

	private static final RegistryObject<ItemPictureFrame> FRAME = ITEMS.register("picture_frame", MinePapers::makeFrame);
	private static final RegistryObject<EntityType<EntityPicture>> PICTURE = ENTITIES.register("picture", MinePapers::makePicture);
	private static final RegistryObject<RecipeSerializer<RecipePictureFrame>> FRAME_COPY = RECIPES.register("frame_copy", MinePapers::makeFrameCopy);
	/**
	 * The client builds the menu from OpenData read off the extra buffer that openMenu fills with
	 * data::write, so OpenData.read and OpenData.write must stay symmetric.
	 */
	private static final RegistryObject<MenuType<ContainerPictureFrame>> FRAME_MENU =
		MENUS.register("picture_frame", () -> IForgeMenuType.create((i, inventory, buf) -> ContainerPictureFrame.fromData(i, inventory, ContainerPictureFrame.OpenData.read(buf))));

	/**
	 * Both acceptance predicates accept only the exact string "1", so a peer reporting any other
	 * protocol version is refused on this channel.
	 */
	private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(MinePapers.id("main"), () -> "1", version -> "1".equals(version), version -> "1".equals(version));
	/**
	 * Ids are handed out in call order, and both sides run the same registerPackets, so the call
	 * order is the wire format. In the current order PacketSaveFrame gets 0, PacketPasteMaterials
	 * gets 6, PacketHashes.Need gets 7 and PacketFileChunk gets 8, and inserting a packet earlier
	 * shifts every later id.
	 */
	private static int nextPacketId = 0;

	public MinePapersForge() {
		IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

		// Initialize common vars
		MinePapers.init(FMLPaths.CONFIGDIR.get(), ModLoadingContext.get().getActiveContainer().getModInfo().getVersion().toString(), this);
		// These statics are filled only after MinePapers.init returns, so init itself cannot use
		// these registry objects.
		MinePapers.FRAME = FRAME;
		MinePapers.PICTURE = PICTURE;
		MinePapers.FRAME_COPY = FRAME_COPY;
		MinePapers.FRAME_MENU = FRAME_MENU;

		// Forge boilerplate
		ITEMS.register(modEventBus);
		ENTITIES.register(modEventBus);
		RECIPES.register(modEventBus);
		MENUS.register(modEventBus);
		// The creative-tab event is fired on the mod bus, not on the Forge event bus used for the
		// game events below.
		modEventBus.addListener(MinePapersForge::fillCreativeTab);

		// Network
		registerPackets();

		// Server events
		MinecraftForge.EVENT_BUS.addListener((TickEvent.ServerTickEvent event) -> { if(event.phase == TickEvent.Phase.START) ServerImages.onServerTick(); });
		// The logout hook passes ServerImages a value taken from the player who is leaving.
		MinecraftForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> ServerImages.onLogout(event.getEntity().m_20148_()));
		MinecraftForge.EVENT_BUS.addListener((ServerStoppedEvent event) -> ServerImages.onServerStopped());
		MinecraftForge.EVENT_BUS.addListener((PlayerEvent.ItemCraftedEvent event) -> RecipePictureFrame.onCrafted(event.getEntity(), event.getInventory()));

		// Client events
		if(FMLEnvironment.dist == Dist.CLIENT) MinePapersForgeClient.init(modEventBus);
	}

	private static void fillCreativeTab(BuildCreativeModeTabContentsEvent event) {
		// The frame is added only when the event is for this one tab key, and every other tab is
		// left unchanged.
		if(event.getTabKey() == CreativeModeTabs.f_256791_) event.m_246326_(FRAME.get());
	}

	private static void registerPackets() {
		toServer(PacketSaveFrame.class, PacketSaveFrame::read, PacketSaveFrame::apply);
		toServer(PacketOfferFiles.class, PacketOfferFiles::read, PacketOfferFiles::apply);
		toServer(PacketFileChunk.Upload.class, PacketFileChunk.Upload::read, PacketFileChunk.Upload::apply);
		toServer(PacketHashes.Request.class, PacketHashes.Request::read, PacketHashes.Request::apply);
		toServer(PacketBreakPicture.class, PacketBreakPicture::read, PacketBreakPicture::apply);
		toServer(PacketOpenFrame.class, PacketOpenFrame::read, PacketOpenFrame::apply);
		toServer(PacketPasteMaterials.class, PacketPasteMaterials::read, PacketPasteMaterials::apply);

		// Client-bound messages are built here and not through toServer. The handler runs on the
		// main thread and passes only the requested hashes to the proxy.
		CHANNEL.messageBuilder(PacketHashes.Need.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
			.encoder(PacketHashes.Need::write).decoder(PacketHashes.Need::read)
			.consumerMainThread((need, supplier) -> MinePapers.proxy.onFilesNeeded(need.hashes())).add();

		// This registers the outer PacketFileChunk class, which carries chunks to the client and
		// is a separate message from the nested Upload type registered above. Its handler passes
		// hash, total, offset and data to the proxy unchanged.
		CHANNEL.messageBuilder(PacketFileChunk.class, nextPacketId++, NetworkDirection.PLAY_TO_CLIENT)
			.encoder(PacketFileChunk::write).decoder(PacketFileChunk::read)
			.consumerMainThread((chunk, supplier) -> MinePapers.proxy.onFileChunk(chunk.hash(), chunk.total(), chunk.offset(), chunk.data())).add();
	}

	/**
	 * Every server-bound packet encodes through the shared ModPacket.write, decodes with the
	 * supplied reader, and is applied on the main thread with the sending player taken from the
	 * network context.
	 */
	private static <T extends ModPacket> void toServer(Class<T> c, Function<FriendlyByteBuf, T> function, BiConsumer<ServerPlayer, T> consumer) {
		CHANNEL.messageBuilder(c, nextPacketId++, NetworkDirection.PLAY_TO_SERVER)
			.encoder(ModPacket::write).decoder(function::apply)
			.consumerMainThread((packet, supplier) -> consumer.accept(supplier.get().getSender(), packet)).add();
	}

	@Override
	public void sendToServer(ModPacket packet) {
		CHANNEL.sendToServer(packet);
	}

	@Override
	public void sendToPlayer(ServerPlayer player, ModPacket packet) {
		// The PLAYER distributor delivers the packet only to this one connection.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
	}

	@Override
	public void openMenu(ServerPlayer player, MenuProvider provider, ContainerPictureFrame.OpenData data) {
		// Forge writes the OpenData into the buffer that goes with the open-screen request, and
		// the FRAME_MENU factory reads it back on the client.
		NetworkHooks.openScreen(player, provider, data::write);
	}

	@Override
	public MinecraftServer server() {
		return ServerLifecycleHooks.getCurrentServer();
	}

}
