package com.quavoro.minepapers.client;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 * Animated GIFs: the logical screen size and the frames composited onto that screen the way
 * browsers play them (frame offsets, transparency, disposal methods, delays).
 */
public final class GifFrames {

    private static final String STREAM_FORMAT = "javax_imageio_gif_stream_1.0";
    private static final String IMAGE_FORMAT = "javax_imageio_gif_image_1.0";

    private GifFrames() {
    }

    /** Composited frames, all of the screen's {@code width x height}, with their delays in milliseconds. */
    record Frames(int[][] pixels, int[] delays, int width, int height) {
    }

    /** A GIF with more than one frame. The reader's input must allow seeking back. */
    static boolean isAnimated(ImageReader reader) throws IOException {
        return "gif".equalsIgnoreCase(reader.getFormatName()) && reader.getNumImages(true) > 1;
    }

    /** The logical screen {width, height}; the first frame's extent when the header has none. */
    static int[] screenSize(ImageReader reader) throws IOException {
        IIOMetadataNode screen = node(reader.getStreamMetadata(), STREAM_FORMAT, "LogicalScreenDescriptor");
        int w = attr(screen, "logicalScreenWidth", 0);
        int h = attr(screen, "logicalScreenHeight", 0);
        if (w <= 0 || h <= 0) {
            IIOMetadataNode first = node(reader.getImageMetadata(0), IMAGE_FORMAT, "ImageDescriptor");
            w = attr(first, "imageLeftPosition", 0) + reader.getWidth(0);
            h = attr(first, "imageTopPosition", 0) + reader.getHeight(0);
        }
        return new int[]{w, h};
    }

    /** Plays the frames onto the screen: all of them, or only the first. */
    static Frames read(ImageReader reader, boolean all) throws IOException {
        int[] screen = screenSize(reader);
        int sw = screen[0];
        int sh = screen[1];
        int count = all ? reader.getNumImages(true) : 1;

        int[] canvas = new int[sw * sh];
        int[] saved = null;
        int[] lastRect = null;
        String lastDisposal = "none";
        List<int[]> frames = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The previous frame's disposal runs before this frame is drawn.
            if ("restoreToBackgroundColor".equals(lastDisposal)) {
                clear(canvas, sw, sh, lastRect);
            } else if ("restoreToPrevious".equals(lastDisposal) && saved != null) {
                System.arraycopy(saved, 0, canvas, 0, canvas.length);
            }
            BufferedImage image = reader.read(i);
            IIOMetadata meta = reader.getImageMetadata(i);
            IIOMetadataNode desc = node(meta, IMAGE_FORMAT, "ImageDescriptor");
            IIOMetadataNode control = node(meta, IMAGE_FORMAT, "GraphicControlExtension");
            int fx = attr(desc, "imageLeftPosition", 0);
            int fy = attr(desc, "imageTopPosition", 0);
            String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
            saved = "restoreToPrevious".equals(disposal) ? canvas.clone() : null;
            draw(canvas, sw, sh, image, fx, fy);

            frames.add(canvas.clone());
            // Delays of 0 or 10 ms play at 100 ms, as browsers do.
            int delay = attr(control, "delayTime", 0) * 10;
            delays.add(delay <= 10 ? 100 : delay);
            lastRect = new int[]{fx, fy, image.getWidth(), image.getHeight()};
            lastDisposal = disposal;
        }
        int[] delayArray = new int[delays.size()];
        for (int i = 0; i < delayArray.length; i++) delayArray[i] = delays.get(i);
        return new Frames(frames.toArray(new int[0][]), delayArray, sw, sh);
    }

    /** Draws a frame's opaque pixels onto the screen at its offset, clipped. */
    private static void draw(int[] canvas, int sw, int sh, BufferedImage image, int fx, int fy) {
        int fw = image.getWidth();
        int fh = image.getHeight();
        int[] row = new int[fw];
        for (int y = 0; y < fh; y++) {
            int cy = fy + y;
            if (cy < 0 || cy >= sh) continue;
            image.getRGB(0, y, fw, 1, row, 0, fw);
            for (int x = 0; x < fw; x++) {
                int cx = fx + x;
                if (cx >= 0 && cx < sw && row[x] >>> 24 != 0) canvas[cy * sw + cx] = row[x];
            }
        }
    }

    /** Restore to background: the frame's rectangle becomes transparent. */
    private static void clear(int[] canvas, int sw, int sh, int[] rect) {
        if (rect == null) return;
        int x0 = Math.max(0, rect[0]);
        int x1 = Math.min(sw, rect[0] + rect[2]);
        for (int y = Math.max(0, rect[1]); y < Math.min(sh, rect[1] + rect[3]); y++) {
            for (int x = x0; x < x1; x++) canvas[y * sw + x] = 0;
        }
    }

    private static IIOMetadataNode node(IIOMetadata meta, String format, String name) {
        if (meta == null) return null;
        try {
            for (Node n = meta.getAsTree(format).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (name.equals(n.getNodeName())) return (IIOMetadataNode) n;
            }
        } catch (IllegalArgumentException e) {
            // not GIF metadata
        }
        return null;
    }

    private static int attr(IIOMetadataNode node, String name, int fallback) {
        if (node == null) return fallback;
        try {
            return Integer.parseInt(node.getAttribute(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
