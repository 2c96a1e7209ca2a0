package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.client.ImageSync;
import com.quavoro.minepapers.network.PacketOpenFrame;
import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureFrame;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.class_1043;
import net.minecraft.class_1011;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ClientMain;
import standin.Host;

/** A local picture saved by one player reaches another player's canvas through the server. */
class ShareTest {

    @TempDir
    Path dir;

    @Test
    void savedLocalPictureIsUploadedStoredSharedAndDownloaded() throws Exception {
        Host.Session a = TestGame.start(dir.resolve("a"));
        a.client.integratedServer = null; // both players are clients of the server, not its host
        byte[] png = png(dir.resolve("a/config/minepapers/pic.png"), 200, 160, 1);
        EntityPicture picture = place(a);
        TestGame.ticks(1);

        // A opens the editor on the picture, picks the local file with ">", and closes it (save)
        MinePapers.platform.sendToServer(new PacketOpenFrame(picture.method_5628()));
        TestGame.ticks(1);
        class_437 screen = a.client.field_1755;
        click(screen, ">");
        screen.method_25404(256, 0, 0);
        int[] shown = waitPixels(a, picture, false); // A's canvas, from its local file

        // uploaded in 30000-byte chunks over ticks, checked, stored and set as the frame's files
        byte[] packed = SharedImage.pack(200, 160, png);
        String hash = SharedImage.hex(SharedImage.sha1(packed));
        until(() -> picture.frame.files.length > 0, true);
        assertEquals(hash, SharedImage.hex(picture.frame.files));
        assertArrayEquals(packed, Files.readAllBytes(dir.resolve("a/saves/test/minepapers/" + hash)));
        TestGame.ticks(1);
        assertEquals(hash, SharedImage.hex(copy(a, picture).frame.files));

        // B: another client with its own game folder and cache. ImageSync keeps its client state in
        // statics (one client per game process), so B comes after A left, and the set of files A's
        // cache holds is emptied as B's fresh process would start with it.
        Host.disconnect(a);
        clearStatic(ImageSync.class, "CACHED");
        class_310 b = new class_310(dir.resolve("b").toFile());
        Host.Session bs = ClientMain.join(b, "B");
        b.integratedServer = null;
        class_310.current = b;
        TestGame.ticks(1);
        assertArrayEquals(shown, waitPixels(bs, picture, true));
        assertArrayEquals(packed, Files.readAllBytes(dir.resolve("b/minepapers-cache/" + hash)));
        assertEquals(java.util.List.of(), Host.dropped);
    }

    // ---- helpers ----

    static byte[] png(Path file, int w, int h, long seed) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) image.setRGB(x, y, random.nextInt());
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
        return Files.readAllBytes(file);
    }

    static EntityPicture place(Host.Session s) {
        PictureFrame frame = new PictureFrame();
        frame.x = (int) Math.floor(s.player.method_23317());
        frame.y = (int) Math.floor(s.player.method_23318());
        frame.z = (int) Math.floor(s.player.method_23321()) + 1;
        EntityPicture picture = new EntityPicture(s.player.method_37908(), frame);
        s.player.method_37908().method_8649(picture);
        return picture;
    }

    static EntityPicture copy(Host.Session s, EntityPicture picture) {
        return (EntityPicture) s.client.field_1687.method_8469(picture.method_5628());
    }

    static void click(class_437 screen, String label) {
        for (class_364 e : screen.method_25396()) {
            if (e instanceof class_339 w && w.method_25369().getString().equals(label)) {
                screen.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no widget " + label);
    }

    /** Renders the client's copy of the picture (ticking when asked) until its canvas has a picture texture. */
    static int[] waitPixels(Host.Session s, EntityPicture picture, boolean tick) throws Exception {
        int[][] out = new int[1][];
        until(() -> (out[0] = render(s, picture)) != null, tick);
        return out[0];
    }

    static int[] render(Host.Session s, EntityPicture picture) {
        class_310 previous = class_310.current;
        class_310.current = s.client;
        try {
            class_4597.class_4598 buffers = new class_4597.class_4598();
            s.client.method_1561().method_3954(copy(s, picture), 0, 0, 0, 0, 0, new class_4587(), buffers, 0xF000F0);
            for (class_1921 layer : buffers.buffers.keySet()) {
                class_2960 id = layer.texture();
                if (id == null || !id.method_12832().startsWith("picture/")) continue;
                class_1011 img = ((class_1043) s.client.method_1531().method_4619(id)).method_4525();
                int[] px = new int[img.method_4307() * img.method_4323()];
                for (int i = 0; i < px.length; i++) px[i] = img.method_4315(i % img.method_4307(), i / img.method_4307());
                return px;
            }
            return null;
        } finally {
            class_310.current = previous;
        }
    }

    static void until(BooleanSupplier done, boolean tick) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            if (tick) TestGame.ticks(1);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    static void clearStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        ((java.util.Collection<?>) f.get(null)).clear();
    }
}
