// Stand-in for Minecraft's SpriteAtlasTexture: only the members this mod calls.
package net.minecraft;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An atlas of 1024x1024 pixels. A sprite id names textures/{path}.png in its namespace's assets;
 * sprites are packed in rows as they are first asked for, and a missing texture gives the
 * magenta-black missing sprite.
 */
public class class_1059 extends class_1044 {
    private static final int SIZE = 1024;
    private static final class_2960 MISSING = class_2960.method_60655("minecraft", "missingno");

    private final class_2960 id;
    private final Map<class_2960, class_1058> sprites = new HashMap<>();
    private int penX, penY, rowHeight;

    public class_1059(class_2960 id) {
        this.id = id;
    }

    /** getSprite */
    public class_1058 method_4608(class_2960 spriteId) {
        class_1058 s = sprites.get(spriteId);
        if (s != null) return s;
        class_1011 image = load(spriteId);
        if (image == null) return spriteId.equals(MISSING) ? place(MISSING, missing()) : method_4608(MISSING);
        return place(spriteId, image);
    }

    private class_1058 place(class_2960 spriteId, class_1011 image) {
        int w = image.method_4307(), h = image.method_4323();
        if (penX + w > SIZE) {
            penX = 0;
            penY += rowHeight;
            rowHeight = 0;
        }
        class_1058 s = new class_1058(id, new class_7764(spriteId, image), SIZE, SIZE, penX, penY);
        penX += w;
        rowHeight = Math.max(rowHeight, h);
        sprites.put(spriteId, s);
        return s;
    }

    private static class_1011 load(class_2960 spriteId) {
        String path = "assets/" + spriteId.method_12836() + "/textures/" + spriteId.method_12832() + ".png";
        try (InputStream in = class_1059.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : class_1011.method_4309(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The game's missing texture: 16x16 magenta and black checks. */
    private static class_1011 missing() {
        class_1011 image = new class_1011(16, 16, false);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                image.method_4305(x, y, (x < 8) ^ (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return image;
    }
}
