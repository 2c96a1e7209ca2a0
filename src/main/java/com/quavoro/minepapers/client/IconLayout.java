package com.quavoro.minepapers.client;

import com.quavoro.minepapers.ModConfig;
import com.quavoro.minepapers.picture.PictureSettings;

/**
 * The frame drawn as an inventory sprite, sized from the saved frame rather than a fixed one: a 1x3
 * tile shows as a 1x3 frame.
 *
 * The ring comes from {@link PictureSettings#getFrameShape}: any frame shape other than 0 gets a
 * ring, shape 0 draws the picture without one.
 *
 * Layout positions are computed in whole sprite pixels.
 */
public final class IconLayout {
	/* The icon is one 16x16 sprite. */
	public static final int ICON = 16;
	/* Frame ring width in icon pixels. */
	public static final int RING = 2;

	/* Derived values are public final so the layout reads as one immutable record. */
	public final int ring;
	public final int inner;
	public final int iw, ih, x0, y0, x1, y1, cx0, cy0, cx1, cy1;
	public final boolean canvasBlock, plate, hidden;
	/* The settings this layout was built from; thumbnail() reads the source key from them. */
	private final PictureSettings settings;
	private final double w, h;
	private final double overlap;

	public IconLayout(PictureSettings s) {
		settings = s;
		/* Whether the config hides this picture's thumbnail. */
		hidden = ModConfig.hides(s.nsfw);
		canvasBlock = s.getCanvasKind() == PictureSettings.CANVAS_BLOCK;
		plate = s.getCanvasKind() == PictureSettings.CANVAS_PICTURE;
		ring = s.getFrameShape() != PictureSettings.FRAME_NONE ? RING : 0;
		// With a ring, 16 - 2*2 leaves a 12-pixel inner square.
		inner = ICON - 2 * ring;
		w = s.getWidthBlocks();
		h = s.getHeightBlocks();
		/* Fit the tile into the inner square, never past it, never to zero. */
		iw = w >= h ? inner : Math.max(1, (int) Math.round(inner * w / h));
		ih = h >= w ? inner : Math.max(1, (int) Math.round(inner * h / w));
		/* Centered; integer division puts an odd leftover pixel on the far side. */
		x0 = (ICON - iw - 2 * ring) / 2;    // frame outer
		y0 = (ICON - ih - 2 * ring) / 2;
		x1 = x0 + iw + 2 * ring;
		y1 = y0 + ih + 2 * ring;
		cx0 = x0 + ring;                     // image inner box
		cy0 = y0 + ring;
		cx1 = x1 - ring;
		cy1 = y1 - ring;

		/* Only a molded frame (shape 2) overlaps the picture. The molding width is clamped to half
		 * the shorter side, and dropped when it would cover the whole picture. */
		double mold = s.getFrameShape() == PictureSettings.FRAME_MOLDING
				? Math.min(s.getMoldingBlocks(), Math.min(w, h) / 2) : 0;
		// For a 1x1 tile with molding 0.5, w - 2*mold is 0, so the overlap drops to 0 rather than
		// hiding the picture.
		overlap = w - 2 * mold < 1e-6 || h - 2 * mold < 1e-6 ? 0 : mold;
	}

	/** The icon-sized thumbnail, or null while the picture is hidden or has no source. */
	public PictureManager.Variant thumbnail() {
		String key = hidden ? null : settings.getSourceKey();
		return key == null ? null : PictureManager.thumbnail(key, ImageStylizer.Layout.icon(settings, inner));
	}

	/**
	 * Where the image goes on the icon and which part of the variant's texture shows: x0, y0, x1, y1
	 * in icon pixels, then u0, v0, u1, v1. Null when nothing of the image is visible.
	 */
	public double[] picture(PictureManager.Variant v) {
		double overlap = this.overlap;
		// Only the part inside the molding maps onto the inner box; iw2 and ih2 are that part's
		// size in blocks.
		double iw2 = w - 2 * overlap, ih2 = h - 2 * overlap;
		double u0 = Math.max(v.x0, overlap),    u1 = Math.min(v.x1, w - overlap);
		double vTop = Math.max(v.y0, overlap),  vBottom = Math.min(v.y1, h - overlap);
		// Null when the variant lies entirely under the molding.
		if (u1 - u0 <= 1e-6 || vBottom - vTop <= 1e-6) {
			return null;
		}
		// Block y grows upward and icon y downward, so the larger block edge (vBottom) gives the
		// smaller icon y.
		return new double[]{
				cx0 + (u0 - overlap) / iw2 * iw,
				cy0 + (h - overlap - vBottom) / ih2 * ih,
				cx0 + (u1 - overlap) / iw2 * iw,
				cy0 + (h - overlap - vTop) / ih2 * ih,

				(u0 - v.x0) / (v.x1 - v.x0),
				(v.y1 - vBottom) / (v.y1 - v.y0),
				(u1 - v.x0) / (v.x1 - v.x0),
				(v.y1 - vTop) / (v.y1 - v.y0)
		};
	}

	/**
	 * Which glow stamp a tile shows on the icon: dust when gleaming, light when it emits any light,
	 * else none.
	 */
	public static int glowMarkKind(boolean gleam, int light) {
		return gleam ? GLOW_MARK_DUST : light > 0 ? GLOW_MARK_LIGHT : GLOW_MARK_NONE;
	}

	/**
	 * Glow stamp kinds, and the stamp's size in icon pixels.
	 */
	public static final int GLOW_MARK_NONE = 0;
	public static final int GLOW_MARK_DUST = 1;
	public static final int GLOW_MARK_LIGHT = 2;
	public static final int GLOW_MARK_SIZE = 5;

	/** Icon-pixel rectangle of the glow stamp, in the top-right corner. */
	public static double[] glowMark() {
		// 11 to 16 is GLOW_MARK_SIZE pixels wide, flush with the right edge of the 16-pixel icon.
		return new double[]{ICON - GLOW_MARK_SIZE, 0, ICON, GLOW_MARK_SIZE};
	}

	public static double[] glowMarkUv(int kind) {
		// Kind 1 starts at u 0 and kind 2 at u 0.5; each stamp is 5/16 wide.
		double u = (kind - 1) * 0.5;
		/* Kinds sit side by side, half the texture apart. */
		return new double[]{u, 0, u + 5.0 / 16, 0.625};
	}

	/**
	 * Where the NSFW mark goes: a centred square whose side is the inner box's shorter side.
	 */
	public double[] nsfwMark() {
		int m = Math.min(cx1 - cx0, cy1 - cy0);
		// When the sides differ by an odd count the origin lands on a half pixel.
		double ox = (cx0 + cx1 - m) / 2.0, oy = (cy0 + cy1 - m) / 2.0;
		return new double[]{ox, oy, ox + m, oy + m};
	}
}
