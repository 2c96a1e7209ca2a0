package com.quavoro.minepapers.client;

import com.quavoro.minepapers.ModConfig;
import com.quavoro.minepapers.picture.CanvasGeometry;
import com.quavoro.minepapers.picture.PictureSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the geometry of a canvas: quads with per-corner light and tint, handed to the subclass
 * through {@link #emit}.
 */
public abstract class PictureMesh {
    /**
     * Slot ids passed to texture(); a clean canvas draws its picture in DECAL instead of PICTURE.
     */
    public static final int ATLAS = 0;
    public static final int PICTURE = 1;
    public static final int DECAL = 2;
    public static final int MARK = 3;

    private static final double PX = 1.0 / 16.0;
    private static final double DECAL_DEPTH = 0.003;
    private static final double TILE = 0.75;
    private static final double RIM = 0.125;

    private int facing;
    private int rotation;

    // per-face shade, a fixed function of the canvas direction
    private float shadeFront;
    private float shadeUp;
    private float shadeDown;
    private float shadeLeft;
    private float shadeRight;

    private double ox;
    private double oy;
    private double oz;
    private int fx;
    private int fy;
    private int fz;

    /**
     * Atlas handle with its tint and a mapping from pixel positions to texture coordinates.
     */
    public abstract static class Skin {
        public final float r;
        public final float g;
        public final float b;

        protected Skin(int rgb) {
            // Unpacks 0xRRGGBB into channels from 0 to 1; bits above the low 24 are ignored.
            r = ((rgb >> 16) & 0xFF) / 255f;
            g = ((rgb >> 8) & 0xFF) / 255f;
            b = (rgb & 0xFF) / 255f;
        }

        public abstract Object atlas();

        public abstract double u(double px);

        public abstract double v(double px);
    }

    private float tintR = 1f;
    private float tintG = 1f;
    private float tintB = 1f;
    private int glow;
    private final Map<Long, Integer> lightCache = new HashMap<>();

    protected int light;
    protected float r = 1f;
    protected float g = 1f;
    protected float b = 1f;

    protected abstract void emit(double x, double y, double z, double u, double v);

    protected abstract boolean opaqueAt(int x, int y, int z);

    protected abstract int lightAt(int x, int y, int z);

    protected abstract void texture(int slot, Object atlas);

    protected abstract void finish();

    public void draw(PictureSettings settings, PictureManager.Variant variant, int light,
            Skin glassSkin, Skin frameSkin) {
        boolean hasImage = variant != null && variant.hasTexture();
        facing = settings.getFacing();
        rotation = settings.getRotation();
        double[] o = CanvasGeometry.origin(settings);
        ox = o[0];
        oy = o[1];
        oz = o[2];
        fx = settings.x;
        fy = settings.y;
        fz = settings.z;
        int pictureLight = settings.glowsPicture() ? light : 0;
        int frameLight = settings.glowsFrame() ? light : 0;
        glow = pictureLight;
        shadeFront = shade(0, 0, 1);
        shadeUp = shade(0, 1, 0);
        shadeDown = shade(0, -1, 0);
        shadeLeft = shade(-1, 0, 0);
        shadeRight = shade(1, 0, 0);

        double x1 = settings.getOffsetXBlocks();
        double y1 = settings.getOffsetYBlocks();
        double x2 = x1 + settings.getWidthBlocks();
        double y2 = y1 + settings.getHeightBlocks();

        int shape = settings.getFrameShape();
        int kind = settings.getCanvasKind();
        boolean clean = kind == PictureSettings.CANVAS_NONE && shape == PictureSettings.FRAME_NONE;
        boolean backplate = kind == PictureSettings.CANVAS_PICTURE;
        // With no variant, the slab is drawn for any canvas kind.
        boolean slab = kind == PictureSettings.CANVAS_BLOCK || variant == null;
        // A clean canvas is a decal 0.003 deep; every other kind is one pixel deep.
        double slabDepth = clean ? DECAL_DEPTH : PX;

        if (slab) {
            texture(ATLAS, glassSkin.atlas());
            // The tint must be set before drawing, since light() multiplies each shade by the
            // current tint.
            setTint(glassSkin.r, glassSkin.g, glassSkin.b);
            canvas(glassSkin, x1, y1, x2, y2, slabDepth);
            // bare rim when there is no frame and the canvas is not a flat decal
            if (!clean && shape == PictureSettings.FRAME_NONE) {
                edges(glassSkin, x1, y1, x2, y2, 0, PX);
            }
        }
        if (shape != PictureSettings.FRAME_NONE) {
            // the frame glows only by its own setting
            glow = frameLight;
            texture(ATLAS, frameSkin.atlas());
            setTint(frameSkin.r, frameSkin.g, frameSkin.b);
            if (shape == PictureSettings.FRAME_EDGES) {
                edges(frameSkin, x1, y1, x2, y2, 0, PX);
            } else {
                molding(frameSkin, x1, y1, x2, y2, slabDepth, settings.getMoldingBlocks());
            }
        }

        // Tint and glow are reset after the frame so the picture takes neither the frame's tint
        // nor its glow.
        setTint(1.0F, 1.0F, 1.0F);
        glow = pictureLight;
        if (hasImage) {
            // on a slab the picture sits slightly in front of it
            double imageDepth = clean
                    ? DECAL_DEPTH
                    : kind == PictureSettings.CANVAS_BLOCK ? 0.0645 : PX;
            texture(clean ? DECAL : PICTURE, variant.getCurrentTexture());
            double px0 = x1 + variant.x0;
            double py0 = y1 + variant.y0;
            double px1 = x1 + variant.x1;
            double py1 = y1 + variant.y1;
            picture(px0, py0, px1, py1, imageDepth);
            if (backplate) {
                // a backplate also shows the picture on its back plane, and on its edges when unframed
                picture(px0, py0, px1, py1, 0);
                if (shape == PictureSettings.FRAME_NONE) {
                    plateEdges(variant, px0, py0, px1, py1);
                }
            }
        }
        if (ModConfig.hides(settings.nsfw)) {
            nsfwMark(x1, y1, x2, y2, slabDepth);
        }
        finish();
    }

    /**
     * The variant a canvas shows right now. Records it on the settings, releases a replaced cover
     * and remembers a new textured variant as the cover.
     */
    public static PictureManager.Variant shown(PictureSettings settings, Object owner, int face, long now) {
        PictureManager.Variant variant = choose(settings, owner, face, now);
        Object held = settings.clientRenderState;
        // Covers change only when the shown variant changes: a replaced cover is released, and a
        // newly shown textured variant becomes the cover.
        if (variant != held) {
            if (held instanceof PictureManager.Variant && ((PictureManager.Variant) held).isCover()) {
                Covers.release((PictureManager.Variant) held);
            }
            if (variant != null && variant.hasTexture()) {
                Covers.remember(settings, owner, variant);
            }
        }
        // Stored even when null, so the next call sees no previous variant to fall back on.
        settings.clientRenderState = variant;
        // mark the shown texture as in use
        if (variant != null && variant.hasTexture()) {
            variant.touch();
        }
        return variant;
    }

    private static PictureManager.Variant choose(PictureSettings settings, Object owner, int face, long now) {
        String key = settings.getSourceKey();
        if (key == null) {
            return null;
        }
        // The offer runs before the hide check, so it also happens for hidden canvases.
        if (!settings.hasSharedFiles() && !settings.isNetworkSource()) {
            ImageSync.autoOffer(owner, face, settings);
        }
        if (ModConfig.hides(settings.nsfw)) {
            return null;
        }
        PictureManager.Source source = PictureManager.get(key);
        long seed = settings.getSlideSeed();
        // Offset 0 is the current slide and offset 1 the next, both from the same seed and
        // interval.
        PictureManager.Picture pic = source.slide(now, settings.interval, 0, seed);
        // No picture and nothing loading means there is nothing to wait for, so not even a cover
        // is shown.
        if (pic == null && !source.isLoading()) {
            return null;
        }
        PictureManager.Variant variant = null;
        if (pic != null && pic.request()) {
            variant = pic.variant(ImageStylizer.Layout.of(
                    settings, pic.getOrigWidth(), pic.getOrigHeight()));
        }
        // request the next slide ahead of time
        PictureManager.Picture next = source.slide(now, settings.interval, 1, seed);
        if (next != null && next.request()) {
            next.variant(ImageStylizer.Layout.of(settings, next.getOrigWidth(), next.getOrigHeight()));
        }
        // until the current one is ready: the previous variant, any loaded picture, then a cover
        if (variant != null && variant.isReady()) {
            return variant;
        }
        Object held = settings.clientRenderState;
        if (held instanceof PictureManager.Variant && ((PictureManager.Variant) held).isReady()) {
            return (PictureManager.Variant) held;
        }
        PictureManager.Picture any = source.anyLoaded();
        if (any != null) {
            PictureManager.Variant candidate = any.variant(ImageStylizer.Layout.of(
                    settings, any.getOrigWidth(), any.getOrigHeight()));
            if (candidate.isReady()) {
                return candidate;
            }
        }
        return Covers.get(settings, owner);
    }

    private void picture(double x1, double y1, double x2, double y2, double depth) {
        // corner light is cached for the duration of one picture
        lightCache.clear();
        // The picture is shaded but never tinted.
        r = b = g = shadeFront;
        // the sprite is stretched once to the whole surface; each face cell reads its own slice
        for (int cellX = (int) Math.floor(x1); cellX < x2; cellX++) {
            for (int cellY = (int) Math.floor(y1); cellY < y2; cellY++) {
                double left = Math.max(x1, cellX);
                double right = Math.min(x2, cellX + 1);
                double bottom = Math.max(y1, cellY);
                double top = Math.min(y2, cellY + 1);
                // Skips slivers thinner than 1e-6 left by rounding at cell bounds.
                if (right - left < 1e-6 || top - bottom < 1e-6) {
                    continue;
                }
                // u runs from 0 to 1 across the whole rectangle, and v is flipped so the top edge
                // reads 0. From 0.5 to 2.5 the cells take 0.5..1, 1..2 and 2..2.5, with u 0..0.25,
                // 0.25..0.75 and 0.75..1.
                double u1 = (left - x1) / (x2 - x1);
                double u2 = (right - x1) / (x2 - x1);
                double v2 = 1 - (bottom - y1) / (y2 - y1);
                double v1 = 1 - (top - y1) / (y2 - y1);

                // Light is set per corner here, unlike the one value per quad from light(), so
                // neighbouring cells blend smoothly.
                light = glowing(smoothLight(left, bottom, depth));
                vertex(left, bottom, depth, u1, v2);
                light = glowing(smoothLight(right, bottom, depth));
                vertex(right, bottom, depth, u2, v2);
                light = glowing(smoothLight(right, top, depth));
                vertex(right, top, depth, u2, v1);
                light = glowing(smoothLight(left, top, depth));
                vertex(left, top, depth, u1, v1);
            }
        }
    }

    /**
     * Light at a canvas corner: the average of the four blocks around it, skipping opaque ones,
     * or the canvas block's own light if all four are opaque. Results are cached per corner.
     */
    private int smoothLight(double cx, double cy, double depth) {
        // The key holds only the corner position, not the depth, so cached values hold only while
        // one depth is in use; picture() clears the cache before each call. cy's bits are rotated
        // so its sign bit cannot cancel cx's: (-1, -1) and (1, 1) get keys of their own.
        long key = Double.doubleToLongBits(cx) * 31 + Long.rotateLeft(Double.doubleToLongBits(cy), 1);
        Integer hit = lightCache.get(key);
        if (hit != null) {
            return hit;
        }
        int block = 0;
        int sky = 0;
        int samples = 0;
        for (int i = 0; i < 4; i++) {
            // The four neighbours sit half a block to either side of the corner on both axes,
            // picked by the two low bits of i.
            double dx = (i & 1) == 0 ? -0.5 : 0.5;
            double dy = (i & 2) == 0 ? -0.5 : 0.5;
            // the corner stands fractionally into the room so it reads the air it lights
            double[] local = CanvasGeometry.toBlock(facing, rotation, cx + dx, cy + dy, depth + 0.05);
            int x = floor(ox + local[0]);
            int y = floor(oy + local[1]);
            int z = floor(oz + local[2]);
            if (opaqueAt(x, y, z)) {
                continue;
            }
            int sample = lightAt(x, y, z);
            block += (sample >> 16) & 0xFFFF;
            sky += sample & 0xFFFF;
            samples++;
        }
        // Each half is averaged on its own with integer division, e.g. block values 15, 15 and 0
        // over three open samples give 10. With all four neighbours opaque, the canvas block's own
        // light is used without averaging.
        int result = samples == 0
                ? lightAt(fx, fy, fz)
                : ((block / samples) << 16) | (sky / samples);
        lightCache.put(key, result);
        return result;
    }

    /**
     * The mark for hidden content: a square centred on the canvas, just in front of it.
     */
    private void nsfwMark(double x1, double y1, double x2, double y2, double depth) {
        // The mark is at most one block square: a 3 by 2 canvas gets a 1-block square, and a 0.5
        // by 2 canvas one of side 0.5.
        double half = Math.min(1.0, Math.min(x2 - x1, y2 - y1)) / 2;
        double cx = (x1 + x2) / 2;
        double cy = (y1 + y2) / 2;
        // Sits 0.002 in front of the slab or decal surface.
        double d = depth + 0.002;
        texture(MARK, null);
        light(cx, cy, d + 0.05, shadeFront);
        vertex(cx - half, cy - half, d, 0, 1);
        vertex(cx + half, cy - half, d, 1, 1);
        vertex(cx + half, cy + half, d, 1, 0);
        vertex(cx - half, cy + half, d, 0, 0);
    }

    /**
     * The four edges of a backplate, textured with the picture's border pixels.
     */
    private void plateEdges(PictureManager.Variant variant, double x1, double y1, double x2, double y2) {
        // edges sample half a texel inside the sprite's border
        double dx = 0.5 / variant.width;
        double dy = 0.5 / variant.height;
        // The top edge reads v near 0 and the bottom edge near 1, matching the flipped v in
        // picture(). For a sprite 64 texels wide, dx is 0.0078125.
        plateU(x1, x2, y2, dy, 0.05);
        plateU(x1, x2, y1, 1 - dy, -0.05);
        plateV(y1, y2, x1, dx, -0.05);
        plateV(y1, y2, x2, 1 - dx, 0.05);
    }

    /** Horizontal edges, one quad per block column. */
    private void plateU(double u1, double u2, double y, double v, double dv) {
        // Each step moves to the next whole block boundary, so pieces split at block lines and
        // each is lit from its own cell: from 0.25 to 2 the pieces are 0.25..1 and 1..2. Texture
        // coordinates stay proportional across the whole edge.
        for (double u = u1; u < u2 - 1e-6; u = Math.floor(u) + 1) {
            double ua = u;
            double ub = Math.min(Math.floor(u) + 1, u2);
            light((ua + ub) / 2, y + dv, PX / 2, dv > 0 ? shadeUp : shadeDown);
            double a = (ua - u1) / (u2 - u1);
            double b = (ub - u1) / (u2 - u1);
            vertex(ua, y, 0, a, v);
            vertex(ub, y, 0, b, v);
            vertex(ub, y, PX, b, v);
            vertex(ua, y, PX, a, v);
        }
    }

    /** Vertical edges, one quad per block row. */
    private void plateV(double v1, double v2, double x, double u, double dx) {
        for (double v = v1; v < v2 - 1e-6; v = Math.floor(v) + 1) {
            double va = v;
            double vb = Math.min(Math.floor(v) + 1, v2);
            light(x + dx, (va + vb) / 2, PX / 2, dx > 0 ? shadeRight : shadeLeft);
            double a = 1 - (va - v1) / (v2 - v1);
            double b = 1 - (vb - v1) / (v2 - v1);
            vertex(x, va, 0, u, a);
            vertex(x, vb, 0, u, b);
            vertex(x, vb, PX, u, b);
            vertex(x, va, PX, u, a);
        }
    }

    /** The canvas front, one quad per wall cell. */
    private void canvas(Skin skin, double x1, double y1, double x2, double y2, double depth) {
        // one quad per wall cell, so each takes the light of its own cell
        for (int wx = (int) Math.floor(x1); wx < x2; wx++) {
            for (int wy = (int) Math.floor(y1); wy < y2; wy++) {
                double left = Math.max(x1, wx);
                double right = Math.min(x2, wx + 1);
                double bottom = Math.max(y1, wy);
                double top = Math.min(y2, wy + 1);
                if (right - left < 1e-6 || top - bottom < 1e-6) {
                    continue;
                }
                light((left + right) / 2, (bottom + top) / 2, depth + 0.05, shadeFront);
                double u1 = skin.u((left - wx) * 16);
                double u2 = skin.u((right - wx) * 16);
                double v1 = skin.v((wy + 1 - bottom) * 16);
                double v2 = skin.v((wy + 1 - top) * 16);
                vertex(left, bottom, depth, u1, v1);
                vertex(right, bottom, depth, u2, v1);
                vertex(right, top, depth, u2, v2);
                vertex(left, top, depth, u1, v2);
            }
        }
    }

    /** The four side faces around a rectangle, between two depths. */
    private void edges(Skin skin, double x1, double y1, double x2, double y2, double zFront, double zBack) {
        // Thickness in texels: a depth of PX gives 1.
        double thick = (zBack - zFront) * 16;
        alongU(skin, x1, x2, y2, zFront, zBack, 6, thick, 0.05);
        alongU(skin, x1, x2, y1, zFront, zBack, 6, thick, -0.05);
        alongV(skin, y1, y2, x1, zFront, zBack, thick, true, true, -0.05);
        alongV(skin, y1, y2, x2, zFront, zBack, thick, false, true, 0.05);
    }

    /** A wide frame: outer sides, corner and tiled front pieces, and the sides of the opening. */
    private void molding(Skin skin, double x1, double y1, double x2, double y2, double zFront, double width) {
        // Clamped to half the shorter side so opposite frame pieces cannot overlap, and the
        // corners are clamped to RIM. A 0.5-block molding on a 3 by 2 canvas gives w 0.5, r 0.125,
        // rim 2 and edge 14, so the corners take texels 0..2 and 14..16.
        double w = Math.min(width, Math.min((x2 - x1) / 2, (y2 - y1) / 2));
        // The frame front stands RIM, two pixels, out from the back plane, which makes its sides 2
        // texels thick.
        double zBack = RIM;
        double r = Math.min(w, RIM);
        double rim = r * 16;
        double edge = 16 - rim;
        edges(skin, x1, y1, x2, y2, 0, zBack);
        front(skin, x1, y2 - r, x1 + r, y2, zBack, 0, 0, rim, rim);
        front(skin, x2 - r, y2 - r, x2, y2, zBack, edge, 0, 16, rim);
        front(skin, x1, y1, x1 + r, y1 + r, zBack, 0, edge, rim, 16);
        front(skin, x2 - r, y1, x2, y1 + r, zBack, edge, edge, 16, 16);
        tiledFront(skin, x1 + r, y2 - r, x2 - r, y2, zBack, 2, 2, 12, 0, 0, 16);
        tiledFront(skin, x1 + r, y1, x2 - r, y1 + r, zBack, 2, 2, 12, edge, 0, 16);
        tiledFront(skin, x1, y1 + r, x1 + r, y2 - r, zBack, 0, 0, 16, 2, 2, 12);
        tiledFront(skin, x2 - r, y1 + r, x2, y2 - r, zBack, edge, 0, 16, 2, 2, 12);
        tiledFront(skin, x1 + r, y2 - w, x2 - r, y2 - r, zBack, 2, 2, 12, 2, 2, 12);
        tiledFront(skin, x1 + r, y1 + r, x2 - r, y1 + w, zBack, 2, 2, 12, 2, 2, 12);
        // inner strips beside the left and right sides
        sideBar(skin, x1 + r, y1 + w, x1 + w, y2 - w, zBack);
        sideBar(skin, x2 - w, y1 + w, x2 - r, y2 - w, zBack);

        // the sides of the opening
        double ix1 = x1 + w;
        double ix2 = x2 - w;
        double iy1 = y1 + w;
        double iy2 = y2 - w;
        // The opening vanishes once w reaches half a side. Its sides face inward, so they use
        // light offsets opposite to those of the outer edges.
        if (ix2 > ix1 && iy2 > iy1) {
            double thick = (zBack - zFront) * 16;
            alongU(skin, ix1, ix2, iy2, zFront, zBack, 6, thick, -0.05);
            alongU(skin, ix1, ix2, iy1, zFront, zBack, 6, thick, 0.05);
            alongV(skin, iy1, iy2, ix1, zFront, zBack, thick, false, false, 0.05);
            alongV(skin, iy1, iy2, ix2, zFront, zBack, thick, true, false, -0.05);
        }
    }

    private void front(Skin skin, double x1, double y1, double x2, double y2, double z,
                       double us, double ve, double ue, double vs) {
        light((x1 + x2) / 2, (y1 + y2) / 2, z + 0.05, shadeFront);
        double u1 = skin.u(us);
        double u2 = skin.u(ue);
        double v1 = skin.v(vs);
        double v2 = skin.v(ve);
        vertex(x1, y1, z, u1, v1);
        vertex(x2, y1, z, u2, v1);
        vertex(x2, y2, z, u2, v2);
        vertex(x1, y2, z, u1, v2);
    }

    /**
     * Covers a rectangle with repeated pieces of a texture region, starting at a wrapped offset.
     */
    private void tiledFront(Skin skin, double x1, double y1, double x2, double y2, double z,
                            double uStart, double uMin, double uSpan, double vStart, double vMin, double vSpan) {
        double u0 = wrap(uStart, uMin, uSpan);
        double v0 = wrap(vStart, vMin, vSpan);
        // The first column runs only from the wrapped offset to the end of the region. Later
        // columns restart at uMin and span the whole region, so a 12-texel region gives columns of
        // 0.75 blocks. Rows work the same way from the top down.
        for (double x = x1; x < x2 - 1e-6; ) {
            double x2f = Math.min(x2, x + (uMin + uSpan - u0) / 16);
            double vTop = v0;
            for (double y = y2; y > y1 + 1e-6; ) {
                double y1f = Math.max(y1, y - (vMin + vSpan - vTop) / 16);
                front(skin, x, y1f, x2f, y, z,
                        u0, vTop, u0 + (x2f - x) * 16, vTop + (y - y1f) * 16);
                y = y1f;
                vTop = vMin;
            }
            x = x2f;
            u0 = uMin;
        }
    }

    /** A front strip tiled in pieces of one tile, with the texture turned sideways. */
    private void sideBar(Skin skin, double x1, double y1, double x2, double y2, double z) {
        for (double y = y2; y > y1 + 1e-6; ) {
            double y1f = Math.max(y1, y - TILE);
            for (double x = x1; x < x2 - 1e-6; ) {
                double x2f = Math.min(x2, x + TILE);
                light((x + x2f) / 2, (y1f + y) / 2, z + 0.05, shadeFront);
                double u1 = skin.u(2);
                double u2 = skin.u(2 + (y - y1f) * 16);
                double v1 = skin.v(2);
                double v2 = skin.v(2 + (x2f - x) * 16);
                vertex(x, y1f, z, u2, v1);
                vertex(x2f, y1f, z, u2, v2);
                vertex(x2f, y, z, u1, v2);
                vertex(x, y, z, u1, v1);
                x = x2f;
            }
            y = y1f;
        }
    }

    private static double wrap(double start, double min, double span) {
        // min is the start of the texture region and span its length. The start offset is folded
        // into [min, min + span), and a remainder within 1e-6 of a full span snaps to min:
        // wrap(18, 2, 12) is 6, wrap(14, 2, 12) is 2.
        double s = (start - min) % span;
        if (s < 0) {
            s += span;
        }
        return min + (span - s < 1e-6 ? 0 : s);
    }

    /**
     * Side faces along the horizontal axis, in pieces of one tile, each lit from its own cell.
     */
    private void alongU(Skin skin, double x1, double x2, double y, double zFront, double zBack,
                        double vStart, double thick, double sign) {
        // Each piece is at most TILE (0.75 block) and maps to texels 2..14, so a 2-block side
        // becomes pieces of 0.75, 0.75 and 0.5.
        for (double x = x1; x < x2 - 1e-6; x += TILE) {
            double x2f = Math.min(x + TILE, x2);
            light((x + x2f) / 2, y + sign, (zFront + zBack) / 2, sign > 0 ? shadeUp : shadeDown);
            double u1 = skin.u(2);
            double u2 = skin.u(2 + (x2f - x) * 16);
            double v1 = skin.v(vStart);
            double v2 = skin.v(vStart + thick);
            vertex(x, y, zFront, u1, v1);
            vertex(x2f, y, zFront, u2, v1);
            vertex(x2f, y, zBack, u2, v2);
            vertex(x, y, zBack, u1, v2);
        }
    }

    /** Side faces along the vertical axis, from top to bottom. */
    private void alongV(Skin skin, double y1, double y2, double x, double zFront, double zBack,
                        double thick, boolean east, boolean cap, double sign) {
        // east mirrors the end of the u range that the thickness is taken from.
        double u1 = east ? 0 : 16;
        double u2 = east ? thick : 16 - thick;
        // with a cap, the first piece spans a whole block; the rest are one tile each
        for (double y = y2; y > y1 + 1e-6; ) {
            double y1f = Math.max(y - (cap ? 1 : TILE), y1);
            double v1 = cap ? 0 : 2;
            double v2 = v1 + (y - y1f) * 16;
            light(x + sign, (y + y1f) / 2, (zFront + zBack) / 2, sign > 0 ? shadeRight : shadeLeft);
            double uf1 = skin.u(u2);
            double uf2 = skin.u(u1);
            double vf1 = skin.v(v1);
            double vf2 = skin.v(v2);
            vertex(x, y, zFront, uf1, vf1);
            vertex(x, y1f, zFront, uf1, vf2);
            vertex(x, y1f, zBack, uf2, vf2);
            vertex(x, y, zBack, uf2, vf1);
            y = y1f;
            cap = false;
        }
    }

    private void vertex(double horizontal, double vertical, double depth, double u, double v) {
        double[] p = CanvasGeometry.toBlock(facing, rotation, horizontal, vertical, depth);
        emit(p[0], p[1], p[2], u, v);
    }

    /** The shade a direction gets on this canvas: its look in the block's space, not on the face. */
    private float shade(int ix, int iy, int iz) {
        // Subtracting the mapped origin leaves only the direction, so any translation in toBlock
        // does not affect the shade.
        double[] origin = CanvasGeometry.toBlock(facing, rotation, 0, 0, 0);
        double[] look = CanvasGeometry.toBlock(facing, rotation, ix, iy, iz);
        double dx = look[0] - origin[0];
        double dy = look[1] - origin[1];
        // Up gets 1.0, down 0.5, a direction along block x 0.6 and one along block z 0.8.
        return dy > 0.5 ? 1.0f : dy < -0.5 ? 0.5f : Math.abs(dx) > 0.5 ? 0.6f : 0.8f;
    }

    private void light(double horizontal, double vertical, double depth, float shade) {
        double[] p = CanvasGeometry.toBlock(facing, rotation, horizontal, vertical, depth);
        int packed = lightAt(floor(ox + p[0]), floor(oy + p[1]), floor(oz + p[2]));
        // A packed value of zero, whatever its cause, falls back to the canvas block's own light.
        if (packed == 0) {
            packed = lightAt(fx, fy, fz);
        }
        light = glowing(packed);
        r = shade * tintR;
        g = shade * tintG;
        b = shade * tintB;
    }

    private int glowing(int packed) {
        // Raises the low 16-bit half of a packed light value to at least glow << 4 and keeps the
        // high half. With glow 15 a low half of 80 becomes 240; with glow 0 nothing changes, since
        // the low half is never negative.
        return (packed & 0xFFFF) < (glow << 4) ? (packed & ~0xFFFF) | (glow << 4) : packed;
    }

    private void setTint(float red, float green, float blue) {
        tintR = red;
        tintG = green;
        tintB = blue;
    }

    private static int floor(double value) {
        int i = (int) value;
        // A plain int cast rounds toward zero, so negative values need one less: -0.3 casts to 0
        // and becomes -1, while -2.0 stays -2.
        return value < i ? i - 1 : i;
    }
}
