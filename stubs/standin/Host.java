// Stand-in host: the game's own loop joining the integrated server and its clients in one thread.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * The running server and the connected clients. Packets are queued and delivered on the next
 * {@link #tick}, encoded and decoded through the registered codecs.
 */
public final class Host {

    /** The running server, or null. */
    public static MinecraftServer server;

    /** One per connected client. */
    public static final List<Session> sessions = new ArrayList<>();

    /** A client and its player on the server. */
    public static final class Session {
        public final class_310 client;
        public final class_3222 player;

        public Session(class_310 client, class_3222 player) {
            this.client = client;
            this.player = player;
        }
    }

    private Host() {
    }

    /** The session of a server player, or null. */
    public static Session session(class_3222 player) { throw new UnsupportedOperationException("TODO"); }

    /** The session of the current client ({@code class_310.method_1551()}), or null. */
    public static Session current() { throw new UnsupportedOperationException("TODO"); }

    /** From the current client to the server: queued. */
    public static void sendToServer(class_8710 payload) { throw new UnsupportedOperationException("TODO"); }

    /** From the server to one client: queued. */
    public static void sendToClient(class_3222 player, class_8710 payload) { throw new UnsupportedOperationException("TODO"); }

    /** Opens a menu on the server and the matching screen on the player's client. */
    public static void openMenu(class_3222 player, class_3908 factory) { throw new UnsupportedOperationException("TODO"); }

    /** A server world took in an entity: client worlds get their copies. */
    public static void onSpawn(class_1297 entity) { throw new UnsupportedOperationException("TODO"); }

    /** A server entity was removed: client copies go too. */
    public static void onRemove(class_1297 entity) { throw new UnsupportedOperationException("TODO"); }

    /** One game tick: server tick, packets, tracked data to clients, client ticks. */
    public static void tick() { throw new UnsupportedOperationException("TODO"); }
}
