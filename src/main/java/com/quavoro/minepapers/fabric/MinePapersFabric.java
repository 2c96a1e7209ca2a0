/*
 * Wires the shared mod code into the Fabric loader on the common side and serves as its Platform
 * implementation. onInitialize first initialises MinePapers with the config directory and mod
 * version, then registers the objects MinePapers builds and publishes each through a supplier
 * field on MinePapers, so those fields are only usable after this has run. Client-to-server
 * packets get a codec and a receiver that hands the sending player to the packet's apply method,
 * while the two server-to-client types only get codecs here. The static server field is set when a
 * server starts and cleared after it stops, and server() returns it, so it is null whenever no
 * server is running.
 */
package com.quavoro.minepapers.fabric;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.Platform;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.network.ModPacket;
import com.quavoro.minepapers.network.PacketBreakPicture;
import com.quavoro.minepapers.network.PacketFileChunk;
import com.quavoro.minepapers.network.PacketHashes;
import com.quavoro.minepapers.network.PacketOfferFiles;
import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.network.PacketPasteMaterials;
import com.quavoro.minepapers.network.PacketSaveFrame;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.server.ServerImages;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1865;
import net.minecraft.class_2378;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.class_9331;
import net.minecraft.server.MinecraftServer;

public class MinePapersFabric implements ModInitializer, Platform
{
    // Replaced by the client initializer; on a dedicated server sending to the server is an error
    static Consumer<ModPacket> clientSender = (packet) -> { throw new IllegalStateException("not a client"); };
    /**
     * Read only through server(); holds the running server between SERVER_STARTING and
     * SERVER_STOPPED and is null otherwise.
     */
    private static MinecraftServer server;

    /**
     * Payload types for the two server-to-client packets, kept package-visible so the client
     * initializer registers its receivers on these same instances.
     */
    final static class_8710.class_9154<PacketHashes.Need> NEED = new class_8710.class_9154<>(PacketHashes.Need.ID);
    final static class_8710.class_9154<PacketFileChunk> FILE_CHUNK = new class_8710.class_9154<>(PacketFileChunk.ID);

    @Override
    public void onInitialize()
    {
        // orElseThrow aborts initialisation if no mod container is found for MODID.
        String version = FabricLoader.getInstance().getModContainer(MinePapers.MODID).orElseThrow()
                .getMetadata().getVersion().getFriendlyString();
        MinePapers.init(FabricLoader.getInstance().getConfigDir(), version, this);

        // Each register call hands back the value it was given, with its concrete type, so it can
        // be captured for the suppliers below.
        class_9331 frameSettings = register(class_7923.field_49658, MinePapers.FRAME_SETTINGS_ID, MinePapers.makeFrameSettings());
        ItemPictureFrame frame = register(class_7923.field_41178, MinePapers.FRAME_ID, MinePapers.makeFrame());
        class_1299 picture = register(class_7923.field_41177, MinePapers.PICTURE_ID, MinePapers.makePicture());
        class_1865 frameCopy = register(class_7923.field_41189, MinePapers.FRAME_COPY_ID, MinePapers.makeFrameCopy());

        // The extended menu type carries OpenData to the client: it is encoded with
        // OpenData.write, decoded with OpenData.read, and fromData builds the client-side
        // container from the decoded data.
        class_3917<ContainerPictureFrame> menuType = register(class_7923.field_41187, MinePapers.FRAME_MENU_ID, new ExtendedScreenHandlerType<>(
            (syncId, inventory, data) -> ContainerPictureFrame.fromData(syncId, inventory, data),
            class_9139.method_56438(ContainerPictureFrame.OpenData::write, ContainerPictureFrame.OpenData::read)
        ));

        // The suppliers wrap instances that are already registered, so shared code can only read
        // them once onInitialize has reached this point.
        MinePapers.FRAME_SETTINGS = () -> frameSettings;
        MinePapers.FRAME = () -> frame;
        MinePapers.PICTURE = () -> picture;
        MinePapers.FRAME_COPY = () -> frameCopy;
        MinePapers.FRAME_MENU = () -> menuType;

        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
            .register(entries -> entries.method_45421(frame));

        registerPackets();
        ServerLifecycleEvents.SERVER_STARTING.register(server -> MinePapersFabric.server = server);
        // ServerImages is notified before the reference is cleared, so server() still returns the
        // stopping server during that call.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            ServerImages.onServerStopped();
            MinePapersFabric.server = null;
        });
        ServerTickEvents.START_SERVER_TICK.register(server -> ServerImages.onServerTick());
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> ServerImages.onLogout(handler.method_32311().method_5667()));
    }

    /**
     * V extends T lets a caller register into a registry of T yet keep the subtype, as with the
     * ItemPictureFrame above; the plain name is turned into the mod's id by MinePapers.id.
     */
    private static <T, V extends T> V register(class_2378<T> registry, String name, V value)
    {
        return class_2378.method_10230(registry, MinePapers.id(name), value);
    }

    /**
     * Seven types go client to server with both codec and receiver; NEED and FILE_CHUNK go server
     * to client, so only their codecs are registered here and their receivers are added by the
     * client initializer.
     */
    private static void registerPackets()
    {
        toServer(PacketSaveFrame.ID, PacketSaveFrame::read, PacketSaveFrame::apply);
        toServer(PacketOfferFiles.ID, PacketOfferFiles::read, PacketOfferFiles::apply);
        toServer(PacketFileChunk.Upload.ID, PacketFileChunk.Upload::read, PacketFileChunk.Upload::apply);
        toServer(PacketHashes.Request.ID, PacketHashes.Request::read, PacketHashes.Request::apply);
        toServer(PacketBreakPicture.ID, PacketBreakPicture::read, PacketBreakPicture::apply);
        toServer(PacketOpenFrame.ID, PacketOpenFrame::read, PacketOpenFrame::apply);
        toServer(PacketPasteMaterials.ID, PacketPasteMaterials::read, PacketPasteMaterials::apply);

        PayloadTypeRegistry.playS2C().register(NEED, codec(PacketHashes.Need::read));
        PayloadTypeRegistry.playS2C().register(FILE_CHUNK, codec(PacketFileChunk::read));
    }

    /**
     * Builds a new payload type from the id, registers its codec for the client-to-server
     * direction, and installs a global receiver that casts the decoded payload to T and calls
     * consumer with the sending player. The unchecked cast matches because this type was
     * registered with the decoder that returns T.
     */
    private static <T extends ModPacket> void toServer(class_2960 id, Function<class_2540, T> function, BiConsumer<class_3222, T> consumer)
    {
        class_8710.class_9154 type = new class_8710.class_9154<>(id);
        PayloadTypeRegistry.playC2S().register(type, codec(function));
        ServerPlayNetworking.registerGlobalReceiver(type, (packet, context) -> consumer.accept(context.player(), (T) packet));
    }

    /**
     * Encoding always goes through the packet's own ModPacket.write, and decoding through the
     * supplied reader, so every packet type shares one write path.
     */
    private static <T extends ModPacket> class_9139<class_2540, T> codec(Function<class_2540, T> function)
    {
        return class_9139.method_56438(ModPacket::write, function::apply);
    }

    @Override
    public void sendToServer(ModPacket packet)
    {
        // Goes to whatever sender is installed; until the client initializer replaces it, this
        // throws.
        clientSender.accept(packet);
    }

    @Override
    public void sendToPlayer(class_3222 player, ModPacket packet)
    {
        ServerPlayNetworking.send(player, packet);
    }

    @Override
    public void openMenu(class_3222 player, class_3908 provider, ContainerPictureFrame.OpenData data)
    {
        // Wraps the provider in an extended factory so the OpenData is sent with the menu-opening
        // packet using the codec of the menu type; the title and menu creation are forwarded
        // unchanged to the provider.
        player.method_17355(new ExtendedScreenHandlerFactory<ContainerPictureFrame.OpenData>()
        {
            @Override
            public ContainerPictureFrame.OpenData getScreenOpeningData(class_3222 player)
            {
                return data;
            }

            @Override
            public class_2561 method_5476()
            {
                return provider.method_5476();
            }

            @Override
            public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player)
            {
                return provider.createMenu(syncId, inventory, player);
            }
        });
    }

    @Override
    public MinecraftServer server()
    {
        return server;
    }
}
