// Stand-in host: the client half of a session (only a client run loads this class).
package standin;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1297;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2940;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3929;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/** Client worlds, client players, payload receivers and screens for {@link Host}'s sessions. */
final class ClientSide {

    private ClientSide() {
    }

    /** The client joins the running server as a new player: worlds, players and entity copies. */
    static Host.Session join(class_310 client, String name) {
        class_3222 serverPlayer = Host.addPlayer(name);
        class_638 world = new class_638(Host.OVERWORLD, Host.server.method_30611());
        class_746 player = new class_746(world, serverPlayer.method_7334());
        player.method_5838(serverPlayer.method_5628());
        player.method_5826(serverPlayer.method_5667());
        world.method_53875(player);
        client.field_1687 = world;
        client.field_1724 = player;
        client.networkHandler = new class_634();
        client.integratedServer = Host.server;
        Host.Session session = new Host.Session(client, serverPlayer);
        Host.sessions.add(session);
        // The loading screen closes once in the world, which grabs the mouse
        client.method_1507(null);
        // Entities already in the server world come with the join
        for (class_1297 e : Host.server.method_3847(Host.OVERWORLD).entities()) {
            if (!(e instanceof class_3222)) session.toClient.add(new Host.Spawn(e));
        }
        return session;
    }

    /** Handles the session's queued server messages in order, as its client. */
    static void deliver(Host.Session s) {
        if (s.toClient.isEmpty()) return;
        class_310 previous = class_310.current;
        class_310.current = s.client;
        try {
            while (!s.toClient.isEmpty()) {
                Object message = s.toClient.poll();
                if (message instanceof Host.Packet p) receive(s, p);
                else if (message instanceof Host.Spawn sp) spawn(s, sp.entity());
                else if (message instanceof Host.Remove r) remove(s, r.id());
                else if (message instanceof Host.OpenScreen o) openScreen(s, o);
                else if (message instanceof Host.CloseScreen && s.client.field_1724 != null) s.client.field_1724.closeScreen();
            }
        } finally {
            class_310.current = previous;
        }
    }

    private static void receive(Host.Session s, Host.Packet packet) {
        class_8710 payload = Host.decode(PayloadTypeRegistry.playS2C(), packet);
        if (payload == null) return;
        ClientPlayNetworking.PlayPayloadHandler<class_8710> receiver = ClientPlayNetworking.receiver(packet.id());
        if (receiver == null) {
            Host.drop(packet.id(), "no client receiver");
            return;
        }
        class_310 client = s.client;
        receiver.receive(payload, new ClientPlayNetworking.Context() {
            @Override
            public class_310 client() {
                return client;
            }

            @Override
            public class_746 player() {
                return client.field_1724;
            }
        });
    }

    /** The client copy of a server entity: same type, id, uuid, position, rotation and tracked data. */
    private static void spawn(Host.Session s, class_1297 original) {
        class_638 world = s.client.field_1687;
        if (world == null || original.method_31481()) return;
        class_1297 copy = original.method_5864().method_5883(world);
        if (copy == null) return;
        copy.method_5838(original.method_5628());
        copy.method_5826(original.method_5667());
        copy.method_5814(original.method_23317(), original.method_23318(), original.method_23321());
        copy.method_36456(original.method_36454());
        copy.method_36457(original.method_36455());
        world.method_53875(copy);
        copyData(original, copy, original.method_5841().changed());
    }

    private static void remove(Host.Session s, int id) {
        class_638 world = s.client.field_1687;
        if (world != null) world.method_2945(id, class_1297.class_5529.field_26999);
    }

    /** Changed tracked values reach the client copy of the entity, if the client has one. */
    static void applyData(Host.Session s, class_1297 original, List<class_2940<?>> dirty) {
        class_638 world = s.client.field_1687;
        class_1297 copy = world != null ? world.method_8469(original.method_5628()) : null;
        if (copy == null) return;
        class_310 previous = class_310.current;
        class_310.current = s.client;
        try {
            copyData(original, copy, dirty);
        } finally {
            class_310.current = previous;
        }
    }

    private static void copyData(class_1297 from, class_1297 to, List<class_2940<?>> entries) {
        for (class_2940<?> data : entries) copyEntry(from, to, data);
    }

    private static <T> void copyEntry(class_1297 from, class_1297 to, class_2940<T> data) {
        to.method_5841().receive(data, from.method_5841().method_12789(data));
    }

    /** Decodes the opening data, builds the client menu and opens its registered screen. */
    private static void openScreen(Host.Session s, Host.OpenScreen o) {
        class_746 player = s.client.field_1724;
        if (player == null) return;
        class_1703 menu = createMenu(o.type(), o.syncId(), player, o.data());
        player.field_7512 = menu;
        class_437 screen = class_3929.open(o.type(), menu, player.method_31548(), o.title());
        if (screen != null) s.client.method_1507(screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_1703, D> T createMenu(ExtendedScreenHandlerType<T, D> type, int syncId, class_746 player, byte[] data) {
        class_2540 buf = new class_2540(data);
        D decoded = ((class_9139<class_2540, D>) type.getPacketCodec()).decode(buf);
        return type.create(syncId, player.method_31548(), decoded);
    }

    /** Menu contents and chat lines of the server player reach the client player. */
    static void syncPlayer(Host.Session s) {
        class_746 player = s.client.field_1724;
        if (player == null) return;
        class_3222 server = s.player;
        // Only the menus open now are tracked
        s.sentStacks.keySet().removeIf(menu -> menu != server.field_7498 && menu != server.field_7512);
        syncMenu(s, server.field_7498, player.field_7498);
        if (server.field_7512 != server.field_7498 && server.field_7512.field_7763 == player.field_7512.field_7763) {
            syncMenu(s, server.field_7512, player.field_7512);
        }
        for (int i = s.chatSent; i < server.chat.size(); i++) player.chat.add(server.chat.get(i));
        s.chatSent = server.chat.size();
    }

    /**
     * As the server's content updates: a slot stack or the cursor that changed since it was last
     * sent is copied to the client menu.
     */
    private static void syncMenu(Host.Session s, class_1703 from, class_1703 to) {
        int size = from.field_7761.size();
        if (to.field_7761.size() != size) return;
        class_1799[] sent = s.sentStacks.computeIfAbsent(from, k -> new class_1799[size + 1]);
        for (int i = 0; i < size; i++) {
            class_1799 stack = from.field_7761.get(i).method_7677();
            if (changed(sent[i], stack)) {
                sent[i] = stack.method_7972();
                to.field_7761.get(i).method_7673(stack.method_7972());
            }
        }
        class_1799 cursor = from.method_34255();
        if (changed(sent[size], cursor)) {
            sent[size] = cursor.method_7972();
            to.method_34254(cursor.method_7972());
        }
    }

    private static boolean changed(class_1799 sent, class_1799 now) {
        return sent == null || sent.method_7947() != now.method_7947() || !class_1799.method_31577(sent, now);
    }

    /** One client tick: input, the client world's entities, then END_CLIENT_TICK, as this client. */
    static void tick(Host.Session s) {
        class_310 previous = class_310.current;
        class_310.current = s.client;
        try {
            s.client.handleInputEvents();
            if (s.client.field_1687 != null) s.client.field_1687.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(s.client);
        } finally {
            class_310.current = previous;
        }
    }

    /** The client leaves: its disconnect event, then world and player are gone. */
    static void disconnect(Host.Session s) {
        class_310 previous = class_310.current;
        class_310.current = s.client;
        try {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(s.client.networkHandler, s.client);
            s.client.method_1507(null);
            s.client.field_1687 = null;
            s.client.field_1724 = null;
            s.client.networkHandler = null;
            s.client.integratedServer = null;
        } finally {
            class_310.current = previous;
        }
    }
}
