package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.ModConfig;
import com.quavoro.minepapers.picture.EntityPicture;
import com.quavoro.minepapers.picture.FrameGeometry;
import com.quavoro.minepapers.picture.PictureFrame;

import net.minecraft.class_124;
import net.minecraft.class_1723;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5250;
import net.minecraft.class_5617;
import net.minecraft.class_761;
import net.minecraft.class_897;

import org.joml.Matrix4f;

/**
 * Renders a picture frame entity: the frame mesh, an outline while it is aimed at, and the title
 * label above it.
 */
public class RenderPicture extends class_897<EntityPicture> {

    private static final class_2960 NSFW_MARK = MinePapers.id("textures/misc/nsfw.png");

    private final Mesh mesh = new Mesh();

    public RenderPicture(class_5617.class_5618 context) {
        super(context);
    }

    @Override
    public class_2960 method_3931(EntityPicture entity) {
        return class_1723.field_21668;
    }

    @Override
    public void method_3936(EntityPicture entity, float yaw, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light) {
        PictureFrame frame = entity.frame;
        class_1937 world = entity.method_37908();
        // The variant shown depends on the frame together with the dimension id, the entity id and
        // the world time.
        PictureManager.Variant image = PictureMesh.shown(frame, world.method_27983().method_29177(), entity.method_5628(), world.method_8510());

        matrices.method_22903();
        // The mesh is built relative to the frame's origin, so move there from the entity's position.
        double[] origin = FrameGeometry.origin(frame);
        class_243 pos = entity.method_30950(tickDelta);
        // The stack sits at the entity's position interpolated by tickDelta, so subtracting the
        // same interpolated position puts the stack exactly at the frame origin.
        matrices.method_22904(origin[0] - pos.field_1352, origin[1] - pos.field_1351, origin[2] - pos.field_1350);

        // The Mesh callbacks read these fields. They must be set before draw and are cleared right
        // after, so the renderer's one Mesh keeps no world or buffer source between frames.
        mesh.level = world;
        mesh.pose = matrices.method_23760();
        mesh.buffers = vertexConsumers;
        mesh.draw(frame, image, frame.selfGlow(),
                frame.usesCanvas() ? FrameSkin.canvas(frame.canvas) : FrameSkin.plainCanvas(),
                FrameSkin.border(frame.border));
        mesh.level = null;
        mesh.pose = null;
        mesh.buffers = null;

        // Outline around the canvas while the player aims at the picture.
        if (PictureControls.isAimed(entity)) {
            // The canvas box is in world coordinates, and shifting it by minus the origin brings
            // it into the stack's origin-relative space. Growing it by 0.002 on every side keeps
            // the lines off the canvas faces.
            class_238 box = FrameGeometry.canvasBox(frame).method_1014(0.002).method_989(-origin[0], -origin[1], -origin[2]);
            class_761.method_22982(matrices, vertexConsumers.getBuffer(class_1921.method_23594()), box, 0, 0, 0, 0.4f);
        }
        // Popped before the label, whose position is taken relative to the entity position rather
        // than the frame origin.
        matrices.method_22909();

        // The title and signer shown above an aimed picture; with titleNeedsSneak set only while shift
        // is held, and never while the HUD is hidden.
        if ((!frame.title.isEmpty() || frame.isSigned()) && PictureControls.isAimed(entity)
                && (!ModConfig.titleNeedsSneak || class_437.method_25442())
                && class_310.method_1498()) {
            double[] labelPos = FrameGeometry.labelPos(frame);
            titleLabel(label(frame), labelPos[0] - pos.field_1352, labelPos[1] - pos.field_1351, labelPos[2] - pos.field_1350, matrices, vertexConsumers, light);
        }
    }

    /** What the title slot shows: the title as typed, and for a signed frame the signer's name after
     * a dash (without the dash when there is no title). */
    private static class_2561 label(PictureFrame frame) {
        class_5250 text = class_2561.method_43470(frame.title);
        if (!frame.isSigned()) return text;
        if (!frame.title.isEmpty()) text.method_27693(" - ");
        return text.method_10852(class_2561.method_43470(frame.signerName).method_27692(class_124.field_1056));
    }

    /**
     * Draw text in world at the given position, facing the camera, with a see-through background
     * pass and a normal pass on top.
     */
    private void titleLabel(class_2561 text, double x, double y, double z, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        matrices.method_22907(field_4676.method_24197());
        // Text is laid out in pixels, and 0.025 scales them to blocks. The negative y turns the
        // text's downward y axis upward.
        matrices.method_22905(0.025f, -0.025f, 0.025f);
        Matrix4f matrix = matrices.method_23760().method_23761();
        // The background option comes back as 0..1 with 0.25 as the fallback, and times 255 it
        // fills the alpha byte. For example, 0.25 gives 63, which makes 0x3F000000.
        int background = (int) (class_310.method_1551().field_1690.method_19343(0.25f) * 255) << 24;
        class_327 textRenderer = method_3932();
        // Shifting by half the width centres the text on the label position.
        float offset = -textRenderer.method_27525(text) / 2f;
        // Alpha 0x20 keeps the text faint where it shows through blocks, and the second pass draws
        // it opaque without a background.
        textRenderer.method_30882(text, offset, 0, 0x20FFFFFF, false, matrix, vertexConsumers,
                class_327.class_6415.field_33994, background, light);
        textRenderer.method_30882(text, offset, 0, 0xFFFFFFFF, false, matrix, vertexConsumers,
                class_327.class_6415.field_33993, 0, light);
        matrices.method_22909();
    }

    /** Feeds the picture mesh into the entity's vertex buffers, lit from the world. */
    private static final class Mesh extends PictureMesh {

        class_1937 level;
        /** The pose all emitted vertices are transformed by in this pass. */
        class_4587.class_4665 pose;
        class_4597 buffers;
        private class_4588 consumer;

        /**
         * Reused by every light and opacity query, which reads it straight after setting it.
         */
        private final class_2338.class_2339 cell = new class_2338.class_2339();

        @Override
        protected void texture(int layer, Object texture) {
            // Any layer above 2 ignores the given texture and draws the nsfw mark.
            consumer = buffers.getBuffer(switch (layer) {
                case ATLAS -> class_1921.method_23578((class_2960) texture);
                case PICTURE -> class_1921.method_23580((class_2960) texture);
                case DECAL -> PictureRenderTypes.decal((class_2960) texture);
                default -> class_1921.method_23578(NSFW_MARK);
            });
        }

        @Override
        protected void finish() {
            consumer = null;
        }

        @Override
        protected void emit(double x, double y, double z, double u, double v) {
            // consumer is only set between texture and finish, so emit only works inside that
            // pair. Every vertex gets an upward normal and no overlay.
            consumer.method_56824(pose, (float) x, (float) y, (float) z)
                    .method_22915(r, g, b, 1f)
                    .method_22913((float) u, (float) v)
                    .method_22922(class_4608.field_21444)
                    .method_60803(light)
                    .method_60831(pose, 0, 1, 0);
        }

        @Override
        protected int lightAt(int x, int y, int z) {
            return class_761.method_23794(level, cell.method_10103(x, y, z));
        }

        @Override
        protected boolean opaqueAt(int x, int y, int z) {
            return level.method_8320(cell.method_10103(x, y, z)).method_26216(level, cell);
        }
    }
}
