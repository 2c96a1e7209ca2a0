// Stand-in for Minecraft's BasicBakedModel: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Fixed quads: a full cube of one sprite (a block) or a flat generated item. */
public class class_1093 implements class_1087 {
    private final List<class_777> unculled = new ArrayList<>();
    private final Map<class_2350, List<class_777>> faces = new EnumMap<>(class_2350.class);
    private final class_1058 particle;

    private class_1093(class_1058 particle) {
        this.particle = particle;
    }

    /** A cube with the sprite on all six faces, each culled by its own side, with a tint index (-1 none). */
    static class_1093 cube(class_1058 sprite, int tintIndex) {
        class_1093 m = new class_1093(sprite);
        for (class_2350 d : class_2350.values()) m.faces.put(d, List.of(new class_777(sprite, d, tintIndex)));
        return m;
    }

    /** A generated item: the sprite on its front and back, never culled. */
    static class_1093 item(class_1058 sprite) {
        class_1093 m = new class_1093(sprite);
        m.unculled.add(new class_777(sprite, class_2350.field_11035, -1));
        m.unculled.add(new class_777(sprite, class_2350.field_11043, -1));
        return m;
    }

    @Override
    public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
        return face == null ? unculled : faces.getOrDefault(face, List.of());
    }

    @Override
    public class_1058 method_4711() {
        return particle;
    }
}
