// Stand-in for Minecraft's RenderPhase: only the members this mod calls.
package net.minecraft;

import java.util.Optional;
import java.util.OptionalDouble;

/** One piece of render state; a render layer is a name plus a set of these. No GL here: they are labels. */
public abstract class class_4668 {
    protected final String field_21363;

    /**
     * Both actions are ignored, so no phase here ever changes render state and the layers built
     * from them are labels only; in the game a phase keeps its begin and end actions and runs them
     * when a layer starts and ends drawing.
     */
    public class_4668(String name, Runnable beginAction, Runnable endAction) {
        this.field_21363 = name;
    }

    @Override
    public String toString() {
        return field_21363;
    }

    /** NO_TRANSPARENCY */
    protected static final class_4685 field_21364 = new class_4685("no_transparency", () -> { }, () -> { });
    /** GLINT_TRANSPARENCY */
    protected static final class_4685 field_21368 = new class_4685("glint_transparency", () -> { }, () -> { });
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final class_4685 field_21370 = new class_4685("translucent_transparency", () -> { }, () -> { });
    /** POSITION_COLOR_PROGRAM */
    protected static final class_5942 field_29442 = new class_5942("position_color");
    /** ENTITY_CUTOUT_NONULL_PROGRAM */
    protected static final class_5942 field_29452 = new class_5942("rendertype_entity_cutout_no_cull");
    /** ENTITY_TRANSLUCENT_PROGRAM */
    protected static final class_5942 field_29407 = new class_5942("rendertype_entity_translucent");
    /** GLINT_PROGRAM */
    protected static final class_5942 field_29422 = new class_5942("rendertype_glint");
    /** TEXT_PROGRAM */
    protected static final class_5942 field_29427 = new class_5942("rendertype_text");
    /** TEXT_SEE_THROUGH_PROGRAM */
    protected static final class_5942 field_29428 = new class_5942("rendertype_text_see_through");
    /** LINES_PROGRAM */
    protected static final class_5942 field_29433 = new class_5942("rendertype_lines");
    /** ENABLE_LIGHTMAP */
    protected static final class_4676 field_21383 = new class_4676(true);
    /** ENABLE_OVERLAY_COLOR */
    protected static final class_4679 field_21385 = new class_4679(true);
    /** DISABLE_CULLING */
    protected static final class_4671 field_21345 = new class_4671(false);
    /** ALWAYS_DEPTH_TEST */
    protected static final class_4672 field_21346 = new class_4672("always", 519);
    /** EQUAL_DEPTH_TEST */
    protected static final class_4672 field_21347 = new class_4672("==", 514);
    /** ALL_MASK (colour and depth written) */
    protected static final class_4686 field_21349 = new class_4686(true, true);
    /** COLOR_MASK (no depth written) */
    protected static final class_4686 field_21350 = new class_4686(true, false);
    /** POLYGON_OFFSET_LAYERING */
    protected static final class_4675 field_21353 = new class_4675("polygon_offset_layering", () -> { }, () -> { });
    /** VIEW_OFFSET_Z_LAYERING */
    protected static final class_4675 field_22241 = new class_4675("view_offset_z_layering", () -> { }, () -> { });
    /** ITEM_ENTITY_TARGET */
    protected static final class_4678 field_25643 = new class_4678("item_entity_target", () -> { }, () -> { });

    /** RenderPhase.TextureBase */
    protected abstract static class class_5939 extends class_4668 {
        class_5939(String name) {
            super(name, () -> { }, () -> { });
        }

        /** getId: the texture bound, if any. */
        protected Optional<class_2960> method_23564() {
            return Optional.empty();
        }
    }

    /** RenderPhase.Texture: one texture by id. */
    public static class class_4683 extends class_5939 {
        private final Optional<class_2960> id;

        /**
         * Blur and mipmap are ignored and nothing is bound; the game keeps both flags and uses
         * them to set the texture's filtering when the phase begins.
         */
        public class_4683(class_2960 id, boolean blur, boolean mipmap) {
            super("texture");
            this.id = Optional.of(id);
        }

        @Override
        protected Optional<class_2960> method_23564() {
            return id;
        }

        @Override
        public String toString() {
            return "texture[" + id.get() + "]";
        }
    }

    /** RenderPhase.ShaderProgram */
    protected static class class_5942 extends class_4668 {
        class_5942(String name) {
            super(name, () -> { }, () -> { });
        }
    }

    /** RenderPhase.Transparency */
    protected static class class_4685 extends class_4668 {
        public class_4685(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    /** RenderPhase.Lightmap */
    protected static class class_4676 extends class_4668 {
        public class_4676(boolean lightmap) {
            super(lightmap ? "lightmap" : "no_lightmap", () -> { }, () -> { });
        }
    }

    /** RenderPhase.Overlay */
    protected static class class_4679 extends class_4668 {
        public class_4679(boolean overlayColor) {
            super(overlayColor ? "overlay" : "no_overlay", () -> { }, () -> { });
        }
    }

    /** RenderPhase.Cull */
    protected static class class_4671 extends class_4668 {
        public class_4671(boolean cull) {
            super(cull ? "cull" : "no_cull", () -> { }, () -> { });
        }
    }

    /** RenderPhase.DepthTest */
    protected static class class_4672 extends class_4668 {
        /**
         * The depth function is ignored and only the name is kept, while the game applies this
         * function to the depth test when the phase begins.
         */
        public class_4672(String name, int depthFunction) {
            super("depth_test[" + name + "]", () -> { }, () -> { });
        }
    }

    /** RenderPhase.WriteMaskState */
    protected static class class_4686 extends class_4668 {
        public class_4686(boolean color, boolean depth) {
            super("write_mask[color=" + color + ", depth=" + depth + "]", () -> { }, () -> { });
        }
    }

    /** RenderPhase.Layering */
    protected static class class_4675 extends class_4668 {
        public class_4675(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    /** RenderPhase.Target */
    protected static class class_4678 extends class_4668 {
        public class_4678(String name, Runnable beginAction, Runnable endAction) {
            super(name, beginAction, endAction);
        }
    }

    /** RenderPhase.LineWidth */
    public static class class_4677 extends class_4668 {
        public class_4677(OptionalDouble width) {
            super("line_width[" + (width.isPresent() ? width.getAsDouble() : "window_scale") + "]", () -> { }, () -> { });
        }
    }
}
