package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.network.PacketFileChunk;
import com.quavoro.minepapers.network.PacketOfferFiles;
import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureTarget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientMain;
import standin.Host;

/**
 * The server's file store: a held frame's files, what it refuses, a missing file, what resets it.
 * The client's packets are sent as ImageSync sends them; its cache never holds these files, so
 * nothing is uploaded unless the test sends it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShareStoreTest {

    @TempDir
    static Path dir;
    static Host.Session a;

    @BeforeAll
    static void start() {
        a = TestGame.start(dir);
        a.client.integratedServer = null;
    }

    /** A held frame is found by its owner and slot; the uploaded file lands in the item's settings. */
    @Test
    @Order(0)
    void heldFrameGetsTheUploadedFiles() throws Exception {
        PictureFrame frame = new PictureFrame();
        frame.localPath = "pic.png";
        a.player.method_31548().method_5447(0, ItemPictureFrame.makeStack(frame));
        byte[] p = file(0);
        byte[] h = SharedImage.sha1(p);
        MinePapers.platform.sendToServer(new PacketOfferFiles(PictureTarget.ofSlot(0), "local:pic.png", h));
        TestGame.ticks(2);
        upload(h, p.length, 0, p);
        assertEquals(SharedImage.hex(h), SharedImage.hex(ItemPictureFrame.read(a.player.method_31548().method_5438(0)).files));
    }

    /** Not changeable, origin key mismatch or changed, unsolicited, over 16 MiB, bad offset, hash mismatch. */
    @Test
    @Order(1)
    void offersAndUploadsAreRefused() throws Exception {
        EntityPicture picture = local(ShareTest.place(a), "pic.png");
        byte[] p = file(1);
        byte[] h = SharedImage.sha1(p);

        // locked by another player: no Need, so the upload that follows is unsolicited
        picture.frame.owner = UUID.randomUUID();
        offer(picture, "local:pic.png", h);
        upload(h, p.length, 0, p);
        picture.frame.owner = null;
        // an offer for another source than the frame's
        offer(picture, "local:other.png", h);
        upload(h, p.length, 0, p);
        assertFalse(stored(h));
        assertEquals(0, picture.frame.files.length);

        // asked for: a size over 16 MiB and a chunk past the end are refused, the right chunks then fit
        offer(picture, "local:pic.png", h);
        upload(h, 16 * 1024 * 1024 + 1, 0, Arrays.copyOf(p, 10));
        upload(h, p.length, p.length - 1, new byte[2]);
        upload(h, p.length, 0, p);
        assertTrue(stored(h));
        assertEquals(SharedImage.hex(h), SharedImage.hex(picture.frame.files));

        // a file not asked for, then bytes that do not match their hash: nothing stored
        byte[] q = file(2);
        byte[] hq = SharedImage.sha1(q);
        upload(hq, q.length, 0, q);
        assertFalse(stored(hq));
        offer(picture, "local:pic.png", hq);
        byte[] bad = q.clone();
        bad[20] ^= 1;
        upload(hq, q.length, 0, bad);
        assertFalse(stored(hq));
        // the frame's source changed since the offer: the file is stored, the frame not changed
        offer(picture, "local:pic.png", hq);
        picture.frame.localPath = "other.png";
        upload(hq, q.length, 0, q);
        assertTrue(stored(hq));
        assertEquals(SharedImage.hex(h), SharedImage.hex(picture.frame.files));
    }

    /** A file the server lacks answers total -1: the client stops asking until the source is reloaded. */
    @Test
    @Order(2)
    void missingFileFailsUntilReload() throws Exception {
        byte[] p = file(3);
        byte[] h = SharedImage.sha1(p);
        EntityPicture picture = local(ShareTest.place(a), "gone.png");
        picture.frame.files = h;
        picture.settingsChanged();
        TestGame.ticks(1);
        Path cached = dir.resolve("minepapers-cache/" + SharedImage.hex(h));
        for (int i = 0; i < 10; i++) render(picture);
        Files.createDirectories(dir.resolve("saves/test/minepapers"));
        Files.write(dir.resolve("saves/test/minepapers/" + SharedImage.hex(h)), p);
        for (int i = 0; i < 10; i++) render(picture);
        assertFalse(Files.exists(cached));

        MinePapers.platform.sendToServer(new PacketOpenFrame(picture.method_5628()));
        TestGame.ticks(1);
        ShareTest.click(a.client.field_1755, "Reload");
        a.client.field_1755.method_25404(256, 0, 0);
        ShareTest.until(() -> render(picture) != null, false);
        assertTrue(Files.exists(cached));
    }

    /** Logout drops the player's upload grants; a stopped server forgets its world folder. */
    @Test
    @Order(3)
    void logoutAndServerStopResetTheStore() throws Exception {
        EntityPicture picture = local(ShareTest.place(a), "pic.png");
        byte[] p = file(4);
        byte[] h = SharedImage.sha1(p);
        offer(picture, "local:pic.png", h);
        Host.disconnect(a);
        a = ClientMain.join(a.client, "Player");
        upload(h, p.length, 0, p);
        assertFalse(stored(h));

        // h is kept by the first world; the second world has to ask for it
        Files.write(dir.resolve("saves/test/minepapers/" + SharedImage.hex(h)), p);
        Host.stopServer();
        Host.startServer(dir.resolve("saves/second"));
        a = ClientMain.join(a.client, "Player");
        picture = local(ShareTest.place(a), "pic.png");
        offer(picture, "local:pic.png", h);
        assertEquals(0, picture.frame.files.length);
        upload(h, p.length, 0, p);
        assertTrue(Files.exists(dir.resolve("saves/second/minepapers/" + SharedImage.hex(h))));
        assertEquals(SharedImage.hex(h), SharedImage.hex(picture.frame.files));
    }

    // ---- helpers ----

    static EntityPicture local(EntityPicture picture, String path) {
        picture.frame.localPath = path;
        picture.settingsChanged();
        TestGame.ticks(1);
        return picture;
    }

    /** A packed shared file: a small picture with its header. */
    static byte[] file(int seed) throws Exception {
        byte[] png = ShareTest.png(dir.resolve("img" + seed + ".png"), 8, 8, seed);
        return SharedImage.pack(8, 8, png);
    }

    static void offer(EntityPicture picture, String key, byte[] hashes) {
        MinePapers.platform.sendToServer(new PacketOfferFiles(picture.method_5628(), key, hashes));
        TestGame.ticks(2);
    }

    static void upload(byte[] hash, int total, int offset, byte[] data) {
        MinePapers.platform.sendToServer(new PacketFileChunk.Upload(hash, total, offset, data));
        TestGame.ticks(1);
    }

    static boolean stored(byte[] hash) {
        return Files.exists(Host.server.method_27050(net.minecraft.class_5218.field_24188)
                .resolve("minepapers/" + SharedImage.hex(hash)));
    }

    static int[] render(EntityPicture picture) {
        TestGame.ticks(1);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return ShareTest.render(a, picture);
    }
}
