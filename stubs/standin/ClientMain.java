// Stand-in host: the client start, with an integrated server and one player.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/** Loader, client entrypoints, resource reload, integrated server, one player, ticks, stop. */
public final class ClientMain {

    private ClientMain() {
    }

    public static void run(String runDir, int ticks) throws Exception {
        Path gameDir = Paths.get(runDir).toAbsolutePath().normalize();
        Files.createDirectories(gameDir);
        Loader.start(gameDir);
        class_310 client = startClient(gameDir);
        Host.startServer(gameDir.resolve("saves").resolve("New World"));
        join(client, "Player");
        for (int i = 0; i < ticks; i++) Host.tick();
        Summary.print("client with integrated server", gameDir, true);
        Host.stopServer();
        System.out.println("Client and server stopped after " + Host.ticks() + " ticks.");
    }

    /** The client: made current, client entrypoints, then the first resource load. */
    public static class_310 startClient(Path gameDir) {
        class_310 client = new class_310(gameDir.toFile());
        class_310.current = client;
        Loader.startClient();
        ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300() { });
        return client;
    }

    /** The client joins the running server as a new player. */
    public static Host.Session join(class_310 client, String name) {
        return ClientSide.join(client, name);
    }
}
