// Stand-in host: the dedicated-server start (no client class is touched).
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Main entrypoint, server, ticks, stop, summary. */
public final class ServerMain {

    private ServerMain() {
    }

    public static void run(String runDir, int ticks) throws Exception {
        Path gameDir = Paths.get(runDir).toAbsolutePath().normalize();
        Files.createDirectories(gameDir);
        Loader.start(gameDir);
        Host.startServer(gameDir.resolve("world"));
        for (int i = 0; i < ticks; i++) Host.tick();
        Summary.print("dedicated server", gameDir, false);
        Host.stopServer();
        System.out.println("Server stopped after " + Host.ticks() + " ticks.");
    }
}
