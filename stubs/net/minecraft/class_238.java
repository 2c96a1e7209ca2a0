// Stand-in for Minecraft's Box: only the members this mod calls.
package net.minecraft;

import java.util.Optional;

/** An axis-aligned box; the constructor orders the corners. */
public class class_238 {
    /** minX, minY, minZ */
    public final double field_1323, field_1322, field_1321;
    /** maxX, maxY, maxZ */
    public final double field_1320, field_1325, field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2);
        this.field_1322 = Math.min(y1, y2);
        this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2);
        this.field_1325 = Math.max(y1, y2);
        this.field_1324 = Math.max(z1, z2);
    }

    /** expand(double): grown by the value on every side. */
    public class_238 method_1014(double v) {
        return new class_238(field_1323 - v, field_1322 - v, field_1321 - v, field_1320 + v, field_1325 + v, field_1324 + v);
    }

    /** offset(x, y, z) */
    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    /** stretch(Vec3d): extended towards the vector's direction. */
    public class_238 method_18804(class_243 v) {
        double x1 = field_1323, y1 = field_1322, z1 = field_1321, x2 = field_1320, y2 = field_1325, z2 = field_1324;
        if (v.field_1352 < 0) x1 += v.field_1352; else x2 += v.field_1352;
        if (v.field_1351 < 0) y1 += v.field_1351; else y2 += v.field_1351;
        if (v.field_1350 < 0) z1 += v.field_1350; else z2 += v.field_1350;
        return new class_238(x1, y1, z1, x2, y2, z2);
    }

    /** getCenter */
    public class_243 method_1005() {
        return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
    }

    /** intersects(Box): strict overlap, touching faces do not count. */
    public boolean method_994(class_238 b) {
        return field_1323 < b.field_1320 && field_1320 > b.field_1323 && field_1322 < b.field_1325
                && field_1325 > b.field_1322 && field_1321 < b.field_1324 && field_1324 > b.field_1321;
    }

    /** contains(Vec3d) */
    public boolean method_1006(class_243 p) {
        return p.field_1352 >= field_1323 && p.field_1352 < field_1320 && p.field_1351 >= field_1322
                && p.field_1351 < field_1325 && p.field_1350 >= field_1321 && p.field_1350 < field_1324;
    }

    /** raycast(from, to): the first point where the segment enters the box. */
    public Optional<class_243> method_992(class_243 from, class_243 to) {
        double[] t = {1.0};
        class_2350 side = trace(from, to, t);
        if (side == null) return Optional.empty();
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        return Optional.of(new class_243(from.field_1352 + t[0] * dx, from.field_1351 + t[0] * dy, from.field_1350 + t[0] * dz));
    }

    /** The face the segment enters through first, with t[0] lowered to its fraction; null when none before t[0]. */
    class_2350 trace(class_243 from, class_243 to, double[] t) {
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        double x = from.field_1352, y = from.field_1351, z = from.field_1350;
        class_2350 side = null;
        if (dx > 1.0E-7) side = face(t, side, dx, dy, dz, field_1323, field_1322, field_1325, field_1321, field_1324, class_2350.field_11039, x, y, z);
        else if (dx < -1.0E-7) side = face(t, side, dx, dy, dz, field_1320, field_1322, field_1325, field_1321, field_1324, class_2350.field_11034, x, y, z);
        if (dy > 1.0E-7) side = face(t, side, dy, dz, dx, field_1322, field_1321, field_1324, field_1323, field_1320, class_2350.field_11033, y, z, x);
        else if (dy < -1.0E-7) side = face(t, side, dy, dz, dx, field_1325, field_1321, field_1324, field_1323, field_1320, class_2350.field_11036, y, z, x);
        if (dz > 1.0E-7) side = face(t, side, dz, dx, dy, field_1321, field_1323, field_1320, field_1322, field_1325, class_2350.field_11043, z, x, y);
        else if (dz < -1.0E-7) side = face(t, side, dz, dx, dy, field_1324, field_1323, field_1320, field_1322, field_1325, class_2350.field_11035, z, x, y);
        return side;
    }

    // One face plane: along axis a at plane, the other two coordinates within their ranges.
    private static class_2350 face(double[] t, class_2350 side, double da, double db, double dc, double plane,
            double minB, double maxB, double minC, double maxC, class_2350 dir, double a, double b, double c) {
        double f = (plane - a) / da;
        double pb = b + f * db, pc = c + f * dc;
        if (0.0 < f && f < t[0] && minB - 1.0E-7 < pb && pb < maxB + 1.0E-7 && minC - 1.0E-7 < pc && pc < maxC + 1.0E-7) {
            t[0] = f;
            return dir;
        }
        return side;
    }

    @Override
    public boolean equals(Object o) {
        // Corners are compared with == here, unlike the game's Box, which uses Double.compare: so
        // here 0.0 equals -0.0, and a box with a NaN corner never equals itself.
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
                && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324);
    }

    @Override
    public String toString() {
        return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
