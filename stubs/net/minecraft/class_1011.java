// Stand-in for Minecraft's NativeImage: only the members this mod calls.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** An RGBA image in memory; colours are read and written as ABGR ints like the game's. */
public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The useStb argument is ignored here; in the game it chooses how the native pixel memory is
     * allocated, while this stub always uses a plain int array.
     */
    public class_1011(int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read(stream): decodes a PNG. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage img = ImageIO.read(stream);
        if (img == null) throw new IOException("Bad image");
        class_1011 out = new class_1011(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                out.pixels[y * out.width + x] = argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16;
            }
        }
        return out;
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        return y * width + x;
    }

    /** getColor(x, y): ABGR */
    public int method_4315(int x, int y) {
        return pixels[index(x, y)];
    }

    /** setColor(x, y, abgr) */
    public void method_4305(int x, int y, int color) {
        pixels[index(x, y)] = color;
    }

    @Override
    public void close() {
        // The game frees native memory here; this stub only drops the array, so later reads and
        // writes throw the not-allocated error.
        pixels = null;
    }
}
