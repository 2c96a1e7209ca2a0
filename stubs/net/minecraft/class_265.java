// Stand-in for Minecraft's VoxelShape: only the members this mod calls.
package net.minecraft;

/** A block shape as one box in block-local coordinates, or empty. */
public class class_265 {
    static final class_265 EMPTY = new class_265(null);
    static final class_265 FULL_CUBE = new class_265(new class_238(0, 0, 0, 1, 1, 1));

    private final class_238 box;

    class_265(class_238 box) {
        this.box = box;
    }

    /** A shape from pixel coordinates (0..16), as Block.createCuboidShape. */
    static class_265 cuboid(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(new class_238(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }

    /** isEmpty */
    public boolean method_1110() {
        return box == null;
    }

    /** getBoundingBox: throws on an empty shape, as the real one does. */
    public class_238 method_1107() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
