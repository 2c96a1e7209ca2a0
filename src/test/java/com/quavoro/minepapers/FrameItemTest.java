/*
 * Drives the picture frame item inside one running game client, started once for the whole class
 * in a shared temporary directory. Each test fills in a PictureFrame and turns it into a stack
 * with ItemPictureFrame.makeStack. It then checks what the client makes of that stack: the tooltip
 * lines, the glint, the "configured" model property, and the icon the builtin renderer draws. The
 * tests and helpers all read the one session that start creates, so start has to run before any of
 * them touches session.client.
 */
package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureSettings;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1043;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5272;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class FrameItemTest {

    @TempDir
    static Path dir;

    /**
     * Set once by start; the helpers read the client world, the client player and the texture
     * manager from it.
     */
    static Host.Session session;

    @BeforeAll
    static void start() {
        session = TestGame.start(dir);
    }

    /** The tooltip the inventory screen shows: the item name, then every setting of a configured frame. */
    @Test
    void tooltipListsTheFrameSettings() {
        // Every field is set so that each tooltip line appears, in a fixed order: name,
        // Configured, title, description, source, size, frame, canvas, glow, signer, NSFW, lock.
        PictureFrame frame = new PictureFrame();
        frame.mode = PictureSettings.MODE_PANEL;
        frame.title = "Sunset";
        frame.description = "A long evening over the quiet northern sea, painted slowly";
        frame.localPath = "holidays/2024/summer/the-northern-sea/evening/sunset.png";
        frame.width = 2;
        frame.height = 1.5F;
        frame.border.set(stack("oak_planks"));
        frame.canvas.set(stack("white_wool"));
        frame.glow.set(stack("glowstone"));
        frame.signer = UUID.randomUUID();
        frame.signerName = "Bob";
        frame.nsfw = true;
        frame.owner = UUID.randomUUID();
        frame.ownerName = "Alice";
        // Worked numbers: the description breaks at a word boundary after "northern", 38
        // characters. The 55-character local path keeps only its last 37 characters behind "...".
        // A width of 2 prints as "2" while 1.5 prints as "1.50". Glowstone gives "Light level:
        // 15".
        assertEquals(List.of("Picture Frame", "Configured", "Sunset",
                "A long evening over the quiet northern", "sea, painted slowly",
                "Local file: ...r/the-northern-sea/evening/sunset.png", "Size: 2 x 1.50 blocks",
                "Frame: Edges, block.minecraft.oak_planks", "Canvas: Block, block.minecraft.white_wool", "Light level: 15",
                "Signed by Bob", "NSFW", "Locked by Alice"), tooltip(ItemPictureFrame.makeStack(frame)));

        // No border, a short link, glow dust: the kind alone, the whole link, self glow
        frame = new PictureFrame();
        // Defaults elsewhere: no width or height set gives "1 x 1", no border or canvas gives "No
        // frame" and "No canvas", and with no title there is no title line. The short Yandex link
        // appears whole, unlike the long local path above.
        frame.mode = PictureSettings.MODE_DECAL;
        frame.source = PictureSettings.SOURCE_YANDEX;
        frame.yandexUrl = "https://disk.yandex.ru/i/abc";
        frame.glow.set(stack("glowstone_dust"));
        assertEquals(List.of("Picture Frame", "Configured", "Shared link: https://disk.yandex.ru/i/abc",
                "Size: 1 x 1 blocks", "Frame: No frame", "Canvas: No canvas", "Full glow"),
                tooltip(ItemPictureFrame.makeStack(frame)));

        // A stack made straight from the registered item, with no frame data, shows only the name
        // and has no "Configured" line.
        assertEquals(List.of("Picture Frame"), tooltip(new class_1799(MinePapers.FRAME.get())));
    }

    /** Locked or signed frames glint; the configured model property tells configured frames apart. */
    @Test
    void glintAndConfiguredProperty() {
        // One PictureFrame is changed between makeStack calls; the assertions expect each stack to
        // keep the frame as it was when the stack was made, so plain stays unlocked.
        PictureFrame frame = new PictureFrame();
        frame.title = "Plain";
        class_1799 plain = ItemPictureFrame.makeStack(frame);
        frame.owner = UUID.randomUUID();
        class_1799 locked = ItemPictureFrame.makeStack(frame);
        // Owner is cleared before signing, so the signed stack glints from the signer alone.
        frame.owner = null;
        frame.signer = UUID.randomUUID();
        class_1799 signed = ItemPictureFrame.makeStack(frame);
        class_1799 blank = new class_1799(MinePapers.FRAME.get());

        assertFalse(plain.method_7958());
        assertTrue(locked.method_7958());
        assertTrue(signed.method_7958());
        assertFalse(blank.method_7958());

        // Any made stack reads 1, even one holding only a title; a bare stack reads 0.
        assertEquals(1F, configured(plain));
        assertEquals(0F, configured(blank));
    }

    /** The inventory icon: the placeholder first, the picture's thumbnail once it has loaded. */
    @Test
    void iconDrawsTheThumbnailOnceLoaded() throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        // Index i walks the 64 pixels row by row (x = i % 8, y = i / 8), making each one opaque
        // blue in ARGB.
        for (int i = 0; i < 64; i++) image.setRGB(i % 8, i / 8, 0xFF0000FF);
        ImageIO.write(image, "png", dir.resolve("config/minepapers/blue.png").toFile());
        PictureFrame frame = new PictureFrame();
        frame.localPath = "blue.png";
        class_1799 stack = ItemPictureFrame.makeStack(frame);

        // The very first draw has no picture layer, which is the placeholder case.
        assertNull(pictureLayer(icon(stack)));
        class_4597.class_4598 drawn = icon(stack);
        // Polls up to 250 times, 20 ms apart (about 5 seconds), redrawing each time, and stops at
        // the first draw that has a picture layer.
        for (int i = 0; i < 250 && pictureLayer(drawn) == null; i++) {
            Thread.sleep(20);
            drawn = icon(stack);
        }
        class_1921 layer = pictureLayer(drawn);
        assertNotNull(layer, "no thumbnail drawn");
        // Inside the molding ring: icon pixels 2..14 of 16
        assertFalse(drawn.vertices(layer).isEmpty());
        // 0.125 and 0.875 are 2/16 and 14/16 of the icon, so every vertex of the picture quad lies
        // inside the ring.
        assertTrue(drawn.vertices(layer).stream().allMatch(v -> v.x >= 0.125F && v.x <= 0.875F && v.y >= 0.125F && v.y <= 0.875F));
        // The layer's texture id is looked up in the client's texture manager, and the result is
        // cast so its pixels can be read.
        class_1043 texture = (class_1043) session.client.method_1531().method_4619(layer.texture());
        // The texture holds ABGR: the picture's blue
        assertEquals(0xFFFF0000, texture.method_4525().method_4315(2, 2));
    }

    /**
     * Builds one item with the id minecraft:<id>; it is used for the border, canvas and glow
     * materials above.
     */
    private static class_1799 stack(String id) {
        return new class_1799(class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", id)));
    }

    /**
     * Asks the stack for its tooltip, with a context built from the client world and the client
     * player, and turns each text into a plain string; the item name comes first.
     */
    private static List<String> tooltip(class_1799 stack) {
        return stack.method_7950(class_1792.class_9635.method_59528(session.client.field_1687), session.client.field_1724,
                class_1836.field_41070).stream().map(class_2561::getString).toList();
    }

    /**
     * Looks up the model property registered under the mod's "configured" id for this stack and
     * evaluates it with the client world, the client player and a final 0.
     */
    private static float configured(class_1799 stack) {
        return class_5272.method_27878(stack, MinePapers.id("configured")).call(stack, session.client.field_1687, session.client.field_1724, 0);
    }

    /** The frame item drawn in the GUI through its registered builtin renderer. */
    private static class_4597.class_4598 icon(class_1799 stack) {
        // A fresh buffer source on each call, so pictureLayer never sees layers from an earlier
        // draw.
        class_4597.class_4598 buffers = new class_4597.class_4598();
        BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909())
                .render(stack, class_811.field_4317, new class_4587(), buffers, 0xF000F0, 0);
        return buffers;
    }

    /** The layer of an uploaded picture texture, or null. */
    private static class_1921 pictureLayer(class_4597.class_4598 buffers) {
        // Returns the first layer whose texture path starts with "picture/", ignoring the
        // namespace; layers without a texture are skipped, and null means no thumbnail was drawn.
        for (class_1921 layer : buffers.buffers.keySet()) {
            class_2960 tex = layer.texture();
            if (tex != null && tex.method_12832().startsWith("picture/")) return layer;
        }
        return null;
    }
}
