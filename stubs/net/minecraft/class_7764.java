// Stand-in for Minecraft's SpriteContents: only the members this mod calls.
package net.minecraft;

/** A sprite's own pixels. */
public class class_7764 {
    final class_2960 id;
    final class_1011 image;

    class_7764(class_2960 id, class_1011 image) {
        this.id = id;
        this.image = image;
    }

    /** isPixelTransparent(frame, x, y) */
    public boolean method_45810(int frame, int x, int y) {
        return (image.method_4315(x, y) >>> 24) == 0;
    }
}
