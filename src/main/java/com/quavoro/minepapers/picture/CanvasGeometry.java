package com.quavoro.minepapers.picture;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure per-canvas geometry, all client-computable:
 * coordinates are regular block coordinates rooted at the canvas origin ({@code x/y/z} plus
 * {@code surface} along the normal); all canvas state comes from the given {@link PictureSettings}.
 */
public class CanvasGeometry {
	/** Horizontal radius (local units) around a canvas in which others are checked for overlap and corner joints. */
	public static final double SEARCH_MARGIN = 34.0;

	/** Wall-light grid step in local units. */
	public static final double LIGHT_STEP = 4;

	protected CanvasGeometry() {
	}

	/** Horizontal unit vectors, indexed by rotation. */
	private static final int[][] HORIZONTAL = {{0, 0, 1}, {-1, 0, 0}, {0, 0, -1}, {1, 0, 0}};
	/** Local u, v and normal axes per facing and rotation. */
	private static final int[][][][] AXES = new int[6][4][][];

	static {
		// Only facings 0 and 1 depend on rotation; facings 2 to 5 get the same axes for all four
		// rotations. Row 2 of every entry is the normal that normal() returns.
		for (int r = 0; r < 4; r++) {
			int[] flip = HORIZONTAL[(r + 1) & 3];
			AXES[1][r] = new int[][]{flip, HORIZONTAL[r], {0, 1, 0}};
			// Facing 0 uses the opposite horizontal for v compared with facing 1, so the two are
			// mirrored on that axis.
			AXES[0][r] = new int[][]{flip, HORIZONTAL[(r + 2) & 3], {0, -1, 0}};
			AXES[2][r] = new int[][]{{-1, 0, 0}, {0, 1, 0}, {0, 0, -1}};
			AXES[3][r] = new int[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
			AXES[4][r] = new int[][]{{0, 0, 1}, {0, 1, 0}, {-1, 0, 0}};
			AXES[5][r] = new int[][]{{0, 0, -1}, {0, 1, 0}, {1, 0, 0}};
		}
	}

	public static int[] normal(PictureSettings frame) {
		return AXES[frame.getFacing()][frame.getRotation()][2];
	}

	/** (x,y,z) for local (u,v,w) of a transform given by raw fields (for candidate placements). */
	public static double[] toBlock(int facing, int rotation, double u, double v, double w) {
		// The mask keeps any rotation, even a negative one, in 0..3 (-1 & 3 = 3). Facing isn't
		// masked, so it must be 0..5.
		int[][] axes = AXES[facing][rotation & 3];
		double[] out = new double[3];
		for (int i = 0; i < 3; i++) {
			out[i] = along(axes[0][i], u) + along(axes[1][i], v) + along(axes[2][i], w);
		}
		return out;
	}

	private static double along(int component, double value) {
		// A negative axis mirrors the local value about 0.5, so a box still starts at the block
		// corner. For example, 0.25 becomes 0.75 and 3 becomes -2.
		return component > 0 ? value : component < 0 ? 1 - value : 0;
	}

	/** Axis-aligned (x,y,z) box spanned by two local-corner points. */
	public static double[] box(int facing, int rotation, double u0, double v0, double w0, double u1, double v1, double w1) {
		double[] p = toBlock(facing, rotation, u0, v0, w0);
		double[] q = toBlock(facing, rotation, u1, v1, w1);
		// Min and max are taken per axis because a mirrored axis can swap which corner is lower.
		return new double[]{Math.min(p[0], q[0]), Math.min(p[1], q[1]), Math.min(p[2], q[2]),
				Math.max(p[0], q[0]), Math.max(p[1], q[1]), Math.max(p[2], q[2])};
	}

	/** World position of the local (0,0,0) corner on the mounting surface plane. */
	public static double[] origin(PictureSettings frame) {
		int[] n = normal(frame);
		double s = frame.surface;
		return new double[]{frame.x + n[0] * s, frame.y + n[1] * s, frame.z + n[2] * s};
	}

	/** Accurate axis-aligned (x,y,z) bounds of the canvas in the world. */
	public static double[] canvasBounds(PictureSettings frame) {
		double u0 = frame.getOffsetXBlocks();
		double v0 = frame.getOffsetYBlocks();
		double[] box = box(frame.getFacing(), frame.getRotation(),
				u0, v0, 0, u0 + frame.getWidthBlocks(), v0 + frame.getHeightBlocks(), frame.getDepth());
		double[] o = origin(frame);
		return new double[]{o[0] + box[0], o[1] + box[1], o[2] + box[2], o[0] + box[3], o[1] + box[4], o[2] + box[5]};
	}

	/** Anchor point for nameplates: in front of the canvas face just below its bottom edge, or above an upward-facing canvas. */
	public static double[] labelPos(PictureSettings frame) {
		double[] b = canvasBounds(frame);
		int[] n = normal(frame);
		double cx = (b[0] + b[3]) / 2;
		double cz = (b[2] + b[5]) / 2;
		// An upward-facing canvas gets its label above the top of its bounds. All others get it
		// 0.1 below the bottom and 0.1 out along the normal.
		if (frame.getFacing() == 1) {
			return new double[]{cx, b[4] + 0.45, cz};
		}
		return new double[]{cx + n[0] * 0.1, b[1] - 0.1, cz + n[2] * 0.1};
	}

	/** Light-grid cells (block offsets relative to the frame's block position) occupied by the canvas, without duplicates. */
	public static List<int[]> lightCells(PictureSettings frame) {
		List<int[]> cells = new ArrayList<>();
		double[] o = origin(frame);
		double u0 = frame.getOffsetXBlocks();
		double v0 = frame.getOffsetYBlocks();
		double width = frame.getWidthBlocks();
		double height = frame.getHeightBlocks();
		// Samples start half a step in (or half the extent if that is smaller) and stop before the
		// far edge. For example, width 10 samples u0+2 and u0+6, and width 3 samples only u0+1.5.
		for (double u = u0 + Math.min(width, LIGHT_STEP) / 2; u < u0 + width; u += LIGHT_STEP) {
			for (double v = v0 + Math.min(height, LIGHT_STEP) / 2; v < v0 + height; v += LIGHT_STEP) {
				double[] p = toBlock(frame.getFacing(), frame.getRotation(), u, v, 0.25);
				int[] cell = {floor(o[0] + p[0]) - frame.x, floor(o[1] + p[1]) - frame.y, floor(o[2] + p[2]) - frame.z};
				boolean dup = false;
				for (int[] c : cells) {
					// Several samples can land in one block. This linear scan keeps the first of
					// each in sampling order.
					dup |= c[0] == cell[0] && c[1] == cell[1] && c[2] == cell[2];
				}
				if (!dup) {
					cells.add(cell);
				}
			}
		}
		return cells;
	}

	/**
	 * Whether two canvases meet at a corner: orthogonal walls, with each canvas ending on the other's
	 * wall plane. Uses axis-aligned bounds.
	 */
	public static boolean cornerJoint(PictureSettings a, double[] boundsA, PictureSettings b, double[] boundsB) {
		int axisA = normalAxis(a), axisB = normalAxis(b);
		if (axisA == axisB) {
			return false;
		}
		return endsAt(boundsA, axisB, wallPlane(b, boundsB)) && endsAt(boundsB, axisA, wallPlane(a, boundsA));
	}

	private static int normalAxis(PictureSettings frame) {
		int[] n = normal(frame);
		return n[0] != 0 ? 0 : n[1] != 0 ? 1 : 2;
	}

	/** The coordinate of the canvas's back plane on its normal axis (facing the wall). */
	private static double wallPlane(PictureSettings frame, double[] bounds) {
		int axis = normalAxis(frame);
		// With a positive normal the back plane is the low side of the bounds, otherwise the high
		// side.
		return normal(frame)[axis] > 0 ? bounds[axis] : bounds[axis + 3];
	}

	/** Whether the box's min or max on the given axis sits on the plane, i.e. an end rests on the wall. */
	private static boolean endsAt(double[] b, int axis, double plane) {
		return Math.abs(b[axis] - plane) < 1.0e-3 || Math.abs(b[axis + 3] - plane) < 1.0e-3;
	}

	protected static int floor(double v) {
		// A cast truncates toward zero, so negative non-integers step down one. For example, -0.5
		// gives 0 then -1, while -2.0 stays -2.
		int i = (int) v;
		return v < i ? i - 1 : i;
	}
}
