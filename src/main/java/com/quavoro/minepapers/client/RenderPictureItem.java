package com.quavoro.minepapers.client;

import com.quavoro.minepapers.MinePapers;
import com.quavoro.minepapers.item.ItemPictureFrame;
import com.quavoro.minepapers.picture.PictureFrame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1723;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_756;
import net.minecraft.class_811;

/**
 * Draws a picture frame item as a thin slab: the border ring, the canvas, the picture or the
 * placeholder icon on its front and back faces, with side walls when the slab is not drawn flat.
 * The back is the same texture emitted again with its normal facing the other way.
 */
public class RenderPictureItem extends class_756 {

    /** The item render space is 16 model pixels wide. */
    private static final int ICON = 16;
    /** Width in model pixels of the border ring drawn round the item square. */
    private static final int RING = 2;

    /** Depth of the slab; the front and back faces sit half of it either side of the middle. */
    private static final float THICKNESS = 1f / 16f;
    /**
     * With a thickness of 1/16, the faces sit at 0.53125 and 0.46875.
     */
    private static final float FRONT = 0.5f + THICKNESS / 2;
    private static final float BACK = 0.5f - THICKNESS / 2;

    /** Textures for the transparency grid, the nsfw mark and the glow marks. */
    private static final class_2960 ALPHA_GRID = MinePapers.id("textures/misc/alpha_grid.png");
    private static final class_2960 NSFW_MARK = MinePapers.id("textures/misc/nsfw.png");
    private static final class_2960 GLOW_MARKS = MinePapers.id("textures/misc/glow_marks.png");

    /** Whether only the front face is drawn, without side walls. */
    private boolean flat;
    private class_4587.class_4665 pose;
    private class_4588 out;
    private int light;
    /**
     * This tint applies to every vertex until changed, so it is reset to white before textures
     * that must not be tinted.
     */
    private float colorR = 1f, colorG = 1f, colorB = 1f;

    public RenderPictureItem() {
        super(class_310.method_1551().method_31975(), class_310.method_1551().method_31974());
    }

    @Override
    public void method_3166(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 buffers, int light, int overlay) {
        class_2487 settings = ItemPictureFrame.settings(stack);
        if (settings == null) return; // nothing to draw without settings

        PictureFrame frame = new PictureFrame();
        frame.readSettings(settings);

        IconLayout layout = new IconLayout(frame);
        boolean plate = layout.plate;
        boolean canvasBlock = layout.canvasBlock;
        int ring = layout.ring;
        int x0 = layout.x0, y0 = layout.y0, x1 = layout.x1, y1 = layout.y1;
        int cx0 = layout.cx0, cy0 = layout.cy0, cx1 = layout.cx1, cy1 = layout.cy1;
        PictureManager.Variant variant = layout.thumbnail();

        // Only this display mode draws a single front face with no side walls, while every other
        // mode draws the full slab.
        this.flat = mode == class_811.field_4317;
        pose = matrices.method_23760();
        this.light = light;

        class_1921 atlas = class_1921.method_23578(class_1723.field_21668);
        // Cleared for each stack so the glint pass replays only this stack's rects.
        surfaces.clear();
        if (ring > 0) {
            // The border ring, with its side walls when the slab has depth.
            FrameSkin frameSkin = FrameSkin.border(frame.border);
            out = buffers.getBuffer(atlas);
            color(frameSkin.r, frameSkin.g, frameSkin.b);
            for (int face = 0; face < faces(); face++) ring(frameSkin.sprite, face, x0, y0, x1, y1);
            if (!flat) sides(frameSkin.sprite, x0, y0, x1, y1);
        } else if (canvasBlock && !flat) {
            // Without a border, the canvas provides the side walls.
            FrameSkin canvas = FrameSkin.canvas(frame.canvas);
            out = buffers.getBuffer(atlas);
            color(canvas.r, canvas.g, canvas.b);
            sides(canvas.sprite, x0, y0, x1, y1);
        }
        color(1f, 1f, 1f);
        if (variant != null) {
            // Canvas behind the picture, or a transparency grid when drawn flat.
            if (canvasBlock) {
                out = buffers.getBuffer(atlas);
                FrameSkin canvas = FrameSkin.canvas(frame.canvas);
                color(canvas.r, canvas.g, canvas.b);
                for (int face = 0; face < faces(); face++) atlasRect(canvas.sprite, face, cx0, cy0, cx1, cy1);
                color(1f, 1f, 1f);
            } else if (flat) {
                out = buffers.getBuffer(class_1921.method_23580(ALPHA_GRID));
                // The UVs are the model pixel bounds over 16, so a 2..14 canvas reads 0.125..0.875
                // and the grid stays fixed to the item square.
                rect(0, cx0, cy0, cx1, cy1, cx0 / 16.0, cy0 / 16.0, cx1 / 16.0, cy1 / 16.0, 0);
            }
            out = buffers.getBuffer(class_1921.method_23580((class_2960) variant.getTexture()));
            double[] quad = layout.picture(variant);
            if (quad != null) {
                // The picture is cut along its transparency only with no ring, no canvas, depth
                // and readable pixels. Otherwise it gets plain face quads.
                if (ring != 0 || canvasBlock || flat || variant.pixels == null) {
                    for (int face = 0; face < faces(); face++)
                        rect(face, quad[0], quad[1], quad[2], quad[3], quad[4], quad[5], quad[6], quad[7], 1);
                } else {
                    int[] pixels = variant.pixels;
                    int width = variant.width;
                    extruded(quad[0], quad[1], quad[2], quad[3], 0, 0, 1, 1, variant.width, variant.height, (x, y) ->
                            plate || pixels[y * width + x] >>> 24 != 0);
                }
            }
        } else {
            // No picture: the placeholder icon, cut out along its transparency when the slab has depth.
            class_1058 blank = FrameSkin.sprite(FrameSkin.ICON);
            out = buffers.getBuffer(atlas);
            if (ring <= 0 && !canvasBlock) {
                // This is sprite pixels 2 to 14, a 12 by 12 area that matches the grid below,
                // where cell x, y reads sprite pixel 2 + x, 2 + y.
                double u0 = texU(blank, 2), u1 = texU(blank, 14);
                double v0 = texV(blank, 2), v1 = texV(blank, 14);
                if (flat) rect(0, cx0, cy0, cx1, cy1, u0, v0, u1, v1, 0);
                else extruded(cx0, cy0, cx1, cy1, u0, v0, u1, v1, 12, 12, (x, y) ->
                        !blank.method_45851().method_45810(0, 2 + x, 2 + y));
            } else {
                for (int face = 0; face < faces(); face++) atlasRect(blank, face, cx0, cy0, cx1, cy1);
            }
        }

        // The nsfw mark over a hidden picture.
        if (layout.hidden) {
            double[] bounds = layout.nsfwMark();
            out = buffers.getBuffer(class_1921.method_23578(NSFW_MARK));
            color(1f, 1f, 1f);
            for (int face = 0; face < faces(); face++) {
                // Layer 2 keeps the mark above the picture on layer 1.
                rect(face, bounds[0], bounds[1], bounds[2], bounds[3], 0, 0, 1, 1, 2);
            }
        }

        // In the flat view, a mark showing how the frame glows.
        int glowMark = IconLayout.glowMarkKind(PictureFrame.isGlowDust(frame.glow.stack()), frame.glowLevel());
        if (flat && glowMark != IconLayout.GLOW_MARK_NONE) {
            double[] bounds = IconLayout.glowMark();
            double[] glowUv = IconLayout.glowMarkUv(glowMark);
            out = buffers.getBuffer(class_1921.method_23580(GLOW_MARKS));
            color(1f, 1f, 1f);
            // Layer 3 keeps this mark above the nsfw mark.
            rect(0, bounds[0], bounds[1], bounds[2], bounds[3], glowUv[0], glowUv[1], glowUv[2], glowUv[3], 3);
        }

        if (stack.method_7958()) glint(buffers);

        // Cleared so the renderer keeps no buffer or pose after the call.
        out = null;
        pose = null;
    }

    /** Face rects drawn so far, replayed on the glint layer for an enchanted stack. */
    private final List<double[]> surfaces = new ArrayList<>();
    private boolean recording = true;
    private static final double GLINT_SPAN = 1.0 / 64;

    /** Redraw the recorded face rects with the glint layer. */
    private void glint(class_4597 buffers) {
        out = buffers.getBuffer(class_1921.method_23590());
        // Recording stops while replaying, so the loop does not add to the list it iterates.
        recording = false;
        // Glint UVs are model pixel positions over 1024, so the 16 pixel square spans 1/64 of the
        // glint texture. Each rect keeps its face and layer and lies exactly over the original.
        double uvPerPixel = 1.0 / 1024;
        for (double[] surface : surfaces) {
            rect((int) surface[0], surface[1], surface[2], surface[3], surface[4], surface[1] * uvPerPixel,
                    surface[2] * uvPerPixel, surface[3] * uvPerPixel, surface[4] * uvPerPixel, (int) surface[5]);
        }
        recording = true;
    }

    /**
     * Front and back faces over the whole area, plus side walls around the opaque cells of a w by h
     * grid, so the outline follows the image's opaque parts. Each wall takes the colour at its cell's
     * centre.
     */
    private void extruded(double x0, double y0, double x1, double y1, double u0, double v0, double u1, double v1, int w, int h, Opaque opaque) {
        rect(0, x0, y0, x1, y1, u0, v0, u1, v1, 0);
        rect(1, x0, y0, x1, y1, u0, v0, u1, v1, 0);
        // This is the cell size in model pixels and in texture units. For example, the icon's 12
        // pixels over 12 cells gives 1 by 1.
        double cw = (x1 - x0) / w, ch = (y1 - y0) / h;
        double tu = (u1 - u0) / w, tv = (v1 - v0) / h;
        for (int cy = 0; cy < h; cy++) {
            for (int cx = 0; cx < w; cx++) {
                if (!opaque.at(cx, cy)) continue;
                double left = x0 + cx * cw, right = left + cw, top = y0 + cy * ch, bottom = top + ch;
                double mu = u0 + (cx + 0.5) * tu, mv = v0 + (cy + 0.5) * tv;
                // A wall appears only on an edge whose neighbour is outside the grid or
                // transparent, so adjoining solid cells share no inner walls. Opposite walls list
                // their ends in reverse, matching their flipped normals.
                if (cy == 0 || !opaque.at(cx, cy - 1)) wallH(left, right, top, mu, mu, mv, mv, 1);
                if (cy == h - 1 || !opaque.at(cx, cy + 1)) wallH(right, left, bottom, mu, mu, mv, mv, -1);
                if (cx == 0 || !opaque.at(cx - 1, cy)) wallV(left, bottom, top, mu, mu, mv, mv, -1);
                if (cx == w - 1 || !opaque.at(cx + 1, cy)) wallV(right, top, bottom, mu, mu, mv, mv, 1);
            }
        }
    }

    /** Whether the grid cell at x, y is solid. */
    private interface Opaque { boolean at(int x, int y); }

    /** One face when flat, front and back otherwise. */
    private int faces() { return flat ? 1 : 2; }

    /** The border sprite's corners and edges around the given square. */
    private void ring(class_1058 sprite, int face, int x0, int y0, int x1, int y1) {
        // Each piece reads sprite pixels at the size it is drawn, without stretching. On a 16 wide
        // square the top edge reads sprite pixels 2 to 14.
        int ring = RING;
        texRect(sprite, face, x0, y0, x0 + ring, y0 + ring, 0, 0);
        texRect(sprite, face, x1 - ring, y0, x1, y0 + ring, 16 - ring, 0);
        texRect(sprite, face, x0, y1 - ring, x0 + ring, y1, 0, 16 - ring);
        texRect(sprite, face, x1 - ring, y1 - ring, x1, y1, 16 - ring, 16 - ring);
        texRect(sprite, face, x0 + ring, y0, x1 - ring, y0 + ring, ring, 0);
        texRect(sprite, face, x0 + ring, y1 - ring, x1 - ring, y1, ring, 16 - ring);
        texRect(sprite, face, x0, y0 + ring, x0 + ring, y1 - ring, 0, ring);
        texRect(sprite, face, x1 - ring, y0 + ring, x1, y1 - ring, 16 - ring, ring);
    }

    private void sides(class_1058 sprite, int x0, int y0, int x1, int y1) {
        double u0 = texU(sprite, x0), u1 = texU(sprite, x1);
        double v0 = texV(sprite, y0), v1 = texV(sprite, y1);
        // The walls read half-pixel rows and columns, such as row 0.5 at the centre of the first
        // row, so each wall shows only the sprite's edge colour.
        double sv0 = texV(sprite, 0.5), sv1 = texV(sprite, 15.5);
        double su0 = texU(sprite, 0.5), su1 = texU(sprite, 15.5);
        wallH(x0, x1, y0, u0, u1, sv0, sv0, 1);
        wallH(x1, x0, y1, u1, u0, sv1, sv1, -1);
        wallV(x0, y1, y0, su0, su0, v1, v0, -1);
        wallV(x1, y0, y1, su1, su1, v0, v1, 1);
    }

    /** A horizontal side wall through the slab's depth; n is the sign of its y normal. */
    private void wallH(double x0, double x1, double y, double u0, double u1, double v0, double v1, float n) {
        vertex(x0, y, FRONT, u0, v0, 0, n, 0);
        vertex(x1, y, FRONT, u1, v0, 0, n, 0);
        vertex(x1, y, BACK, u1, v1, 0, n, 0);
        vertex(x0, y, BACK, u0, v1, 0, n, 0);
    }

    /** A vertical side wall through the slab's depth; n is the sign of its x normal. */
    private void wallV(double x, double y0, double y1, double u0, double u1, double v0, double v1, float n) {
        vertex(x, y0, FRONT, u0, v0, n, 0, 0);
        vertex(x, y1, FRONT, u1, v1, n, 0, 0);
        vertex(x, y1, BACK, u1, v1, n, 0, 0);
        vertex(x, y0, BACK, u0, v0, n, 0, 0);
    }

    /** A rect textured from the sprite region starting at tx, ty; empty rects are skipped. */
    private void texRect(class_1058 sprite, int face, int x0, int y0, int x1, int y1, int tx, int ty) {
        // Skips zero or negative rects, as happens when the square is no wider than twice the
        // ring.
        if (x1 <= x0 || y1 <= y0) return;
        rect(face, x0, y0, x1, y1, texU(sprite, tx), texV(sprite, ty), texU(sprite, tx + x1 - x0), texV(sprite, ty + y1 - y0), 0);
    }

    /** A rect textured from the sprite at the same pixel positions. */
    private void atlasRect(class_1058 sprite, int face, int x0, int y0, int x1, int y1) {
        // A canvas smaller than 16 pixels shows the sprite's matching pixels rather than a
        // squeezed copy.
        rect(face, x0, y0, x1, y1, texU(sprite, x0), texV(sprite, y0), texU(sprite, x1), texV(sprite, y1), 0);
    }

    /**
     * One quad in model pixel bounds on the front (face 0) or back face of the slab. The layer lifts
     * it slightly off the face so stacked quads don't z-fight. Recorded for the glint pass.
     */
    private void rect(int face, double x0, double y0, double x1, double y1, double u0, double v0, double u1, double v1, int layer) {
        // Only face, bounds and layer are recorded, because the glint pass supplies its own UVs.
        if (recording) surfaces.add(new double[]{face, x0, y0, x1, y1, layer});

        float nz = face == 0 ? 1f : -1f;
        // Each layer lifts the quad 0.001 outward, towards plus z on the front and minus z on the
        // back. For example, layer 3 sits at 0.53425 on the front.
        float z = face == 0 ? FRONT + layer * 0.001f : BACK - layer * 0.001f;
        vertex(x0, y1, z, u0, v1, 0, 0, nz);
        vertex(x1, y1, z, u1, v1, 0, 0, nz);
        vertex(x1, y0, z, u1, v0, 0, 0, nz);
        vertex(x0, y0, z, u0, v0, 0, 0, nz);
    }

    /**
     * Model pixel (16, 0) lands at item position (1, 1).
     */
    private void vertex(double x, double y, float z, double u, double v, float nx, float ny, float nz) {
        // Model pixels to item space: y is flipped, and 16 pixels make one block.
        out.method_56824(pose, (float) (x / ICON), (float) (1 - y / ICON), z).method_22915(colorR, colorG, colorB, 1)
                .method_22913((float) u, (float) v).method_22922(class_4608.field_21444)
                .method_60803(light).method_60831(pose, nx, ny, nz);
    }

    private void color(float r, float g, float b) {
        colorR = r;
        colorG = g;
        colorB = b;
    }

    private static double texU(class_1058 sprite, double u) {
        return FrameSkin.u(sprite, u);
    }

    private static double texV(class_1058 sprite, double v) {
        return FrameSkin.v(sprite, v);
    }

}
