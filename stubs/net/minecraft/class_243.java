// Stand-in for Minecraft's Vec3d: only the members this mod calls.
package net.minecraft;

/** An immutable 3D vector of doubles. */
public class class_243 {
    /** ZERO */
    public static final class_243 field_1353 = new class_243(0, 0, 0);

    /** x */
    public final double field_1352;
    /** y */
    public final double field_1351;
    /** z */
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    /** add(Vec3d) */
    public class_243 method_1019(class_243 v) {
        return new class_243(field_1352 + v.field_1352, field_1351 + v.field_1351, field_1350 + v.field_1350);
    }

    /** subtract(Vec3d) */
    public class_243 method_1020(class_243 v) {
        return new class_243(field_1352 - v.field_1352, field_1351 - v.field_1351, field_1350 - v.field_1350);
    }

    /** multiply(double) */
    public class_243 method_1021(double f) {
        return new class_243(field_1352 * f, field_1351 * f, field_1350 * f);
    }

    /** squaredDistanceTo(Vec3d) */
    public double method_1025(class_243 v) {
        double dx = v.field_1352 - field_1352, dy = v.field_1351 - field_1351, dz = v.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}
