// Stand-in host: the game's own loop joining the integrated server and its clients in one thread.
package standin;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1297;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_5321;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/**
 * The running server and the connected clients. Packets are queued and delivered on the next
 * {@link #tick}, encoded and decoded through the registered codecs.
 *
 * Everything that touches client classes goes through {@link ClientSide}, so a dedicated server
 * never loads them.
 */
public final class Host {

    /** The dimension key of the one world the stand-in runs. */
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60655("minecraft", "dimension")),
            class_2960.method_60655("minecraft", "overworld"));

    /** The running server, or null. */
    public static MinecraftServer server;

    /** One per connected client. */
    public static final List<Session> sessions = new ArrayList<>();

    /** Payloads that failed to decode or had no receiver, as log lines. */
    public static final List<String> dropped = new ArrayList<>();

    // Client-to-server messages waiting for the next tick
    private static final Deque<Inbound> toServer = new ArrayDeque<>();

    private static long ticks;

    /** A client and its player on the server. */
    public static final class Session {
        public final class_310 client;
        public final class_3222 player;
        final class_3244 handler;
        // Server-to-client messages in send order: payloads, spawns, removals, screens
        final Deque<Object> toClient = new ArrayDeque<>();
        int syncId;
        int chatSent;
        // What the client was last sent of each synced server menu: slot stacks, then the cursor
        final Map<class_1703, class_1799[]> sentStacks = new IdentityHashMap<>();

        public Session(class_310 client, class_3222 player) {
            this.client = client;
            this.player = player;
            this.handler = new class_3244(player);
        }
    }

    /** An encoded payload. */
    record Packet(class_2960 id, byte[] bytes) { }

    /** A new server entity for the client world. */
    record Spawn(class_1297 entity) { }

    /** A server entity that went away. */
    record Remove(int id) { }

    /** A menu opened on the server: the client builds its own from the encoded opening data. */
    record OpenScreen(int syncId, ExtendedScreenHandlerType<?, ?> type, byte[] data, class_2561 title) { }

    /** A player action of the client (slot click, menu close, attack, use, creative slot), as the server handles its packet. */
    record Action(Consumer<class_3222> run) { }

    /** The server closed the client's menu. */
    record CloseScreen() { }

    // A client-to-server message: a Packet or an Action
    private record Inbound(Session from, Object message) { }

    private Host() {
    }

    // ---- server lifecycle ----

    /** Starts a server saving in saveDir with one world; fires the lifecycle events. */
    public static MinecraftServer startServer(Path saveDir) {
        if (server != null) throw new IllegalStateException("A server is already running");
        MinecraftServer s = new MinecraftServer(saveDir);
        server = s;
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(s);
        s.addWorld(OVERWORLD, new class_3218(s, OVERWORLD, s.method_30611()));
        return s;
    }

    /** Disconnects every client, then stops the server; fires the lifecycle events. */
    public static void stopServer() {
        MinecraftServer s = server;
        if (s == null) return;
        for (Session session : new ArrayList<>(sessions)) disconnect(session);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(s);
        toServer.clear();
        server = null;
    }

    /** A server player joins the world; the client side is attached by ClientSide.join. */
    public static class_3222 addPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        class_3218 world = server.method_3847(OVERWORLD);
        class_3222 player = new class_3222(server, world, new GameProfile(uuid, name));
        world.addPlayer(player);
        server.method_3760().method_14571().add(player);
        return player;
    }

    /** Closes a session: the client's and the server's disconnect events, then the player leaves. */
    public static void disconnect(Session session) {
        if (!sessions.contains(session)) return;
        ClientSide.disconnect(session);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(session.handler, server);
        sessions.remove(session);
        toServer.removeIf(in -> in.from == session);
        server.method_3760().method_14571().remove(session.player);
        server.method_3847(OVERWORLD).removePlayer(session.player);
    }

    // ---- lookups ----

    /** The session of a server player, or null. */
    public static Session session(class_3222 player) {
        for (Session s : sessions) {
            if (s.player == player) return s;
        }
        return null;
    }

    /** The session of the current client ({@code class_310.method_1551()}), or null. */
    public static Session current() {
        return sessionOf(class_310.method_1551());
    }

    private static Session sessionOf(class_310 client) {
        for (Session s : sessions) {
            if (s.client == client) return s;
        }
        return null;
    }

    /** Game ticks run so far. */
    public static long ticks() {
        return ticks;
    }

    // ---- packets ----

    /** From the current client to the server: queued. */
    public static void sendToServer(class_8710 payload) {
        Session from = current();
        if (from == null) throw new IllegalStateException("Cannot send packets when not in game!");
        toServer.add(new Inbound(from, encode(PayloadTypeRegistry.playC2S(), payload)));
    }

    /** A slot click on the client's open menu goes to the server: queued. */
    public static void clickSlot(class_310 client, int syncId, int slotId, int button, class_1713 action) {
        // A click for a menu that is no longer open is ignored, as in the game
        onServer(client, p -> {
            if (p.field_7512.field_7763 == syncId) p.field_7512.method_7593(slotId, button, action, p);
        });
    }

    /** A player action of the client goes to the server: queued, then run with its server player. */
    public static void onServer(class_310 client, Consumer<class_3222> action) {
        Session from = sessionOf(client);
        if (from != null) toServer.add(new Inbound(from, new Action(action)));
    }

    /** The client player closed its menu: the server closes it too (queued). */
    public static void closeMenu(class_746 player, int syncId) {
        for (Session s : sessions) {
            if (s.client.field_1724 != player) continue;
            onServer(s.client, p -> {
                if (p.field_7512.field_7763 == syncId) p.method_14247();
            });
        }
    }

    /** The server closed the player's menu: the client closes its screen too (queued). */
    public static void closeScreen(class_3222 player) {
        Session to = session(player);
        if (to != null) to.toClient.add(new CloseScreen());
    }

    /** From the server to one client: queued. Players without a client (none here) get nothing. */
    public static void sendToClient(class_3222 player, class_8710 payload) {
        Session to = session(player);
        if (to != null) to.toClient.add(encode(PayloadTypeRegistry.playS2C(), payload));
    }

    /** Encodes a payload with its registered codec; an unregistered type is an error, as in Fabric. */
    private static Packet encode(PayloadTypeRegistry<class_2540> registry, class_8710 payload) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_2540, class_8710> codec = registry.codec(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered for this direction");
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        return new Packet(id, buf.toByteArray());
    }

    /** Decodes a payload; null (and a line in {@link #dropped}) when it fails or leaves bytes over. */
    static class_8710 decode(PayloadTypeRegistry<class_2540> registry, Packet packet) {
        class_9139<class_2540, class_8710> codec = registry.codec(packet.id);
        if (codec == null) return drop(packet.id, "unknown payload type");
        class_2540 buf = new class_2540(packet.bytes);
        try {
            class_8710 payload = codec.decode(buf);
            if (buf.readableBytes() > 0) return drop(packet.id, "payload was larger than expected, found " + buf.readableBytes() + " bytes extra");
            return payload;
        } catch (RuntimeException e) {
            return drop(packet.id, "failed to decode: " + e.getMessage());
        }
    }

    static class_8710 drop(class_2960 id, String why) {
        String line = id + ": " + why;
        dropped.add(line);
        System.err.println("[Host] dropped packet " + line);
        return null;
    }

    private static void deliverToServer() {
        while (!toServer.isEmpty()) {
            Inbound in = toServer.poll();
            class_3222 player = in.from.player;
            if (in.message instanceof Action a) {
                a.run.accept(player);
                continue;
            }
            Packet packet = (Packet) in.message;
            class_8710 payload = decode(PayloadTypeRegistry.playC2S(), packet);
            if (payload == null) continue;
            ServerPlayNetworking.PlayPayloadHandler<class_8710> receiver = ServerPlayNetworking.receiver(packet.id);
            if (receiver == null) {
                drop(packet.id, "no server receiver");
                continue;
            }
            receiver.receive(payload, () -> player);
        }
    }

    // ---- menus and entities ----

    /** Opens a menu on the server and the matching screen on the player's client. */
    public static void openMenu(class_3222 player, class_3908 factory) {
        Session session = session(player);
        int syncId = session != null ? session.syncId = session.syncId % 100 + 1 : 1;
        class_1703 menu = factory.createMenu(syncId, player.method_31548(), player);
        if (menu == null) return;
        player.field_7512 = menu;
        if (session == null) return;
        class_3917<?> type = menu.method_17358();
        if (!(type instanceof ExtendedScreenHandlerType<?, ?> extended)) {
            throw new UnsupportedOperationException("The stand-in opens only extended menu types on the client, not " + type);
        }
        if (!(factory instanceof ExtendedScreenHandlerFactory<?> ext)) {
            throw new IllegalArgumentException("Opening an extended menu type without an ExtendedScreenHandlerFactory");
        }
        session.toClient.add(new OpenScreen(syncId, extended, encodeOpenData(extended, ext.getScreenOpeningData(player)), factory.method_5476()));
    }

    @SuppressWarnings("unchecked")
    private static <D> byte[] encodeOpenData(ExtendedScreenHandlerType<?, D> type, Object data) {
        class_2540 buf = new class_2540();
        ((class_9139<class_2540, D>) type.getPacketCodec()).encode(buf, (D) data);
        return buf.toByteArray();
    }

    /** A server world took in an entity: client worlds get their copies. */
    public static void onSpawn(class_1297 entity) {
        if (entity instanceof class_3222) return;
        for (Session s : sessions) s.toClient.add(new Spawn(entity));
    }

    /** A server entity was removed: client copies go too. */
    public static void onRemove(class_1297 entity) {
        for (Session s : sessions) s.toClient.add(new Remove(entity.method_5628()));
    }

    // ---- the loop ----

    /**
     * One game tick: START_SERVER_TICK, server worlds, packets both ways, tracked data and menus and
     * chat to clients, then each client's world and END_CLIENT_TICK.
     */
    public static void tick() {
        if (server != null) {
            ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(server);
            for (class_3218 world : server.worlds()) world.tick();
            deliverToServer();
            for (Session s : sessions) ClientSide.deliver(s);
            syncTrackedData();
            for (Session s : sessions) ClientSide.syncPlayer(s);
        }
        for (Session s : sessions) ClientSide.tick(s);
        ticks++;
    }

    /** Dirty tracked values of server entities go to the client copies. */
    private static void syncTrackedData() {
        for (class_3218 world : server.worlds()) {
            for (class_1297 e : world.entities()) {
                List<class_2940<?>> dirty = e.method_5841().takeDirty();
                if (dirty.isEmpty()) continue;
                for (Session s : sessions) ClientSide.applyData(s, e, dirty);
            }
        }
    }
}
