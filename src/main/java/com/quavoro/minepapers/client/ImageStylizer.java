package com.quavoro.minepapers.client;

import com.quavoro.minepapers.picture.PictureSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Prepares an image for a picture's layout: cropped to what the frame shows, resampled to the
 * layout's pixels per block, the transparency made binary when asked, and the color posterized
 * either to the user's channel levels or to the map palette, with error diffusion or ordered
 * dithering.
 */
public final class ImageStylizer {
	/** Largest side of a processed image, in pixels. */
	private static final int MAX_TEXTURE = 1024;

	private ImageStylizer() {}

	/**
	 * Every setting that changes the processed pixels; {@code key} identifies the result.
	 */
	public static final class Layout {
		final double canvasW, canvasH, padding, zoom, imageX, imageY, ppb, naturalPpb;
		final int fit, colors, dither, ditherMode;
		final boolean sharp;
		final String key;

		Layout(double canvasW, double canvasH, double padding, int fit, double ppb, double naturalPpb,
				PictureSettings s) {
			this.canvasW = canvasW;
			this.canvasH = canvasH;
			this.padding = padding;
			this.zoom = s.getZoomBlocks();
			this.imageX = s.getImageXBlocks();
			this.imageY = s.getImageYBlocks();
			this.fit = fit;
			this.ppb = ppb;
			this.naturalPpb = naturalPpb;
			// A colors value of 0 is what process reads as palette mode, so the level count is
			// dropped from the key.
			this.colors = s.mapPalette ? 0 : s.colors;
			this.dither = s.dither;
			this.ditherMode = s.ditherMode;
			this.sharp = s.sharpPixels;
			/* Every field above must appear here. Quantized so float drift cannot split the key. */
			this.key = new StringBuilder(64)
					.append(tenThousandths(canvasW)).append('|').append(tenThousandths(canvasH)).append('|')
					.append(tenThousandths(padding)).append('|').append(tenThousandths(zoom)).append('|')
					.append(tenThousandths(imageX)).append('|').append(tenThousandths(imageY)).append('|')
					.append(fit).append('|').append(tenThousandths(ppb)).append('|').append(tenThousandths(naturalPpb))
					.append('|').append(colors).append('|').append(dither).append('|').append(ditherMode).append('|')
					.append(sharp ? 1 : 0).toString();
		}

		private static long tenThousandths(double v) {
			// 0.30000000000000004 and 0.3 both become 3000.
			return Math.round(v * 10_000);
		}

		/** The icon's layout: pixels per block chosen so the longer side spans innerPx. */
		public static Layout icon(PictureSettings s, int innerPx) {
			double cw = s.getWidthBlocks(), ch = s.getHeightBlocks();
			return new Layout(cw, ch, s.getPaddingBlocks(), s.fitMode,
					innerPx / Math.max(cw, ch), s.pixelsPerBlock, s);
		}

		public static Layout of(PictureSettings s, int srcW, int srcH) {
			double cw = s.getWidthBlocks(), ch = s.getHeightBlocks();
			double srcAR = srcH / (double) srcW;
			// With no size set the width becomes 1 block. A missing side follows the source
			// aspect: a 200x100 source 2 blocks wide gets ch = 2 * 0.5 = 1.
			if (cw <= 0 && ch <= 0) { cw = 1; }
			if (ch <= 0) { ch = cw * srcAR; } else if (cw <= 0) { cw = ch / srcAR; }
			return new Layout(cw, ch, s.getPaddingBlocks(), s.fitMode, s.pixelsPerBlock,
					s.pixelsPerBlock, s);
		}
	}

	/** A processed image and its rectangle in canvas blocks; empty when nothing is visible. */
	public static final class Result {
		int[] pixels;
		int width, height;
		float x0, y0, x1, y1;
		boolean empty;
	}

	/**
	 * @param src    ARGB pixels of the source image
	 * @param sw,sh  the pixel buffer's dimensions
	 * @param naturalW,naturalH  the image's natural dimensions, which {@code naturalPpb} maps to blocks
	 */
	public static Result process(int[] src, int sw, int sh, int naturalW, int naturalH,
			Layout l) {
		Result r = new Result();
		double padding = l.padding, zoom = l.zoom;
		/* Zoom pulls the media box out past the padding; every size below is in blocks. */
		double mediaPad = padding - zoom;
		double mediaW = l.canvasW - 2 * mediaPad;
		double mediaH = l.canvasH - 2 * mediaPad;
		if (l.canvasW - 2 * padding < 1e-6 || l.canvasH - 2 * padding < 1e-6
				|| mediaW < 1e-6 || mediaH < 1e-6) {
			r.empty = true;
			return r;
		}
		/* The image's natural size in blocks is its natural size in pixels divided by naturalPpb. */
		double naturalScale = 1.0 / l.naturalPpb;
		double dispW, dispH;
		// Fit 0 stretches, 1 fits inside, 3 keeps the natural size, 4 fits inside without
		// enlarging past natural size, and any other value covers the box.
		switch (l.fit) {
			case PictureSettings.FIT_FILL -> { dispW = mediaW; dispH = mediaH; }
			case PictureSettings.FIT_CONTAIN -> { double s = Math.min(mediaW / naturalW, mediaH / naturalH);
					dispW = naturalW * s; dispH = naturalH * s; }
			case PictureSettings.FIT_NONE -> { dispW = naturalW * naturalScale; dispH = naturalH * naturalScale; }
			case PictureSettings.FIT_SCALE_DOWN -> { double s = Math.min(naturalScale, Math.min(mediaW / naturalW, mediaH / naturalH));
					dispW = naturalW * s; dispH = naturalH * s; }
			default -> { double s = Math.max(mediaW / naturalW, mediaH / naturalH);
					dispW = naturalW * s; dispH = naturalH * s; }
		}

		double clipBorder = Math.max(0, zoom); // clip back to the padded opening
		// Centered in the media box, then shifted by the image offset.
		double ax0 = (mediaW - dispW) / 2 + l.imageX;
		double ay0 = (mediaH - dispH) / 2 + l.imageY;
		/* The visible part of the image, in media-box blocks. */
		double cx0 = Math.max(clipBorder, ax0), cx1 = Math.min(mediaW - clipBorder, ax0 + dispW);
		double cy0 = Math.max(clipBorder, ay0), cy1 = Math.min(mediaH - clipBorder, ay0 + dispH);
		if (cx1 - cx0 < 1e-6 || cy1 - cy0 < 1e-6) {
			r.empty = true;
			return r;
		}

		/* Visible art rectangle in source pixels. */
		double u0 = (cx0 - ax0) / dispW * sw, u1 = (cx1 - ax0) / dispW * sw;
		// Source rows run top-down while blocks run bottom-up, so v counts from the image's top
		// edge.
		double v0 = (ay0 + dispH - cy1) / dispH * sh, v1 = (ay0 + dispH - cy0) / dispH * sh;

		/* Output size: the visible rectangle at the layout's pixels per block. */
		int[] out;
		double outWd = (cx1 - cx0) * l.ppb, outHd = (cy1 - cy0) * l.ppb;
		/* Never more texels than the visible source pixels. */
		double shrink = Math.max((u1 - u0) / outWd, (v1 - v0) / outHd);
		if (shrink < 1) { // fewer source pixels than output texels: shrink to the source's count
			outWd *= shrink; outHd *= shrink;
		}
		/* Cap the longer side at MAX_TEXTURE. */
		double deviceCap = MAX_TEXTURE / Math.max(outWd, outHd);
		// A 2048x512 result gives deviceCap 0.5, so 1024x256.
		if (deviceCap < 1) { outWd *= deviceCap; outHd *= deviceCap; }
		int outW = Math.max(1, (int) Math.round(outWd));
		int outH = Math.max(1, (int) Math.round(outHd));
		out = resample(src, sw, sh, u0, v0, u1, v1, outW, outH, l.sharp);
		if (l.sharp) {
			sharpen(out); // binary alpha
		}
		posterize(out, outW, outH, l.colors, l.dither / (float) PictureSettings.MAX_DITHER, l.colors == 0,
				l.ditherMode == PictureSettings.DITHER_ORDERED);
		r.pixels = out;
		r.width = outW;
		r.height = outH;
		// Offsetting by mediaPad turns media-box coordinates back into canvas blocks.
		r.x0 = (float) (mediaPad + cx0);
		r.y0 = (float) (mediaPad + cy0);
		r.x1 = (float) (mediaPad + cx1);
		r.y1 = (float) (mediaPad + cy1);
		return r;
	}

	/**
	 * Averages the source pixels under each output texel, in premultiplied alpha. With
	 * {@code sharp}, or where a texel is smaller than a source pixel, the pixel under the texel's
	 * center is read instead.
	 */
	static int[] resample(int[] src, int sw, int sh, double u0, double v0, double u1, double v1,
			int outW, int outH, boolean sharp) {
		int[] out = new int[outW * outH];
		double texW = (u1 - u0) / outW, texH = (v1 - v0) / outH;
		/* Column spans are the same for every row, so they are computed once. */
		int[] aLo = new int[outW], aHi = new int[outW];
		for (int ax = 0; ax < outW; ax++) {
			int[] s = span(u0 + ax * texW, texW, sw, sharp);
			aLo[ax] = s[0];
			aHi[ax] = s[1];
		}

		for (int oy = 0; oy < outH; oy++) {
			int[] yb = span(v0 + oy * texH, texH, sh, sharp);
			for (int ax = 0; ax < outW; ax++) {

				// Color is weighted by alpha, so fully transparent pixels add no color to the
				// average.
				long pr = 0, pg = 0, pb = 0, pa = 0; int n = 0;
				for (int y = yb[0]; y < yb[1]; y++) {
					int row = y * sw;
					for (int x = aLo[ax]; x < aHi[ax]; x++) {
						int c = src[row + x];
						int a = c >>> 24;
						pa += a;
						pr += (long) ((c >> 16) & 0xFF) * a;
						pg += (long) ((c >> 8) & 0xFF) * a;
						pb += (long) (c & 0xFF) * a;
						n++;
					}
				}
				int px;
				if (pa == 0 || n == 0) {
					px = 0;
				} else {
					// Alpha is averaged over every pixel read, while color is divided by the alpha
					// total to undo the weighting.
					px = ((int) (pa / n) << 24) | ((int) (pr / pa) << 16)
							| ((int) (pg / pa) << 8) | (int) (pb / pa);
				}
				out[oy * outW + ax] = px;
			}
		}
		return out;
	}

	/**
	 * Makes the alpha channel binary: below 128 becomes fully transparent, the rest fully opaque.
	 */
	private static void sharpen(int[] px) {
		for (int i = 0; i < px.length; i++) {
			px[i] = (px[i] >>> 24) < 128 ? 0 : px[i] | 0xFF000000;
		}
	}

	/**
	 * Source pixel range [a, b) one output texel reads, clamped to the image and never empty.
	 * Sharp pixels and texels smaller than a pixel read the single pixel under the texel's center.
	 */
	private static int[] span(double from, double size, int limit, boolean texelGrid) {
		int a, b;
		if (!texelGrid && !(size < 1)) {
			// a texel covering a pixel or more averages its whole footprint
			a = (int) Math.floor(from);
			b = (int) Math.ceil(from + size);
		} else {
			a = (int) Math.floor(from + size / 2);
			b = a + 1;
		}
		// Clamping keeps a within the image and b past a, so even a texel outside the image reads
		// one edge pixel.
		a = Math.max(0, Math.min(limit - 1, a));
		b = Math.max(a + 1, Math.min(limit, b));
		return new int[]{a, b};
	}

	/* 4x4 Bayer ordered-dither thresholds in [0,15]. In palette mode the pattern's strength is
	 * PALETTE_SPREAD times the dither amount; in level mode it is one level step times that amount. */
	private static final int[][] BAYER4 = {{0, 8, 2, 10}, {12, 4, 14, 6}, {3, 11, 1, 9}, {15, 7, 13, 5}};
	private static final float PALETTE_SPREAD = 40f;

	/**
	 * Quantizes each channel to {@code levels} evenly spaced values, or, with {@code palette}, each
	 * color to the nearest map color; in palette mode pixels with alpha below 128 become fully
	 * transparent and the rest fully opaque.
	 *
	 * Dithering is either Floyd-Steinberg error diffusion or, with {@code ordered}, a 4x4 Bayer
	 * pattern; {@code strength} is its strength.
	 */
	private static void posterize(int[] px, int w, int h, int levels, float strength, boolean palette,
			boolean ordered) {
		// With 4 levels the step is 85, giving 0, 85, 170 and 255.
		float step = palette ? 0f : 255f / (levels - 1);
		float spread = (palette ? PALETTE_SPREAD : step) * strength;
		// Three floats per texel, padded by one texel on each side so neighbors at x-1 and x+1
		// stay in bounds.
		float[] cur = new float[(w + 2) * 3], next = new float[(w + 2) * 3];
		boolean diffuse = strength > 0 && !ordered;
		for (int y = 0; y < h; y++) {
			// Serpentine scan: odd rows run right to left.
			boolean fwd = (y & 1) == 0;
			int dir = fwd ? 1 : -1;
			for (int i = 0; i < w; i++) {
				int x = fwd ? i : w - 1 - i;
				int idx = y * w + x, c = px[idx];
				// in palette mode, low-alpha pixels become fully transparent
				if (palette && (c >>> 24) < 128) {
					px[idx] = 0;
					c = 0;
				}
				// Transparent pixels keep their value and pass on no error; error already diffused
				// onto them is dropped.
				if ((c >>> 24) == 0) {
					continue;
				}
				int ei = (x + 1) * 3; // error buffer index, padded by one texel on each side
				// The offset runs from -15.5/32 to 15.5/32 of spread; with spread 40, threshold 0
				// gives -18.75.
				float bo = ordered ? ((BAYER4[y & 3][x & 3] + 0.5f) / 16 - 0.5f) * spread : 0;
				int r = clamp255(((c >> 16) & 0xFF) + (diffuse ? cur[ei] : bo));
				int g = clamp255(((c >> 8) & 0xFF) + (diffuse ? cur[ei + 1] : bo));
				int b = clamp255((c & 0xFF) + (diffuse ? cur[ei + 2] : bo));
				int qr, qg, qb;
				if (palette) {
					int s = nearest(r, g, b);
					qr = (s >> 16) & 0xFF;
					qg = (s >> 8) & 0xFF;
					qb = s & 0xFF;
					c |= 0xFF000000; // surviving pixels are opaque
				} else {
					qr = level(r, step);
					qg = level(g, step);
					qb = level(b, step);
				}
				px[idx] = (c & 0xFF000000) | (qr << 16) | (qg << 8) | qb;
				if (!diffuse) {
					continue;
				}
				// Floyd-Steinberg weights; the leading term follows the scan direction.
				float er = (r - qr) * strength, eg = (g - qg) * strength, eb = (b - qb) * strength;
				spread(cur, ei + dir * 3, er, eg, eb, 7 / 16f);
				spread(next, ei - dir * 3, er, eg, eb, 3 / 16f);
				spread(next, ei, er, eg, eb, 5 / 16f);
				spread(next, ei + dir * 3, er, eg, eb, 1 / 16f);
			}
			// Swap the error rows and clear the one that becomes next.
			float[] t = cur;
			cur = next;
			next = t;
			Arrays.fill(next, 0);
		}
	}

	private static void spread(float[] e, int i, float r, float g, float b, float wt) {
		e[i] += r * wt;
		e[i + 1] += g * wt;
		e[i + 2] += b * wt;
	}

	private static int clamp255(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}

	/** Snaps a (dithered) channel value to the nearest level: round(v/step)*step. */
	private static int level(int v, float step) {
		// For v = 100 and step 85: 100/85 rounds to 1, so the result is 85. The min stops float
		// rounding from passing 255.
		return Math.min(255, Math.round(Math.round(v / step) * step));
	}

	/** Brightness multipliers applied to each base map color. */
	private static final int[] MAP_SHADES = {180, 220, 255};

	/**
	 * Every map color in every shade, built on first use.
	 */
	private static volatile int[] palette;

	/** Nearest palette color per 5-bit-per-channel bucket; 0 means not computed yet. */
	private static final int[] NEAREST_CACHE = new int[32 * 1024];

	/** Nearest palette color by a weighted RGB distance, cached per bucket. */
	private static int nearest(int r, int g, int b) {
		// 5 bits per channel make a 15-bit key: r=255, g=0, b=8 gives 31<<10 | 0 | 1 = 31745.
		int key = (r >> 3 << 10) | (g >> 3 << 5) | (b >> 3);
		int cached = NEAREST_CACHE[key];
		if (cached != 0) {
			return cached & 0xFFFFFF;
		}
		/* Measured from the bucket's center, so every color in a bucket gets the same answer. */
		int cr = (r & 0xF8) | 4, cg = (g & 0xF8) | 4, cb = (b & 0xF8) | 4;
		int best = 0;
		long bestD = Long.MAX_VALUE;
		for (int s : palette()) {
			int sr = (s >> 16) & 0xFF, sg = (s >> 8) & 0xFF, sb = s & 0xFF;
			long rmean = (cr + sr) / 2, dr = cr - sr, dg = cg - sg, db = cb - sb;
			// Red and blue weights shift with the mean red, while green counts four times.
			long d = ((512 + rmean) * dr * dr >> 8) + 4L * dg * dg + ((767 - rmean) * db * db >> 8);
			if (d < bestD) {
				bestD = d;
				best = s;
			}
		}
		// The set high byte also tells this entry apart from the 0 that marks an empty one.
		NEAREST_CACHE[key] = 0xFF000000 | best; // high byte set so a cached black is not 0
		return best;
	}

	private static int[] palette() {
		int[] p = palette;
		if (p == null) {
			List<Integer> colors = new ArrayList<>();
			for (int base : ClientHost.get().mapColors()) {
				for (int shade : MAP_SHADES) {
					// scale each channel by the shade, truncating
					int rr = ((base >> 16) & 0xFF) * shade / 255, rg = ((base >> 8) & 0xFF) * shade / 255,
							rb = (base & 0xFF) * shade / 255;
					colors.add(rr << 16 | rg << 8 | rb);
				}
			}
			p = new int[colors.size()];
			for (int i = 0; i < p.length; i++) {
				p[i] = colors.get(i);
			}
			// The array is filled in a local before it is published through the volatile field, so
			// a reader never sees a partly filled palette.
			palette = p;
		}
		return p;
	}
}
