package com.quavoro.minepapers;

import java.nio.file.Path;

import net.minecraft.class_310;

import standin.ClientMain;
import standin.Host;
import standin.Loader;

/** Starts the stand-in game as the client start does: loader, client, integrated server, one player. */
public final class TestGame {

    private TestGame() {
    }

    public static Host.Session start(Path dir) {
        Loader.start(dir);
        class_310 client = ClientMain.startClient(dir);
        Host.startServer(dir.resolve("saves").resolve("test"));
        return ClientMain.join(client, "Player");
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) Host.tick();
    }
}
