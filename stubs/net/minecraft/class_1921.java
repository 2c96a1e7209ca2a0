// Stand-in for Minecraft's RenderLayer: only the members this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named way to draw vertices: format, mode and render phases. Recording buffers group vertices by
 * layer, so layers made for one texture are memoised like the game's.
 */
public abstract class class_1921 extends class_4668 {
    private final class_293 format;
    private final class_293.class_5596 drawMode;
    private final int expectedBufferSize;
    private final boolean hasCrumbling;
    private final boolean translucent;

    public class_1921(String name, class_293 vertexFormat, class_293.class_5596 drawMode, int expectedBufferSize,
                      boolean hasCrumbling, boolean translucent, Runnable startAction, Runnable endAction) {
        super(name, startAction, endAction);
        this.format = vertexFormat;
        this.drawMode = drawMode;
        this.expectedBufferSize = expectedBufferSize;
        this.hasCrumbling = hasCrumbling;
        this.translucent = translucent;
    }

    private static final Map<class_2960, class_1921> ENTITY_CUTOUT_NO_CULL = new ConcurrentHashMap<>();
    private static final Map<class_2960, class_1921> ENTITY_TRANSLUCENT = new ConcurrentHashMap<>();

    private static final class_1921 LINES = method_24048("lines", class_290.field_29337, class_293.class_5596.field_27377, 1536,
        class_4688.method_23598().method_34578(field_29433).method_23609(new class_4668.class_4677(OptionalDouble.empty()))
            .method_23607(field_22241).method_23615(field_21370).method_23610(field_25643).method_23616(field_21349)
            .method_23603(field_21345).method_23617(false));
    private static final class_1921 GLINT = method_24048("glint", class_290.field_1585, class_293.class_5596.field_27382, 1536,
        class_4688.method_23598().method_34578(field_29422)
            .method_34577(new class_4668.class_4683(class_2960.method_60654("textures/misc/enchanted_glint_item.png"), true, false))
            .method_23616(field_21350).method_23603(field_21345).method_23604(field_21347).method_23615(field_21368)
            .method_23617(false));
    private static final class_1921 GUI_OVERLAY = method_24048("gui_overlay", class_290.field_1576, class_293.class_5596.field_27382, 1536,
        class_4688.method_23598().method_34578(field_29442).method_23615(field_21370).method_23604(field_21346)
            .method_23616(field_21350).method_23617(false));

    /** getEntityCutoutNoCull(texture) */
    public static class_1921 method_23578(class_2960 texture) {
        return ENTITY_CUTOUT_NO_CULL.computeIfAbsent(texture, t -> method_24049("entity_cutout_no_cull", class_290.field_1580,
            class_293.class_5596.field_27382, 1536, true, false, class_4688.method_23598().method_34578(field_29452)
                .method_34577(new class_4668.class_4683(t, false, false)).method_23615(field_21364).method_23603(field_21345)
                .method_23608(field_21383).method_23611(field_21385).method_23617(true)));
    }

    /** getEntityTranslucent(texture) */
    public static class_1921 method_23580(class_2960 texture) {
        return ENTITY_TRANSLUCENT.computeIfAbsent(texture, t -> method_24049("entity_translucent", class_290.field_1580,
            class_293.class_5596.field_27382, 1536, true, true, class_4688.method_23598().method_34578(field_29407)
                .method_34577(new class_4668.class_4683(t, false, false)).method_23615(field_21370).method_23603(field_21345)
                .method_23608(field_21383).method_23611(field_21385).method_23617(true)));
    }

    /** getLines */
    public static class_1921 method_23594() {
        return LINES;
    }

    /** getGlint */
    public static class_1921 method_23590() {
        return GLINT;
    }

    /** getGuiOverlay */
    public static class_1921 method_51785() {
        return GUI_OVERLAY;
    }

    /** of(name, format, mode, bufferSize, params): neither crumbling nor translucent. */
    public static class_4687 method_24048(String name, class_293 vertexFormat, class_293.class_5596 drawMode,
                                          int expectedBufferSize, class_4688 phaseData) {
        return method_24049(name, vertexFormat, drawMode, expectedBufferSize, false, false, phaseData);
    }

    /** of(name, format, mode, bufferSize, hasCrumbling, translucent, params) */
    public static class_4687 method_24049(String name, class_293 vertexFormat, class_293.class_5596 drawMode,
                                          int expectedBufferSize, boolean hasCrumbling, boolean translucent,
                                          class_4688 phases) {
        return new class_4687(name, vertexFormat, drawMode, expectedBufferSize, hasCrumbling, translucent, phases);
    }

    /** The texture this layer binds, or null (host side: what a test checks). */
    public class_2960 texture() {
        return null;
    }

    /** Whether this layer is sorted and blended as translucent (host side). */
    public boolean translucent() {
        return translucent;
    }

    /** The draw mode (host side). */
    public class_293.class_5596 drawMode() {
        return drawMode;
    }

    /** RenderLayer.MultiPhase: a layer built from phase parameters. */
    public static final class class_4687 extends class_1921 {
        private final class_4688 phases;

        private class_4687(String name, class_293 format, class_293.class_5596 mode, int size, boolean crumbling,
                           boolean translucent, class_4688 phases) {
            // Both actions do nothing here, so drawing with this layer sets up no render state; in
            // Minecraft a multi-phase layer's actions start and then end each of its phases in
            // turn.
            super(name, format, mode, size, crumbling, translucent, () -> { }, () -> { });
            this.phases = phases;
        }

        @Override
        public class_2960 texture() {
            return phases.texture == null ? null : phases.texture.method_23564().orElse(null);
        }

        @Override
        public boolean equals(Object o) {
            return this == o || o instanceof class_4687 l && l.field_21363.equals(field_21363) && l.phases.equals(phases)
                && l.translucent() == translucent() && l.drawMode() == drawMode();
        }

        @Override
        public int hashCode() {
            return Objects.hash(field_21363, phases);
        }

        @Override
        public String toString() {
            return "RenderLayer[" + field_21363 + ":" + phases + "]";
        }
    }

    /** RenderLayer.MultiPhaseParameters */
    public static final class class_4688 {
        final class_4668.class_5939 texture;
        private final List<class_4668> phases;
        private final boolean affectsOutline;

        private class_4688(class_4668.class_5939 texture, List<class_4668> phases, boolean affectsOutline) {
            this.texture = texture;
            this.phases = phases;
            this.affectsOutline = affectsOutline;
        }

        /** builder */
        public static class_4689 method_23598() {
            return new class_4689();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof class_4688 p && p.affectsOutline == affectsOutline
                && p.phases.toString().equals(phases.toString());
        }

        @Override
        public int hashCode() {
            return phases.toString().hashCode();
        }

        @Override
        public String toString() {
            return phases.toString();
        }

        /** MultiPhaseParameters.Builder: each setter replaces that kind of phase. */
        public static final class class_4689 {
            private class_4668.class_5939 texture;
            private final Map<String, class_4668> phases = new java.util.LinkedHashMap<>();

            private class_4689 set(String kind, class_4668 phase) {
                phases.put(kind, phase);
                return this;
            }

            /** texture */
            public class_4689 method_34577(class_4668.class_5939 texture) {
                this.texture = texture;
                return set("texture", texture);
            }

            /** program */
            public class_4689 method_34578(class_4668.class_5942 program) {
                return set("program", program);
            }

            /** transparency */
            public class_4689 method_23615(class_4668.class_4685 transparency) {
                return set("transparency", transparency);
            }

            /** depthTest */
            public class_4689 method_23604(class_4668.class_4672 depthTest) {
                return set("depth_test", depthTest);
            }

            /** cull */
            public class_4689 method_23603(class_4668.class_4671 cull) {
                return set("cull", cull);
            }

            /** lightmap */
            public class_4689 method_23608(class_4668.class_4676 lightmap) {
                return set("lightmap", lightmap);
            }

            /** overlay */
            public class_4689 method_23611(class_4668.class_4679 overlay) {
                return set("overlay", overlay);
            }

            /** layering */
            public class_4689 method_23607(class_4668.class_4675 layering) {
                return set("layering", layering);
            }

            /** target */
            public class_4689 method_23610(class_4668.class_4678 target) {
                return set("target", target);
            }

            /** writeMaskState */
            public class_4689 method_23616(class_4668.class_4686 writeMask) {
                return set("write_mask", writeMask);
            }

            /** lineWidth */
            public class_4689 method_23609(class_4668.class_4677 lineWidth) {
                return set("line_width", lineWidth);
            }

            /** build(affectsOutline) */
            public class_4688 method_23617(boolean affectsOutline) {
                // The list holds only the phases whose setters were called, in call order.
                // Parameters built from the same phases in another order therefore print, hash and
                // compare unequal. Minecraft's builder fills every kind that was not set with a
                // default phase and lists all kinds in one fixed order.
                return new class_4688(texture, new ArrayList<>(phases.values()), affectsOutline);
            }
        }
    }
}
