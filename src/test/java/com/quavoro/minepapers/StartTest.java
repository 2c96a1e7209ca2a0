package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.picture.ContainerPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureFrame;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class StartTest {

    @TempDir
    Path dir;

    /** Both entrypoints named in fabric.mod.json run through the loader, and a client payload reaches its server receiver. */
    @Test
    void startRegistersContentAndCarriesPayloads() {
        // TestGame.start runs the loader, starts a client and an integrated server under
        // saves/test, and joins one player, so registration and config writing are done before the
        // asserts.
        Host.Session session = TestGame.start(dir);

        assertEquals(MinePapers.FRAME.get(), class_7923.field_41178.method_10223(MinePapers.id("picture_frame")));
        assertEquals(MinePapers.PICTURE.get(), class_7923.field_41177.method_10223(MinePapers.id("picture")));
        assertEquals(MinePapers.FRAME_SETTINGS.get(), class_7923.field_49658.method_10223(MinePapers.id("frame")));
        assertEquals(MinePapers.FRAME_COPY.get(), class_7923.field_41189.method_10223(MinePapers.id("frame_copy")));
        assertEquals(MinePapers.FRAME_MENU.get(), class_7923.field_41187.method_10223(MinePapers.id("picture_frame")));
        assertTrue(Files.isRegularFile(dir.resolve("config/minepapers.json")));
        assertTrue(Files.isDirectory(dir.resolve("config/minepapers")));

        PictureFrame frame = new PictureFrame();
        // Each coordinate is floored to the block holding the player; z is then shifted one block.
        frame.x = (int) Math.floor(session.player.method_23317());
        frame.y = (int) Math.floor(session.player.method_23318());
        frame.z = (int) Math.floor(session.player.method_23321()) + 1;
        EntityPicture picture = new EntityPicture(session.player.method_37908(), frame);
        session.player.method_37908().method_8649(picture);
        // A tick after spawning lets the world process the new entity before its id goes into the
        // packet.
        TestGame.ticks(1);

        MinePapers.platform.sendToServer(new PacketOpenFrame(picture.method_5628()));
        // The server handles the packet during a tick, so the container check follows one.
        TestGame.ticks(1);
        assertInstanceOf(ContainerPictureFrame.class, session.player.field_7512);
    }
}
