/*
 * Checks that a picture shown from a local file gets uploaded to the world save only while the
 * client has an integrated server. With it cleared, twenty renders leave the frame's file list
 * empty. Once it is restored, rendering alone fills the list, and the image appears under the
 * save's minepapers folder by its hex name.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.picture.EntityPicture;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** In singleplayer the host's client offers a shown local picture by itself, a server's client does not. */
class AutoOfferTest {

    @TempDir
    Path dir;

    @Test
    void singleplayerHostOffersShownLocalPicture() throws Exception {
        Host.Session a = TestGame.start(dir);
        ShareTest.png(dir.resolve("config/minepapers/pic.png"), 16, 16, 5);
        EntityPicture picture = ShareTest.place(a);
        picture.frame.localPath = "pic.png";
        picture.settingsChanged();
        TestGame.ticks(1);

        // With no integrated server, the client counts as a server's client; twenty ticks with
        // short sleeps give any offer time to show up before the empty list is checked.
        a.client.integratedServer = null;
        for (int i = 0; i < 20; i++) {
            ShareTest.render(a, picture);
            TestGame.ticks(1);
            Thread.sleep(10);
        }
        assertEquals(0, picture.frame.files.length);

        a.client.integratedServer = Host.server;
        ShareTest.until(() -> ShareTest.render(a, picture) != null && picture.frame.files.length > 0, true);
        assertTrue(Files.exists(dir.resolve("saves/test/minepapers/" + SharedImage.hex(picture.frame.files))));
    }
}
