package com.quavoro.minepapers.picture;

import net.minecraft.class_1937;
import net.minecraft.class_238;

/**
 * World-side geometry: the canvas as a box in the world, and whether a canvas may stand where
 * other pictures already are.
 */
public class FrameGeometry extends CanvasGeometry {
	/** Overlap smaller than this counts as touching. */
	private static final double TOUCH = 1.0e-3;

	protected FrameGeometry() {
	}

	/** The canvas's accurate bounds as a world box. */
	public static class_238 canvasBox(PictureSettings frame) {
		double[] b = canvasBounds(frame);
		return new class_238(b[0], b[1], b[2], b[3], b[4], b[5]);
	}

	/**
	 * Whether the canvas would overlap a live picture other than {@code exclude}. Touching edges
	 * and two canvases meeting at a corner are allowed.
	 */
	public static boolean isBlocked(class_1937 world, PictureSettings frame, EntityPicture exclude) {
		double[] bounds = canvasBounds(frame);
		class_238 search = canvasBox(frame).method_1014(SEARCH_MARGIN);
		for (EntityPicture other : world.method_8390(EntityPicture.class, search, e -> e != exclude && e.method_5805())) {
			double[] otherBounds = canvasBounds(other.frame);
			if (overlap(bounds, otherBounds) && !cornerJoint(frame, bounds, other.frame, otherBounds)) {
				return true;
			}
		}
		return false;
	}

	private static boolean overlap(double[] a, double[] b) {
		for (int i = 0; i < 3; i++) {
			if (a[i] >= b[i + 3] - TOUCH || b[i] >= a[i + 3] - TOUCH) {
				return false;
			}
		}
		return true;
	}
}
