package com.quavoro.minepapers.client;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalDouble;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;

/**
 * The mod's own render layers. Extends the render layer class only to reach its protected render
 * phases; it is never instantiated.
 */
public final class PictureRenderTypes extends class_1921 {

    /** Decal layers, one per picture texture, so every frame reuses the same layer object. */
    private static final Map<class_2960, class_1921> DECALS = new HashMap<>();

    /**
     * The placement ghost: translucent lines that do not write depth, so the outline neither hides
     * the block behind it nor is clipped by the canvas it previews.
     */
    public static final class_1921 GHOST_LINES = method_24048("minepapers_ghost_lines", class_290.field_29337,
        class_293.class_5596.field_27377, 1536, class_1921.class_4688.method_23598()
            .method_34578(field_29433)
            .method_23609(new class_4677(OptionalDouble.empty()))
            .method_23607(field_22241)
            .method_23615(field_21370)
            .method_23610(field_25643)
            .method_23616(field_21350)
            .method_23603(field_21345)
            .method_23617(false));

    private PictureRenderTypes(String name, class_293 format, class_293.class_5596 mode, int bufferSize,
                               boolean crumbling, boolean translucent, Runnable start, Runnable end) {
        super(name, format, mode, bufferSize, crumbling, translucent, start, end);
    }

    /**
     * A clean canvas's picture: drawn like a translucent entity, but pulled toward the camera by a
     * polygon offset, because the decal lies only 0.003 in front of the wall and would otherwise
     * flicker against it.
     */
    public static class_1921 decal(class_2960 texture) {
        // Only the render thread asks, so a plain map is enough.
        return DECALS.computeIfAbsent(texture, tex -> method_24049("minepapers_decal", class_290.field_1580,
            class_293.class_5596.field_27382, 1536, true, true, class_1921.class_4688.method_23598()
                .method_34578(field_29407)
                .method_34577(new class_4683(tex, false, false))
                .method_23615(field_21370)
                .method_23603(field_21345)
                .method_23608(field_21383)
                .method_23611(field_21385)
                .method_23607(field_21353)
                .method_23617(true)));
    }
}
