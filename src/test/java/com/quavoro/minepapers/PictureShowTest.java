package com.quavoro.minepapers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.quavoro.minepapers.client.GuiPictureFrame;
import com.quavoro.minepapers.client.GuiWidgets;
import com.quavoro.minepapers.network.SharedImage;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.PictureFrame;
import com.quavoro.minepapers.picture.PictureSettings;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.class_1043;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.YandexDiskServer;

/**
 * A placed picture shows its image from each source kind: PictureManager loads and decodes it,
 * ImageStylizer processes it, ClientHost uploads it, RenderPicture draws it.
 */
class PictureShowTest {

    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    @TempDir
    static Path dir;
    static Host.Session session;
    static File pictures;
    static int placed;
    static HttpServer http;
    static String web;
    static final List<String> requests = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        session = TestGame.start(dir);
        pictures = dir.resolve("config/minepapers").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            String path = ex.getRequestURI().toString();
            requests.add(path + " " + ex.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = path.equals("/pic.jpg") ? image("jpeg", 2, WHITE, WHITE, WHITE, WHITE)
                    : path.equals("/wide.png") ? image("png", 2, RED, RED)
                    : path.equals("/uc?export=download&id=1AbCdEfGhIjK") || path.equals("/hidden.png")
                    ? image("png", 2, BLUE, RED, GREEN, WHITE) : null;
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        web = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        http.stop(0);
    }

    /** local: the file's pixels reach the texture, drawn over the canvas; the editor's next button picks the next file. */
    @Test
    void localFileAndEditorCycling() throws Exception {
        write(new File(pictures, "a.png"), image("png", 2, RED, GREEN, BLUE, WHITE));
        write(new File(pictures, "sub/b.png"), image("png", 1, GREEN));
        PictureFrame f = new PictureFrame();
        f.localPath = "a.png";
        class_1297 e = place(f);
        class_2960 tex = shown(e, t -> true);
        assertArrayEquals(new int[]{RED, GREEN, BLUE, WHITE}, pixels(tex));
        class_4597.class_4598 drawn = render(e);
        assertFalse(drawn.vertices(class_1921.method_23578(class_2960.method_60654("textures/atlas/blocks.png"))).isEmpty());
        List<class_287.Vertex> quad = drawn.vertices(class_1921.method_23580(tex));
        assertEquals(4, quad.size());
        assertEquals(1f, quad.get(2).x - quad.get(0).x, 1e-4);
        assertEquals(1f, quad.get(0).v - quad.get(2).v, 1e-4);

        GuiPictureFrame screen = openEditor(e);
        press(screen, ">");
        screen.method_25404(256, 0, 0);
        TestGame.ticks(2);
        assertArrayEquals(new int[]{GREEN}, pixels(shown(e, t -> pixels(t).length == 1)));
    }

    /** folder: the slides follow the interval in natural name order (2 before 10); other files are skipped. */
    @Test
    void folderSlideshow() throws Exception {
        File folder = new File(dir.toFile(), "slides");
        write(new File(folder, "10.png"), image("png", 1, BLUE));
        write(new File(folder, "2.png"), image("png", 1, GREEN));
        write(new File(folder, "1.png"), image("png", 1, RED));
        write(new File(folder, "notes.txt"), new byte[]{1});
        PictureFrame f = new PictureFrame();
        f.source = PictureSettings.SOURCE_FOLDER;
        f.folderPath = folder.getAbsolutePath();
        f.interval = 1;
        class_1297 e = place(f);
        // The first file, loaded once listed, stands in until the current slide is ready
        shown(e, t -> true);
        Thread.sleep(500);
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int last = seen.isEmpty() ? 0 : seen.get(seen.size() - 1);
            seen.add(pixels(shown(e, t -> pixels(t)[0] != last))[0]);
            TestGame.ticks(20);
        }
        int at = List.of(RED, GREEN, BLUE).indexOf(seen.get(0));
        for (int i = 0; i < 4; i++) assertEquals(List.of(RED, GREEN, BLUE).get((at + i) % 3), seen.get(i), "" + seen);
    }

    /** url: a JPEG fetched with the client's user agent; a Google Drive share link downloads from the Drive address. */
    @Test
    void webLinks() throws Exception {
        PictureFrame f = new PictureFrame();
        f.source = PictureSettings.SOURCE_URL;
        f.imageUrl = web + "/pic.jpg";
        for (int argb : pixels(shown(place(f), t -> true))) assertEquals(WHITE, argb | 0x0F0F0F);
        assertTrue(requests.contains("/pic.jpg Mine Papers Online/" + MinePapers.VERSION), "" + requests);

        System.setProperty("minepapers.googleDrive", web);
        PictureFrame d = new PictureFrame();
        d.source = PictureSettings.SOURCE_YANDEX;
        d.yandexUrl = "https://drive.google.com/file/d/1AbCdEfGhIjK/view?usp=sharing";
        assertArrayEquals(new int[]{BLUE, RED, GREEN, WHITE}, pixels(shown(place(d), t -> true)));
    }

    /** yandex: a public folder link lists its images through the API; a public file link (WebP) downloads by its href. */
    @Test
    void yandexDisk() throws Exception {
        File root = new File(dir.toFile(), "disk");
        write(new File(root, "album/a.png"), image("png", 2, WHITE, BLUE, GREEN, RED));
        write(new File(root, "album/readme.txt"), new byte[]{1});
        write(new File(root, "one.webp"), webp(0xFF4080BF));
        try (YandexDiskServer disk = new YandexDiskServer(root)) {
            System.setProperty("minepapers.yandexApi", disk.api());
            PictureFrame f = new PictureFrame();
            f.source = PictureSettings.SOURCE_YANDEX;
            f.yandexUrl = YandexDiskServer.link("album");
            assertArrayEquals(new int[]{WHITE, BLUE, GREEN, RED}, pixels(shown(place(f), t -> true)));
            f.yandexUrl = YandexDiskServer.link("one.webp");
            assertArrayEquals(new int[]{0xFF4080BF, 0xFF4080BF, 0xFF4080BF, 0xFF4080BF}, pixels(shown(place(f), t -> true)));
        }
    }

    /** shared: the client asks the server for the file, unpacks the SharedImage header and sizes the picture by its natural size. */
    @Test
    void sharedFile() throws Exception {
        byte[] packed = SharedImage.pack(4, 4, image("png", 2, GREEN, GREEN, RED, RED));
        byte[] hash = SharedImage.sha1(packed);
        write(dir.resolve("saves/test/minepapers/" + SharedImage.hex(hash)).toFile(), packed);
        PictureFrame f = new PictureFrame();
        f.files = hash;
        f.fitMode = PictureSettings.FIT_NONE;
        f.pixelsPerBlock = 8;
        class_1297 e = place(f);
        // The file comes from the server over a few ticks
        for (int i = 0; i < 100 && pictureTexture(render(e)) == null; i++, Thread.sleep(10)) TestGame.ticks(1);
        class_2960 tex = shown(e, t -> true);
        assertArrayEquals(new int[]{GREEN, GREEN, RED, RED}, pixels(tex));
        // Natural 4 px at 8 px per block: half a block wide, not the file's quarter.
        List<class_287.Vertex> quad = render(e).vertices(class_1921.method_23580(tex));
        assertEquals(0.5f, quad.get(2).x - quad.get(0).x, 1e-4);
    }

    /** An animated GIF plays: the texture drawn changes over time, one per frame. */
    @Test
    void animatedGif() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.prepareWriteSequence(null);
            for (int argb : new int[]{RED, BLUE}) writer.writeToSequence(new IIOImage(rgb(1, argb), null, null), null);
            writer.endWriteSequence();
        }
        write(new File(pictures, "anim.gif"), out.toByteArray());
        PictureFrame f = new PictureFrame();
        f.localPath = "anim.gif";
        class_1297 e = place(f);
        Set<Integer> colors = new HashSet<>();
        shown(e, t -> colors.add(pixels(t)[0]) && colors.size() == 2);
        assertEquals(Set.of(RED, BLUE), colors);
    }

    /** With hideNsfw an NSFW picture loads nothing and shows the blank canvas with the mark. */
    @Test
    void hiddenNsfw() throws Exception {
        PictureFrame f = new PictureFrame();
        f.source = PictureSettings.SOURCE_URL;
        f.imageUrl = web + "/hidden.png";
        f.nsfw = true;
        class_1297 e = place(f);
        ModConfig.hideNsfw = true;
        try {
            for (int i = 0; i < 20; i++, Thread.sleep(10)) {
                class_4597.class_4598 drawn = render(e);
                assertEquals(null, pictureTexture(drawn));
                assertFalse(drawn.vertices(class_1921.method_23578(class_2960.method_60654("textures/atlas/blocks.png"))).isEmpty());
                assertEquals(4, drawn.vertices(class_1921.method_23578(MinePapers.id("textures/misc/nsfw.png"))).size());
            }
            assertTrue(requests.stream().noneMatch(r -> r.startsWith("/hidden.png")));
        } finally {
            ModConfig.hideNsfw = false;
        }
        shown(e, t -> true);
    }

    /** Failures reach the editor's status line; reload after the fix shows the picture. */
    @Test
    void errorsInStatusLine() throws Exception {
        new File(dir.toFile(), "empty").mkdirs();
        write(new File(pictures, "bad.png"), "not an image".getBytes());
        String[][] cases = {{"0", "late.png", "file or folder not found"},
            {"2", new File(dir.toFile(), "empty").getAbsolutePath(), "no images found"},
            {"0", "bad.png", "could not read the image"}, {"3", web + "/gone.png", "download failed"}};
        class_1297 late = null;
        for (String[] c : cases) {
            PictureFrame f = new PictureFrame();
            f.source = Integer.parseInt(c[0]);
            f.localPath = f.folderPath = f.imageUrl = c[1];
            class_1297 e = place(f);
            GuiPictureFrame screen = openEditor(e);
            status(e, screen, "Error: " + c[2]);
            if (late == null) {
                late = e;
                write(new File(pictures, "late.png"), image("png", 1, RED));
                press(screen, tr("minepapers.gui.reload"));
                // "Images: 1", or "Shared images: 1" once the server shares the file
                status(e, screen, "images: 1");
            }
            screen.method_25404(256, 0, 0);
            TestGame.ticks(1);
        }
        assertArrayEquals(new int[]{RED}, pixels(shown(late, t -> true)));
    }

    /** Reload in the editor loads the typed source before any render: its error shows, and its aspect sizes the first save. */
    @Test
    void reloadLoadsTypedSource() throws Exception {
        for (String link : new String[]{"/missing.png", "/wide.png"}) {
            PictureFrame f = new PictureFrame();
            f.source = PictureSettings.SOURCE_URL;
            f.imageUrl = web + link;
            class_1297 e = place(f);
            GuiPictureFrame screen = openEditor(e);
            press(screen, tr("minepapers.gui.reload"));
            status(null, screen, link.equals("/wide.png") ? "Images: 1" : "Error: download failed");
            if (link.equals("/wide.png")) {
                // Width 3, height left empty
                EditorTest.press(EditorTest.widget(screen, GuiWidgets.Tab.class, 1));
                screen.method_25404(258, 0, 0);
                screen.method_25404(259, 0, 0);
                screen.method_25400('3', 0);
                screen.method_25404(258, 0, 0);
                screen.method_25404(259, 0, 0);
            }
            screen.method_25404(256, 0, 0);
            TestGame.ticks(1);
            if (link.equals("/wide.png")) assertEquals(1.5f, ((EntityPicture) e).frame.height, 1e-4);
        }
    }

    // ---- helpers ----

    static BufferedImage rgb(int w, int... argb) {
        BufferedImage image = new BufferedImage(w, argb.length / w, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, w, argb.length / w, argb, 0, w);
        return image;
    }

    /** A small image file: w pixels wide, rows of ARGB. */
    static byte[] image(String format, int w, int... argb) {
        try {
            BufferedImage image = rgb(w, argb);
            if (format.equals("jpeg")) {
                BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                opaque.getGraphics().drawImage(image, 0, 0, null);
                image = opaque;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A 2x2 lossless WebP of one colour: a VP8L stream whose four prefix codes each hold one 8-bit symbol. */
    static byte[] webp(int argb) {
        // 1 + 8 data bytes, and 9 zero bytes after them: the reader fetches 64 bits at a time.
        byte[] data = new byte[18];
        data[0] = 0x2f;
        // width-1, height-1 (14 bits each), alpha used, version 0, no transform, colour cache or meta codes;
        // green, red, blue, alpha: simple code, one 8-bit symbol; distance: simple code, one 1-bit symbol
        int[] fields = {1, 14, 1, 14, 1, 1, 0, 6, 0b101 | (argb >> 8 & 255) << 3, 11, 0b101 | (argb >> 16 & 255) << 3, 11,
            0b101 | (argb & 255) << 3, 11, 0b101 | (argb >>> 24) << 3, 11, 1, 4};
        for (int i = 0, n = 8; i < fields.length; n += fields[i + 1], i += 2) {
            for (int b = 0; b < fields[i + 1]; b++) data[(n + b) / 8] |= (byte) ((fields[i] >> b & 1) << (n + b) % 8);
        }
        ByteBuffer riff = ByteBuffer.allocate(20 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        riff.put("RIFFxxxxWEBPVP8L".getBytes()).putInt(data.length).put(data).putInt(4, 12 + data.length);
        return riff.array();
    }

    static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /** Spawns a picture on the server near the player; returns the client's copy. */
    static class_1297 place(PictureFrame f) {
        f.x = placed % 5 * 3 - 6;
        f.y = placed++ / 5 * 3;
        f.z = 3;
        EntityPicture server = new EntityPicture(session.player.method_37908(), f);
        session.player.method_37908().method_8649(server);
        TestGame.ticks(1);
        return session.client.field_1687.method_8469(server.method_5628());
    }

    static class_4597.class_4598 render(class_1297 e) {
        class_4597.class_4598 buffers = new class_4597.class_4598();
        class_310.method_1551().method_1561().method_3954(e, 0, 0, 0, 0, 0, new class_4587(), buffers, 0xF000F0);
        return buffers;
    }

    /** The uploaded picture texture a render draws with, or null. */
    static class_2960 pictureTexture(class_4597.class_4598 buffers) {
        for (class_1921 layer : buffers.buffers.keySet()) {
            class_2960 t = layer.texture();
            if (t != null && t.method_12832().startsWith("picture/") && !buffers.vertices(layer).isEmpty()) return t;
        }
        return null;
    }

    /** Renders until the drawn picture texture passes the test. */
    static class_2960 shown(class_1297 e, Predicate<class_2960> ok) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            class_2960 t = pictureTexture(render(e));
            if (t != null && ok.test(t)) return t;
        }
        return fail("no picture shown");
    }

    /** A texture's pixels as ARGB. */
    static int[] pixels(class_2960 id) {
        var image = ((class_1043) class_310.method_1551().method_1531().method_4619(id)).method_4525();
        int w = image.method_4307();
        int[] out = new int[w * image.method_4323()];
        for (int i = 0; i < out.length; i++) {
            int abgr = image.method_4315(i % w, i / w);
            out[i] = abgr & 0xFF00FF00 | (abgr >> 16) & 0xFF | (abgr & 0xFF) << 16;
        }
        return out;
    }

    static GuiPictureFrame openEditor(class_1297 e) {
        ((EntityPicture) e).method_5688(session.client.field_1724, class_1268.field_5808);
        TestGame.ticks(1);
        return (GuiPictureFrame) session.client.field_1755;
    }

    static String tr(String key) {
        return net.minecraft.class_2561.method_43471(key).getString();
    }

    /** Clicks the editor's small button with this label. */
    static void press(GuiPictureFrame screen, String label) {
        for (class_364 c : screen.method_25396()) {
            if (c instanceof GuiWidgets.Small w && w.method_25369().getString().equals(label)) {
                screen.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0);
                screen.method_25406(w.method_46426() + 1, w.method_46427() + 1, 0);
                return;
            }
        }
        fail("no button " + label);
    }

    /** Game frames (the picture, if given, then the editor) and ticks until the status line reads the text. */
    static void status(class_1297 e, GuiPictureFrame screen, String text) throws InterruptedException {
        String texts = "";
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            if (e != null) render(e);
            class_332 g = new class_332();
            screen.method_25394(g, 0, 0, 0);
            texts = String.join(" ", g.texts());
            if (texts.toLowerCase().contains(text.toLowerCase())) return;
            TestGame.ticks(1);
        }
        fail(text + " not in " + texts);
    }
}
